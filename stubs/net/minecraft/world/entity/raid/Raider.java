// Stand-in for Minecraft's Raider: a mob that may belong to a raid.
package net.minecraft.world.entity.raid;

import net.minecraft.world.entity.Mob;

public class Raider extends Mob {
    Raid raid;

    public Raid getCurrentRaid() { return raid; }
}
