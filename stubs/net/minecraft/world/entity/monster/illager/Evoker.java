// Stand-in for Minecraft's Evoker.
package net.minecraft.world.entity.monster.illager;

import net.minecraft.world.entity.raid.Raider;

public class Evoker extends Raider {}
