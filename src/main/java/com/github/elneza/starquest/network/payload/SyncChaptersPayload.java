/*
 * Sends every stored chapter from server to client, as a size-prefixed list. Each chapter is
 * written as its id, name and icon, and read back in that order into new Chapter records.
 */
package com.github.elneza.starquest.network.payload;

import com.github.elneza.starquest.StarquestCommon;
import com.github.elneza.starquest.quest.Chapter;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server to client: every stored chapter. */
public record SyncChaptersPayload(List<Chapter> chapters) implements CustomPacketPayload {
    public static final Type<SyncChaptersPayload> TYPE = new Type<>(StarquestCommon.id("sync_chapters"));
    public static final StreamCodec<FriendlyByteBuf, SyncChaptersPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeCollection(payload.chapters, (b, chapter) -> {
                b.writeIdentifier(chapter.id());
                b.writeUtf(chapter.displayName());
                b.writeIdentifier(chapter.icon());
            }),
            buf -> new SyncChaptersPayload(buf.readList(b -> new Chapter(b.readIdentifier(), b.readUtf(), b.readIdentifier()))));

    @Override
    public Type<SyncChaptersPayload> type() {
        return TYPE;
    }
}
