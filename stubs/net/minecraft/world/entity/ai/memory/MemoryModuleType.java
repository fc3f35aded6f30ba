// Stand-in for Minecraft's MemoryModuleType: the memories the mod and WardenAi use.
package net.minecraft.world.entity.ai.memory;

public enum MemoryModuleType { IS_EMERGING, ATTACK_TARGET, DIG_COOLDOWN, DISTURBANCE_LOCATION }
