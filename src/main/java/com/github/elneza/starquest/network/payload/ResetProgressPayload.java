/*
 * Asks the server to clear the sender's progress. The payload has no fields; only its type
 * matters.
 */
package com.github.elneza.starquest.network.payload;

import com.github.elneza.starquest.StarquestCommon;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: clear the sender's progress. */
public record ResetProgressPayload() implements CustomPacketPayload {
    public static final Type<ResetProgressPayload> TYPE = new Type<>(StarquestCommon.id("reset_progress"));
    /**
     * With no fields, the writer emits nothing and the reader just makes a new instance; the
     * packet's arrival is the whole request.
     */
    public static final StreamCodec<FriendlyByteBuf, ResetProgressPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> { },
            buf -> new ResetProgressPayload());

    @Override
    public Type<ResetProgressPayload> type() {
        return TYPE;
    }
}
