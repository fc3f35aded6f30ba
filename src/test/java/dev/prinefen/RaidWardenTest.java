package dev.prinefen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayer.GameMode;
import net.minecraft.world.entity.monster.illager.Evoker;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RaidWardenTest {
    private static final Path CONFIG = Path.of("config", "prinefen.json");
    private final ServerLevel level = new ServerLevel(7L, 64);
    private final MinecraftServer server = new MinecraftServer(level);
    private final Raid raid = new Raid(new BlockPos(0, 64, 0), 7);

    RaidWardenTest() {
        // Chunks -5 to 4 cover blocks -80 to 79, so a player at x 65.5 still lands in a loaded
        // chunk; addFreshEntity refuses anything outside them.
        for (int x = -5; x < 5; x++) for (int z = -5; z < 5; z++) level.loadChunk(x, z);
        level.raids.add(raid);
    }

    @AfterEach
    void restoreDefaults() throws Exception {
        // Deleting the file makes load() write a fresh default one, so the next test starts from
        // defaults.
        config(null);
    }

    private static void config(String json) throws Exception {
        if (json == null) Files.delete(CONFIG);
        else Files.writeString(CONFIG, json);
        PrineFenConfig.load();
    }

    private ServerPlayer player(GameMode mode, double x) {
        ServerPlayer player = new ServerPlayer(mode.name(), mode);
        player.snapTo(x, 64, 0.5D, 0, 0);
        level.addFreshEntity(player);
        return player;
    }

    /**
     * Ticks until at least wave groups have spawned, and not at all when wave is 0 or already
     * reached. It returns every warden in the level, named or not.
     */
    private List<Warden> wardensAfter(int wave) {
        while (raid.getGroupsSpawned() < wave) server.tick();
        return level.getEntitiesOfClass(Warden.class, null, w -> true);
    }

    private List<Evoker> evokers() {
        return level.getEntitiesOfClass(Evoker.class, null, Evoker::isAlive);
    }

    @Test
    void modLoads() {
        assertEquals(1, ServerLifecycleEvents.SERVER_STARTING.listeners.size());
        assertEquals(1, ServerTickEvents.END_LEVEL_TICK.listeners.size());
    }

    @Test
    void configReloadsAtServerStartElseDefaults() throws Exception {
        // The file is written before start, so the SERVER_STARTING handler does the reading;
        // fields it lacks keep their defaults, as the spawnChance check shows.
        Files.writeString(CONFIG, "{\"searchRadius\": 5}");
        server.start();
        assertEquals(5, PrineFenConfig.get().searchRadius);
        assertEquals(0.25D, PrineFenConfig.get().spawnChance);
        // Broken JSON is logged and gives fresh defaults rather than keeping the 5 read before.
        config("{\"searchRadius\": oops");
        assertEquals(3, PrineFenConfig.get().searchRadius);
        config(null);
        assertTrue(Files.readString(CONFIG).contains("\"maxDownwardSearch\": 16"));
    }

    @Test
    void extraEvokersJoinTheRaid() {
        wardensAfter(4);
        assertEquals(List.of(), evokers());
        // The raid itself spawns one evoker in wave 5, so the count of 8 expects seven from the
        // mod, each joined to this raid.
        wardensAfter(5);
        assertEquals(8, evokers().size());
        evokers().forEach(evoker -> assertSame(raid, evoker.getCurrentRaid()));
        // All killed before wave 7: its two evokers are new, so 14 extras come.
        wardensAfter(6);
        evokers().forEach(evoker -> evoker.alive = false);
        wardensAfter(7);
        assertEquals(16, evokers().size());
    }

    @Test
    void waveSpawnsRaidWardenByChanceNextToAnEligiblePlayer() throws Exception {
        player(GameMode.SPECTATOR, 1.5D);
        player(GameMode.SURVIVAL, 65.5D);
        config("{\"spawnChance\": 1}");
        // Neither player may get a warden: one is a spectator, and the survival one is 65.5 blocks
        // out, past the default raidPlayerRange of 64.
        assertEquals(List.of(), wardensAfter(1));
        ServerPlayer player = player(GameMode.CREATIVE, 6.5D);
        config("{\"spawnChance\": 0}");
        assertEquals(List.of(), wardensAfter(2));
        config("{\"spawnChance\": 1}");
        Warden warden = wardensAfter(3).get(0);
        assertEquals(Component.literal("Raid Warden"), warden.getCustomName());
        // 9 is the default searchRadius of 3 squared, so the warden must stand within 3 blocks of
        // the player.
        assertTrue(warden.isPersistenceRequired() && warden.blockPosition().distSqr(player.blockPosition()) <= 9);
        assertSame(player, warden.getTarget());
    }

    @Test
    void raidWardensAimAtSurvivalPlayers() {
        player(GameMode.CREATIVE, 2.5D);
        player(GameMode.SPECTATOR, 3.5D);
        Warden warden = new Warden();
        warden.setCustomName(Component.literal("Raid Warden"));
        warden.snapTo(0.5D, 64, 0.5D, 0, 0);
        level.addFreshEntity(warden);
        // Ten ticks leave the raid's first wave, which is due on the 20th tick, unspawned, so only
        // the hand-made warden is in play.
        for (int i = 0; i < 10; i++) server.tick();
        assertNull(warden.getTarget());
        ServerPlayer survivor = player(GameMode.SURVIVAL, 40.5D);
        for (int i = 0; i < 10; i++) server.tick();
        assertSame(survivor, warden.getTarget());
    }

    @Test
    void wardenTakesAValidSpotElseThePlayersOwn() throws Exception {
        config("{\"spawnChance\": 1, \"searchRadius\": 1}");
        ServerPlayer player = player(GameMode.SURVIVAL, 0.5D);
        // Water in every column but x = -1, whose surface is too high: the scan finds y 64.
        for (int x = 0; x < 2; x++) for (int z = -1; z < 2; z++) level.setBlock(new BlockPos(x, 64, z), BlockState.WATER);
        level.setBlock(new BlockPos(-1, 73, 0), BlockState.STONE);
        PrineFenSpawner.onWaveSpawned(raid, level);
        // A block at head height leaves no valid spot.
        level.setBlock(new BlockPos(-1, 66, 0), BlockState.STONE);
        PrineFenSpawner.onWaveSpawned(raid, level);
        assertEquals(List.of(new BlockPos(-1, 64, 0), player.blockPosition()),
                wardensAfter(0).stream().map(Warden::blockPosition).toList());
    }
}
