// Stand-in for Minecraft's entity type registry, holding the two types the mod looks up.
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.illager.Evoker;
import net.minecraft.world.entity.monster.warden.Warden;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Map.of(
            Identifier.fromNamespaceAndPath("minecraft", "evoker"), new EntityType<>(Evoker::new),
            Identifier.fromNamespaceAndPath("minecraft", "warden"), new EntityType<>(Warden::new)));

    public record Registry<T>(Map<Identifier, T> entries) {
        public T getValue(Identifier id) {
            // Unknown ids give null, unlike the game's defaulted entity registry.
            return entries.get(id);
        }
    }
}
