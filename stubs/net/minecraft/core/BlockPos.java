// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
    public BlockPos above(int n) { return new BlockPos(getX, getY + n, getZ); }
    public BlockPos above() { return above(1); }
    public BlockPos below() { return above(-1); }

    public double distSqr(BlockPos o) {
        double dx = getX - o.getX, dy = getY - o.getY, dz = getZ - o.getZ;
        return dx * dx + dy * dy + dz * dz;
    }
}
