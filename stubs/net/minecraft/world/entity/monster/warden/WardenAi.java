// Stand-in for Minecraft's WardenAi: sets the memories the mod asks for.
package net.minecraft.world.entity.monster.warden;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public final class WardenAi {
    public static void setDigCooldown(Warden warden) {
        warden.getBrain().setMemory(MemoryModuleType.DIG_COOLDOWN, true);
    }

    public static void setDisturbanceLocation(Warden warden, BlockPos pos) {
        warden.getBrain().setMemory(MemoryModuleType.DISTURBANCE_LOCATION, pos);
    }
}
