// Stand-in for Minecraft's Level: a server-side level is never the client's.
package net.minecraft.world.level;

public class Level {
    public boolean isClientSide() { return false; }
}
