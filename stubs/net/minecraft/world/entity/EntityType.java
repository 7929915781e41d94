// Stand-in for Minecraft's EntityType: an entity kind, known by its id in BuiltInRegistries.ENTITY_TYPE.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
}
