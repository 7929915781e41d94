/*
 * Sends every quest definition from server to client. Each entry goes through CreateQuestPayload's
 * codec with its id. The reader turns each entry back into a Quest in an insertion-ordered map, so
 * the client keeps the server's order.
 */
package com.github.elneza.starquest.network.payload;

import com.github.elneza.starquest.StarquestCommon;
import com.github.elneza.starquest.quest.Quest;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server to client: every quest definition, in registry order. */
public record SyncQuestDefsPayload(Map<Identifier, Quest> quests) implements CustomPacketPayload {
    public static final Type<SyncQuestDefsPayload> TYPE = new Type<>(StarquestCommon.id("sync_quest_defs"));
    public static final StreamCodec<FriendlyByteBuf, SyncQuestDefsPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeCollection(payload.quests.entrySet(),
                    (b, entry) -> CreateQuestPayload.STREAM_CODEC.encode(b, CreateQuestPayload.of(entry.getKey(), entry.getValue()))),
            buf -> {
                // LinkedHashMap keeps the order the entries were written in, which a plain map
                // would lose.
                Map<Identifier, Quest> quests = new LinkedHashMap<>();
                for (CreateQuestPayload quest : buf.readList(CreateQuestPayload.STREAM_CODEC::decode)) {
                    // toQuest drops objectives and rewards of unknown type; if an id appears
                    // twice, the later entry replaces the earlier one.
                    quests.put(quest.questId(), quest.toQuest());
                }
                return new SyncQuestDefsPayload(quests);
            });

    @Override
    public Type<SyncQuestDefsPayload> type() {
        return TYPE;
    }
}
