// Stand-in for Minecraft's Entity: a type, a UUID, a level and a block position.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    private final UUID uuid;
    private Level level;
    /**
     * Starts every entity at block 0, 64, 0, where the game's Entity constructor starts it at 0,
     * 0, 0.
     */
    private BlockPos position = new BlockPos(0, 64, 0);

    public Entity(EntityType<?> type, UUID uuid, Level level) {
        this.type = type;
        this.uuid = uuid;
        this.level = level;
    }

    public EntityType<?> getType() {
        return this.type;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public Level level() {
        return this.level;
    }

    public BlockPos blockPosition() {
        return this.position;
    }

    public void teleportTo(Level level, BlockPos position) {
        this.level = level;
        this.position = position;
    }
}
