// Stand-in for Minecraft's EntityType: creates entities of one class.
package net.minecraft.world.entity;

import java.util.function.Supplier;

import net.minecraft.world.level.Level;

public record EntityType<T extends Entity>(Supplier<T> factory) {
    public T create(Level level, EntitySpawnReason reason) {
        return factory.get();
    }
}
