// Stand-in for Minecraft's BlockState: air, stone (a full solid block) and water.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.VoxelShape;

public enum BlockState {
    AIR, STONE, WATER;

    public boolean isAir() { return this == AIR; }
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) { return this == STONE; }
    public VoxelShape getCollisionShape(Level level, BlockPos pos) { return this == STONE ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
}
