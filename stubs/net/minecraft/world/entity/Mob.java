// Stand-in for Minecraft's Mob: keeps persistence and target; there is no AI to run.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;

public class Mob extends Entity {
    private boolean persistenceRequired;
    private Entity target;

    /**
     * Returns data untouched, skipping the game's random setup such as handedness.
     */
    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        return data;
    }

    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public Entity getTarget() { return target; }
    public void setTarget(Entity target) { this.target = target; }
    public void setNoAi(boolean noAi) {}
    public void setAggressive(boolean aggressive) {}
}
