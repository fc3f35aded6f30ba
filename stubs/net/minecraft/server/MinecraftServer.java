// Stand-in for Minecraft's server: start fires SERVER_STARTING, each level's tick END_LEVEL_TICK.
// Its main is the stand-in game that ModLoader starts.
package net.minecraft.server;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.illager.Evoker;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.raid.Raid;

public class MinecraftServer {
    private final List<ServerLevel> levels;

    public MinecraftServer(ServerLevel... levels) {
        this.levels = List.of(levels);
    }

    public void start() {
        // Only fires SERVER_STARTING; the game's server goes on to load levels and tick itself,
        // whereas here callers must call tick().
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
    }

    public void tick() {
        for (ServerLevel level : levels) {
            level.tick();
            ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(level);
        }
    }

    public static void main(String[] args) {
        ServerLevel level = new ServerLevel(20261217L, 64);
        for (int x = -4; x < 4; x++) for (int z = -4; z < 4; z++) level.loadChunk(x, z);
        ServerPlayer alex = new ServerPlayer("Alex", ServerPlayer.GameMode.SURVIVAL);
        ServerPlayer steve = new ServerPlayer("Steve", ServerPlayer.GameMode.CREATIVE);
        alex.snapTo(6.5D, 64, 0.5D, 0.0F, 0.0F);
        steve.snapTo(-8.5D, 64, 0.5D, 0.0F, 0.0F);
        level.addFreshEntity(alex);
        level.addFreshEntity(steve);
        Raid raid = new Raid(new BlockPos(0, 64, 0), 7);
        level.raids.add(raid);
        MinecraftServer server = new MinecraftServer(level);
        server.start();
        for (int wave = 1; wave <= 7; wave++) {
            while (raid.getGroupsSpawned() < wave) server.tick();
            System.out.printf("Wave %d: %d evokers; Raid Wardens aimed at %s%n", wave, level.getEntitiesOfClass(Evoker.class, null, Evoker::isAlive).size(),
                    level.getEntitiesOfClass(Warden.class, null, Warden::hasCustomName).stream().map(w -> ((ServerPlayer) w.getTarget()).getScoreboardName()).toList());
        }
    }
}
