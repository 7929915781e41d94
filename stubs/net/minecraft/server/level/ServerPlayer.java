// Stand-in for Minecraft's ServerPlayer: the server's side of a player; the host acts through it.
package net.minecraft.server.level;

import dev.architectury.event.events.common.BlockEvent;
import dev.architectury.event.events.common.EntityEvent;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayer extends Player {
    public ServerPlayer(UUID uuid, Level level, Inventory inventory) {
        super(uuid, level, inventory);
    }

    public void kill(EntityType<?> type) {
        LivingEntity victim = new LivingEntity(type, UUID.randomUUID(), level());
        EntityEvent.LIVING_DEATH.invoker().die(victim, new DamageSource(this));
    }

    public void breakBlock(Block block) {
        // The event's result is ignored, so a cancelling listener changes nothing, unlike a real
        // block break.
        BlockEvent.BREAK.invoker().breakBlock(level(), blockPosition(), new BlockState(block), this, null);
    }

    public void placeBlock(Block block) {
        BlockEvent.PLACE.invoker().placeBlock(level(), blockPosition(), new BlockState(block), this);
    }
}
