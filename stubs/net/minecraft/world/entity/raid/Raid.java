// Stand-in for Minecraft's Raid: a wave every WAVE_DELAY ticks, with the game's evoker counts.
package net.minecraft.world.entity.raid;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.illager.Evoker;

public class Raid {
    private static final int WAVE_DELAY = 20;
    private static final int[] EVOKERS_BY_WAVE = {0, 0, 0, 0, 0, 1, 1, 2};
    private final BlockPos center;
    private final int numGroups;
    private int groupsSpawned;
    private int cooldown = WAVE_DELAY;

    public Raid(BlockPos center, int numGroups) {
        this.center = center;
        this.numGroups = numGroups;
    }

    public BlockPos getCenter() { return center; }
    public int getGroupsSpawned() { return groupsSpawned; }

    public void tick(ServerLevel level) {
        if (groupsSpawned < numGroups && --cooldown <= 0) {
            cooldown = WAVE_DELAY;
            spawnGroup(level, center);
        }
    }

    private void spawnGroup(ServerLevel level, BlockPos pos) {
        int wave = ++groupsSpawned;
        for (int i = 0; i < EVOKERS_BY_WAVE[wave]; i++) {
            Evoker evoker = new Evoker();
            evoker.snapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, 0.0F, 0.0F);
            if (level.addFreshEntity(evoker)) joinRaid(wave, evoker, pos, false);
        }
    }

    /**
     * Only links the raider to this raid; the game's joinRaid also adds it to the wave's group and
     * sets its wave.
     */
    public void joinRaid(int wave, Raider raider, BlockPos pos, boolean isRecruited) { raider.raid = this; }
}
