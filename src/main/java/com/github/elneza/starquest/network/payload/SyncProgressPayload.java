/*
 * Sends the receiving player's progress from server to client, keyed by quest id. Each entry is
 * written as a list of objective counts followed by the claimed flag. The reader rebuilds a
 * QuestProgress from those two values in the same order.
 */
package com.github.elneza.starquest.network.payload;

import com.github.elneza.starquest.StarquestCommon;
import com.github.elneza.starquest.quest.QuestProgress;

import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server to client: the receiving player's progress by quest id. */
public record SyncProgressPayload(Map<Identifier, QuestProgress> progress) implements CustomPacketPayload {
    public static final Type<SyncProgressPayload> TYPE = new Type<>(StarquestCommon.id("sync_progress"));
    public static final StreamCodec<FriendlyByteBuf, SyncProgressPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeMap(payload.progress, FriendlyByteBuf::writeIdentifier, (b, progress) -> {
                // Counts are written in objective order, so the count at index i belongs to the
                // quest's objective i. The list's size is written before it.
                b.writeCollection(progress.objectiveProgress(), FriendlyByteBuf::writeVarInt);
                b.writeBoolean(progress.claimed());
            }),
            buf -> new SyncProgressPayload(buf.readMap(FriendlyByteBuf::readIdentifier,
                    b -> new QuestProgress(b.readList(FriendlyByteBuf::readVarInt), b.readBoolean()))));

    @Override
    public Type<SyncProgressPayload> type() {
        return TYPE;
    }
}
