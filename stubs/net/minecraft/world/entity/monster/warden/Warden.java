// Stand-in for Minecraft's Warden: keeps its anger at each entity, its attack target and a Brain.
package net.minecraft.world.entity.monster.warden;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Warden extends Mob {
    private final Brain brain = new Brain();
    public final Map<Entity, Integer> anger = new HashMap<>();

    public Brain getBrain() { return brain; }
    public void increaseAngerAt(Entity entity, int amount, boolean playSound) { anger.merge(entity, amount, Integer::sum); }
    public void setAttackTarget(Entity target) { brain.setMemory(MemoryModuleType.ATTACK_TARGET, target); }
}
