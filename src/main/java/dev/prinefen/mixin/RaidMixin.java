/*
 * Hooks several Raid tick and spawnGroup variants, each optional through require = 0, so whichever
 * exist funnel into one wave check. On a new wave the check takes the rise in counted evokers
 * since the previous check, multiplies it by 7 and spawns that many extra evokers, then lets
 * PrineFenSpawner roll for a warden. The level comes from a hook's ServerLevel argument, else the
 * cached field, else reflection.
 */
package dev.prinefen.mixin;

import dev.prinefen.PrineFenSpawner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Raid.class)
public abstract class RaidMixin {
    @Shadow public abstract int getGroupsSpawned();

    /**
     * The -1 sentinel means no wave count has been seen yet.
     */
    @Unique private int prinefen$seenGroups = -1;
    /**
     * Evoker count recorded at the previous check, the baseline for measuring how many a new wave
     * added.
     */
    @Unique private int prinefen$evokers = 0;
    /**
     * Last ServerLevel handed to a level-taking hook, used by hooks with no level argument; it
     * stays null until such a hook runs.
     */
    @Unique private ServerLevel prinefen$level;

    @Inject(method = "tick", at = @At("TAIL"), require = 0)
    private void prinefen$onTick(CallbackInfo ci) {
        prinefen$checkWave(prinefen$level);
    }

    /**
     * Caching the level before the tick body lets a level-less spawnGroup hook fired during this
     * tick use it.
     */
    @Inject(
            method = "tick(Lnet/minecraft/server/level/ServerLevel;)V",
            at = @At("HEAD"),
            require = 0
    )
    private void prinefen$onTickLevelHead(ServerLevel level, CallbackInfo ci) {
        prinefen$level = level;
    }

    @Inject(
            method = "tick(Lnet/minecraft/server/level/ServerLevel;)V",
            at = @At("TAIL"),
            require = 0
    )
    private void prinefen$onTickLevel(ServerLevel level, CallbackInfo ci) {
        prinefen$level = level;
        prinefen$checkWave(level);
    }

    @Inject(
            method = "spawnGroup(Lnet/minecraft/core/BlockPos;)V",
            at = @At("TAIL"),
            require = 0
    )
    private void prinefen$onSpawnGroup(BlockPos pos, CallbackInfo ci) {
        prinefen$checkWave(prinefen$level);
    }

    @Inject(
            method = "spawnGroup(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;)V",
            at = @At("TAIL"),
            require = 0
    )
    private void prinefen$onSpawnGroupLevel(ServerLevel level, BlockPos pos, CallbackInfo ci) {
        prinefen$level = level;
        prinefen$checkWave(level);
    }

    @Unique
    private void prinefen$checkWave(ServerLevel level) {
        if (level == null) {
            Level maybe = prinefen$tryGetLevel();
            if (maybe instanceof ServerLevel serverLevel) level = serverLevel;
        }
        if (level == null || level.isClientSide()) return;

        Raid raid = (Raid) (Object) this;
        int groups = getGroupsSpawned();
        int evokersNow = PrineFenSpawner.countRaidEvokers(raid, level);
        // Waves spawned before a restart count as handled.
        if (prinefen$seenGroups < 0) prinefen$seenGroups = groups;

        // If no new wave has arrived, the baseline is the current count. This is why several hooks
        // firing in one wave run the logic just once.
        if (groups <= prinefen$seenGroups) {
            prinefen$evokers = evokersNow;
            return;
        }

        prinefen$seenGroups = groups;
        // With baseline 2 and 4 evokers counted now, 2 are new and 14 extras follow; a drop in
        // count is clamped to 0.
        int spawnedThisWave = Math.max(0, evokersNow - prinefen$evokers);
        int extras = spawnedThisWave * 7;

        // No new evokers counted on a later wave: add a fixed bonus anyway.
        if (extras == 0 && groups >= 5) extras = 7;

        if (extras > 0) {
            PrineFenSpawner.spawnExtraEvokers(raid, level, extras, level.getRandom());
            // Folding the added evokers into the baseline keeps the next wave from counting them
            // as wave spawns.
            evokersNow += extras;
        }
        prinefen$evokers = evokersNow;

        // Runs on every new wave, whether or not extra evokers were added.
        PrineFenSpawner.onWaveSpawned(raid, level);
    }

    @Unique
    private Level prinefen$tryGetLevel() {
        try {
            Method method = Raid.class.getMethod("getLevel");
            Object result = method.invoke(this);
            if (result instanceof Level found) return found;
        } catch (ReflectiveOperationException ignored) {}

        try {
            Field field = Raid.class.getDeclaredField("level");
            field.setAccessible(true);
            Object result = field.get(this);
            if (result instanceof Level found) return found;
        } catch (ReflectiveOperationException ignored) {}

        return null;
    }
}
