/*
 * Carries the id of the quest to remove from client to server. The codec is just that id, and type
 * routes the payload to its handler.
 */
package com.github.elneza.starquest.network.payload;

import com.github.elneza.starquest.StarquestCommon;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client to server: remove a quest. */
public record DeleteQuestPayload(Identifier questId) implements CustomPacketPayload {
    public static final Type<DeleteQuestPayload> TYPE = new Type<>(StarquestCommon.id("delete_quest"));
    /**
     * The wire form is the bare id, written and read symmetrically.
     */
    public static final StreamCodec<FriendlyByteBuf, DeleteQuestPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeIdentifier(payload.questId),
            buf -> new DeleteQuestPayload(buf.readIdentifier()));

    @Override
    public Type<DeleteQuestPayload> type() {
        return TYPE;
    }
}
