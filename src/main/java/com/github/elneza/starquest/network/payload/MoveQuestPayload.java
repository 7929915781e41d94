/*
 * Carries a quest id and a new grid point from client to server. The codec writes the id, then x,
 * then y, and reads them back in that order.
 */
package com.github.elneza.starquest.network.payload;

import com.github.elneza.starquest.StarquestCommon;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client to server: move a quest's node to a grid point. */
public record MoveQuestPayload(Identifier questId, int x, int y) implements CustomPacketPayload {
    public static final Type<MoveQuestPayload> TYPE = new Type<>(StarquestCommon.id("move_quest"));
    public static final StreamCodec<FriendlyByteBuf, MoveQuestPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeIdentifier(payload.questId);
                // x and y go out as varints, so small coordinates take a byte or two. The reader
                // must take x before y to match.
                buf.writeVarInt(payload.x);
                buf.writeVarInt(payload.y);
            },
            buf -> new MoveQuestPayload(buf.readIdentifier(), buf.readVarInt(), buf.readVarInt()));

    @Override
    public Type<MoveQuestPayload> type() {
        return TYPE;
    }
}
