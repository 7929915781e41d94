// Stand-in for Minecraft's LivingEntity: an entity that can die.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public LivingEntity(EntityType<?> type, UUID uuid, Level level) {
        super(type, uuid, level);
    }
}
