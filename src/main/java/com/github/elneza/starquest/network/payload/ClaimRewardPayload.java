/*
 * Carries one quest id from client to server. The codec writes and reads only that id, and type
 * returns the shared TYPE so the payload reaches its handler.
 */
package com.github.elneza.starquest.network.payload;

import com.github.elneza.starquest.StarquestCommon;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client to server: claim a complete quest's rewards. */
public record ClaimRewardPayload(Identifier questId) implements CustomPacketPayload {
    public static final Type<ClaimRewardPayload> TYPE = new Type<>(StarquestCommon.id("claim_reward"));
    /**
     * The wire form is the bare id, so the writer and reader must stay symmetric.
     */
    public static final StreamCodec<FriendlyByteBuf, ClaimRewardPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeIdentifier(payload.questId),
            buf -> new ClaimRewardPayload(buf.readIdentifier()));

    @Override
    public Type<ClaimRewardPayload> type() {
        return TYPE;
    }
}
