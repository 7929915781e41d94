// Stand-in for Architectury's BlockEvent: fired when a player breaks or an entity places a block.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;
import dev.architectury.utils.value.IntValue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockEvent {
    Event<Break> BREAK = new Event<>(Break.class);
    Event<Place> PLACE = new Event<>(Place.class);

    interface Break {
        EventResult breakBlock(Level level, BlockPos pos, BlockState state, ServerPlayer player, IntValue xp);
    }

    interface Place {
        EventResult placeBlock(Level level, BlockPos pos, BlockState state, Entity placer);
    }
}
