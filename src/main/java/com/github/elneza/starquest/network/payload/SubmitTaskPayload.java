/*
 * Asks the server to hand in items for one objective of a quest. The codec writes the quest id,
 * then the objective's position as a varint, and reads them back in that order.
 */
package com.github.elneza.starquest.network.payload;

import com.github.elneza.starquest.StarquestCommon;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client to server: hand in items for a quest's objective. */
public record SubmitTaskPayload(Identifier questId, int objectiveIndex) implements CustomPacketPayload {
    public static final Type<SubmitTaskPayload> TYPE = new Type<>(StarquestCommon.id("submit_task"));
    public static final StreamCodec<FriendlyByteBuf, SubmitTaskPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeIdentifier(payload.questId);
                // The index is the objective's position in the quest's objective list. It is not
                // range-checked here.
                buf.writeVarInt(payload.objectiveIndex);
            },
            buf -> new SubmitTaskPayload(buf.readIdentifier(), buf.readVarInt()));

    @Override
    public Type<SubmitTaskPayload> type() {
        return TYPE;
    }
}
