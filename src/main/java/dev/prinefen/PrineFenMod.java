/*
 * Loads PrineFenConfig at startup and again each time a server starts, registers
 * PrineFenSpawner.tickWardens for the end of every level tick, and logs the configured wave spawn
 * chance.
 */
package dev.prinefen;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrineFenMod implements ModInitializer {
    public static final String MOD_ID = "prinefen";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        PrineFenConfig.load();
        ServerLifecycleEvents.SERVER_STARTING.register(server -> PrineFenConfig.load());
        // Runs for every ServerLevel on each tick; tickWardens itself only does work on every
        // tenth game tick.
        ServerTickEvents.END_LEVEL_TICK.register(PrineFenSpawner::tickWardens);
        LOGGER.info("Raid Warden loaded. Wave spawn chance = {}", PrineFenConfig.get().spawnChance);
    }
}
