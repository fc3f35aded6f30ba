/*
 * Spawns a named warden next to a random nearby player when a raid wave arrives, keeps such
 * wardens hunting players, and adds extra evokers to a raid for the raid hook. onWaveSpawned rolls
 * the configured chance, collects living non-spectator players within raidPlayerRange of the raid
 * centre, then tries those players in random order. For each player, trySpawnNearPlayer gathers
 * standable spots in a disc via findSpawnFeet and isValidFeet, and spawnWarden creates, tags and
 * arms the warden. Wardens are recognised later only by their custom name, which tickWardens uses
 * to re-arm them every ten ticks against each nearby non-creative, non-spectator player.
 */
package dev.prinefen;

import static dev.prinefen.PrineFenMod.LOGGER;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.illager.Evoker;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.warden.WardenAi;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public final class PrineFenSpawner {
    /**
     * This name is the only marker isPrineFen checks, so any warden carrying exactly this name is
     * treated as a raid warden, and one renamed to anything else is dropped.
     */
    private static final Component RAID_WARDEN_NAME = Component.literal("Raid Warden");

    private PrineFenSpawner() {}

    /**
     * Called once per new wave by the raid hook; every throwable is caught and logged, so a
     * failure here never propagates into raid ticking.
     */
    public static void onWaveSpawned(Raid raid, ServerLevel level) {
        try {
            PrineFenConfig.Data config = PrineFenConfig.get();
            RandomSource random = level.getRandom();

            // A chance of 0 or below skips without drawing; otherwise nextDouble lies in [0,1), so
            // spawnChance 0.25 passes only on draws below 0.25, and 1.0 or more always passes.
            if (config.spawnChance <= 0.0D || random.nextDouble() >= config.spawnChance) {
                LOGGER.info("Raid Warden: wave {} skipped by chance", raid.getGroupsSpawned());
                return;
            }

            List<ServerPlayer> players = eligiblePlayers(raid, level, config);
            if (players.isEmpty()) {
                LOGGER.info("Raid Warden: no eligible players in range");
                return;
            }

            // Players are drawn without replacement, so each is tried at most once, and the loop
            // stops at the first success, giving at most one warden per wave.
            while (!players.isEmpty()) {
                ServerPlayer player = players.remove(random.nextInt(players.size()));
                if (trySpawnNearPlayer(level, player, random, config)) {
                    LOGGER.info("Raid Warden: spawned next to {}", player.getScoreboardName());
                    return;
                }
            }

            LOGGER.info("Raid Warden: all nearby spots failed");
        } catch (Throwable t) {
            LOGGER.error("Raid Warden: spawn attempt failed", t);
        }
    }

    /**
     * A warden within 48 blocks of several players is armed once per player in turn, so it ends up
     * targeting the last such player in level.players() order.
     */
    public static void tickWardens(ServerLevel level) {
        if (level.getGameTime() % 10L != 0L) return;
        for (ServerPlayer player : level.players()) {
            if (!player.isAlive() || player.isSpectator() || player.isCreative()) continue;
            AABB box = player.getBoundingBox().inflate(48.0D);
            for (Warden warden : level.getEntitiesOfClass(Warden.class, box, PrineFenSpawner::isPrineFen)) {
                armWarden(warden, player);
            }
        }
    }

    /**
     * Counts every living evoker in the box around the raid centre, not only raid members, so
     * non-raid evokers nearby are counted too.
     */
    public static int countRaidEvokers(Raid raid, ServerLevel level) {
        return nearbyEvokers(raid, level).size();
    }

    /**
     * Places up to extras evokers on the surface with x and z each offset -12..12 from the raid
     * centre, allowing 24 random tries per requested evoker; extras 7 gives 168 tries, and the
     * method returns quietly with fewer spawned if the tries run out.
     */
    public static void spawnExtraEvokers(Raid raid, ServerLevel level, int extras, RandomSource random) {
        if (extras <= 0) return;
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("minecraft", "evoker"));
        if (type == null) return;
        BlockPos center = raid.getCenter();
        int wave = raid.getGroupsSpawned();
        int spawned = 0;
        int attempts = extras * 24;
        while (spawned < extras && attempts-- > 0) {
            int dx = random.nextInt(25) - 12;
            int dz = random.nextInt(25) - 12;
            int x = center.getX() + dx;
            int z = center.getZ() + dz;
            // The heightmap value is the first y above the topmost motion-blocking non-leaf block,
            // used directly as the feet position.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos feet = new BlockPos(x, y, z);
            if (!isValidFeet(level, feet)) continue;

            Entity created = type.create(level, EntitySpawnReason.EVENT);
            if (created instanceof Evoker evoker) {
                evoker.snapTo(feet.getX() + 0.5D, feet.getY(), feet.getZ() + 0.5D, random.nextFloat() * 360.0F, 0.0F);
                evoker.setPersistenceRequired();
                // Only an evoker the level accepted is attached to the raid and counted; a
                // rejected one just costs a try.
                if (level.addFreshEntity(evoker)) {
                    joinRaid(raid, evoker, feet, wave);
                    spawned++;
                }
            }
        }
    }

    private static boolean isPrineFen(Warden warden) {
        return warden.isAlive() && warden.hasCustomName() && RAID_WARDEN_NAME.equals(warden.getCustomName());
    }

    private static List<Evoker> nearbyEvokers(Raid raid, ServerLevel level) {
        BlockPos center = raid.getCenter();
        double range = PrineFenConfig.get().raidPlayerRange;
        // The half-size is raidPlayerRange plus 16 on every axis, vertical included; range 64
        // searches 80 blocks each way.
        AABB box = new AABB(center).inflate(range + 16.0D);
        return level.getEntitiesOfClass(Evoker.class, box, Entity::isAlive);
    }

    /**
     * Tries the public joinRaid(int, Raider, BlockPos, boolean) signature first, then
     * addWaveMob(int, Raider, boolean); if neither resolves or invocation fails, the evoker stays
     * in the world without being attached to the raid.
     */
    private static void joinRaid(Raid raid, Evoker evoker, BlockPos pos, int wave) {
        try {
            Method m = Raid.class.getMethod("joinRaid", int.class, Raider.class, BlockPos.class, boolean.class);
            m.invoke(raid, wave, evoker, pos, false);
            return;
        } catch (ReflectiveOperationException ignored) {}

        try {
            Method m = Raid.class.getMethod("addWaveMob", int.class, Raider.class, boolean.class);
            m.invoke(raid, wave, evoker, true);
        } catch (ReflectiveOperationException ignored) {}
    }

    /**
     * Compares squared block distances, so range 32 accepts players at squared distance up to
     * 1024; creative players are included here, unlike in tickWardens.
     */
    private static List<ServerPlayer> eligiblePlayers(Raid raid, ServerLevel level, PrineFenConfig.Data config) {
        BlockPos center = raid.getCenter();
        double rangeSqr = (double) config.raidPlayerRange * config.raidPlayerRange;
        List<ServerPlayer> result = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            if (!player.isAlive() || player.isSpectator()) continue;
            if (player.blockPosition().distSqr(center) <= rangeSqr) result.add(player);
        }
        return result;
    }

    /**
     * Collects one valid feet position per column in a disc of searchRadius (at least 1), then
     * tries them in random order without replacement. If all fail, it finally tries the player's
     * own block position without isValidFeet, so false means that last spawn failed too.
     */
    private static boolean trySpawnNearPlayer(ServerLevel level, ServerPlayer player, RandomSource random, PrineFenConfig.Data config) {
        BlockPos origin = player.blockPosition();
        List<BlockPos> spots = new ArrayList<>();
        int radius = Math.max(1, config.searchRadius);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Keeps columns inside the circle: with radius 2, offset (2,1) gives 5 > 4 and is
                // skipped, while (1,1) gives 2 and stays.
                if (dx * dx + dz * dz > radius * radius) continue;
                BlockPos feet = findSpawnFeet(level, origin.getX() + dx, origin.getY(), origin.getZ() + dz, config);
                if (feet != null) spots.add(feet);
            }
        }
        while (!spots.isEmpty()) {
            BlockPos feet = spots.remove(random.nextInt(spots.size()));
            if (spawnWarden(level, feet, random, player)) return true;
        }
        return spawnWarden(level, origin, random, player);
    }

    /**
     * Prefers the heightmap surface when it is within maxSurfaceVerticalDistance of the player's y
     * and valid; otherwise scans down from two above the player, e.g. player y 64 and
     * maxDownwardSearch 10 scans 66 to 54, returning the highest valid position or null.
     */
    private static BlockPos findSpawnFeet(ServerLevel level, int x, int playerY, int z, PrineFenConfig.Data config) {
        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        if (Math.abs(surfaceY - playerY) <= config.maxSurfaceVerticalDistance) {
            BlockPos surfaceFeet = new BlockPos(x, surfaceY, z);
            if (isValidFeet(level, surfaceFeet)) return surfaceFeet;
        }
        // The floor stays one above the world minimum so the ground block below feet is still
        // inside the world.
        int minY = Math.max(level.getMinY() + 1, playerY - config.maxDownwardSearch);
        int maxY = Math.min(level.getMaxY(), playerY + 2);
        for (int y = maxY; y >= minY; y--) {
            BlockPos feet = new BlockPos(x, y, z);
            if (isValidFeet(level, feet)) return feet;
        }
        return null;
    }

    /**
     * Requires all four blocks from ground to two above feet to be loaded, non-air ground with a
     * sturdy top face, no fluid at feet, and empty collision shapes in the three blocks from feet
     * upward.
     */
    private static boolean isValidFeet(ServerLevel level, BlockPos feet) {
        BlockPos below = feet.below();
        if (!level.isLoaded(feet) || !level.isLoaded(below) || !level.isLoaded(feet.above()) || !level.isLoaded(feet.above(2))) return false;
        BlockState ground = level.getBlockState(below);
        if (ground.isAir() || !ground.isFaceSturdy(level, below, Direction.UP)) return false;
        if (!level.getFluidState(feet).isEmpty()) return false;
        for (int i = 0; i < 3; i++) {
            BlockPos space = feet.above(i);
            if (!level.getBlockState(space).getCollisionShape(level, space).isEmpty()) return false;
        }
        return true;
    }

    /**
     * The unchecked cast rests on the registry id; the IllegalStateException thrown when it is
     * absent is caught in spawnWarden and becomes a false result.
     */
    private static EntityType<? extends Warden> wardenType() {
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", "warden");
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
        if (type == null) throw new IllegalStateException("minecraft:warden is missing from the entity registry");
        return (EntityType<? extends Warden>) type;
    }

    /**
     * Any failure returns false so the caller moves on to its next spot.
     */
    private static boolean spawnWarden(ServerLevel level, BlockPos feet, RandomSource random, ServerPlayer player) {
        try {
            Entity created = wardenType().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
            if (!(created instanceof Warden warden)) return false;
            warden.snapTo(feet.getX() + 0.5D, feet.getY(), feet.getZ() + 0.5D, random.nextFloat() * 360.0F, 0.0F);
            warden.finalizeSpawn(level, level.getCurrentDifficultyAt(feet), EntitySpawnReason.SPAWN_ITEM_USE, null);
            warden.setPose(Pose.STANDING);
            warden.setPersistenceRequired();
            warden.setCustomName(RAID_WARDEN_NAME);
            // The hidden name still serves as the tag isPrineFen matches on later ticks.
            warden.setCustomNameVisible(false);
            if (!level.addFreshEntity(warden)) return false;
            // Arming happens only after addFreshEntity succeeds, so a rejected warden is never
            // given a target.
            armWarden(warden, player);
            return true;
        } catch (Throwable t) {
            LOGGER.error("Raid Warden: failed to add entity", t);
            return false;
        }
    }

    /**
     * Clears the emerging memory, sets a dig cooldown, points the disturbance location at the
     * player, adds 150 anger and sets the attack target on both the entity and its brain. It runs
     * on spawn and again every ten ticks from tickWardens; the outer catch swallows errors, so a
     * failing step silently skips the remaining ones.
     */
    private static void armWarden(Warden warden, ServerPlayer player) {
        try {
            warden.setNoAi(false);
            warden.setPose(Pose.STANDING);
            warden.setPersistenceRequired();
            // This inner catch lets the later steps still run if erasing the memory throws.
            try { warden.getBrain().eraseMemory(MemoryModuleType.IS_EMERGING); } catch (Throwable ignored) {}
            WardenAi.setDigCooldown(warden);
            WardenAi.setDisturbanceLocation(warden, player.blockPosition());
            warden.increaseAngerAt(player, 150, false);
            warden.setAttackTarget(player);
            warden.setTarget(player);
            warden.setAggressive(true);
            warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, player);
        } catch (Throwable ignored) {}
    }
}
