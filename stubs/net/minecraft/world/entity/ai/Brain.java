// Stand-in for Minecraft's Brain: a mob's memories, with no behaviours.
package net.minecraft.world.entity.ai;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain {
    private final Map<MemoryModuleType, Object> memories = new EnumMap<>(MemoryModuleType.class);

    public void setMemory(MemoryModuleType type, Object value) { memories.put(type, value); }
    public void eraseMemory(MemoryModuleType type) { memories.remove(type); }
}
