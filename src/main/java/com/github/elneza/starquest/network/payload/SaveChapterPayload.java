/*
 * Carries a chapter's id, display name and icon from client to server. The codec writes them in
 * that order, and the reader rebuilds them in the same order.
 */
package com.github.elneza.starquest.network.payload;

import com.github.elneza.starquest.StarquestCommon;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client to server: store a chapter's name and icon. */
public record SaveChapterPayload(Identifier chapterId, String displayName, Identifier icon) implements CustomPacketPayload {
    public static final Type<SaveChapterPayload> TYPE = new Type<>(StarquestCommon.id("save_chapter"));
    public static final StreamCodec<FriendlyByteBuf, SaveChapterPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeIdentifier(payload.chapterId);
                // The name may be blank, which Chapter reads as no custom name, so the sidebar
                // shows the id.
                buf.writeUtf(payload.displayName);
                buf.writeIdentifier(payload.icon);
            },
            buf -> new SaveChapterPayload(buf.readIdentifier(), buf.readUtf(), buf.readIdentifier()));

    @Override
    public Type<SaveChapterPayload> type() {
        return TYPE;
    }
}
