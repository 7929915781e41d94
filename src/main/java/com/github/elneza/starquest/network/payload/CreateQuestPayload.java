/*
 * Carries a full quest definition with its id. of turns a Quest into this flat form and toQuest
 * rebuilds one, with objectives and rewards held as type-tagged data. The codec writes the fields
 * in declaration order, and the reader must read them in exactly that order. SyncQuestDefsPayload
 * reuses this codec for each quest it syncs.
 */
package com.github.elneza.starquest.network.payload;

import com.github.elneza.starquest.StarquestCommon;
import com.github.elneza.starquest.quest.Quest;
import com.github.elneza.starquest.quest.QuestObjective;
import com.github.elneza.starquest.quest.QuestReward;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client to server: store this quest under its id. The same fields, by name, are the JSON form of
 * a quest in data packs and in the editor's store, and the definitions sync carries them too.
 */
public record CreateQuestPayload(Identifier questId, String title, String description, int x, int y,
                                 Identifier chapter, boolean optional, boolean repeatable, boolean hidden,
                                 Identifier icon, List<Identifier> requires,
                                 List<ObjectiveData> objectives, List<RewardData> rewards) implements CustomPacketPayload {
    public static final Type<CreateQuestPayload> TYPE = new Type<>(StarquestCommon.id("create_quest"));
    public static final StreamCodec<FriendlyByteBuf, CreateQuestPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // Each write here must match the constructor argument in the reader at the same
                // position; a reordered or added field shifts every read after it.
                buf.writeIdentifier(payload.questId);
                buf.writeUtf(payload.title);
                buf.writeUtf(payload.description);
                buf.writeVarInt(payload.x);
                buf.writeVarInt(payload.y);
                buf.writeIdentifier(payload.chapter);
                buf.writeBoolean(payload.optional);
                buf.writeBoolean(payload.repeatable);
                buf.writeBoolean(payload.hidden);
                buf.writeIdentifier(payload.icon);
                // The lists are written with their size first, and each element uses its own
                // codec.
                buf.writeCollection(payload.requires, FriendlyByteBuf::writeIdentifier);
                buf.writeCollection(payload.objectives, ObjectiveData.STREAM_CODEC::encode);
                buf.writeCollection(payload.rewards, RewardData.STREAM_CODEC::encode);
            },
            buf -> new CreateQuestPayload(buf.readIdentifier(), buf.readUtf(), buf.readUtf(), buf.readVarInt(), buf.readVarInt(),
                    buf.readIdentifier(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readIdentifier(),
                    buf.readList(FriendlyByteBuf::readIdentifier), buf.readList(ObjectiveData.STREAM_CODEC::decode),
                    buf.readList(RewardData.STREAM_CODEC::decode)));

    /**
     * The id is passed separately because Quest does not carry it.
     */
    public static CreateQuestPayload of(Identifier questId, Quest quest) {
        return new CreateQuestPayload(questId, quest.title(), quest.description(), quest.x(), quest.y(), quest.chapter(),
                quest.optional(), quest.repeatable(), quest.hidden(), quest.icon(), quest.requires(),
                quest.objectives().stream().map(QuestObjective::toData).toList(),
                quest.rewards().stream().map(QuestReward::toData).toList());
    }

    /** The quest these fields describe: absent fields take their defaults, unknown types are skipped. */
    public Quest toQuest() {
        List<QuestObjective> questObjectives = new ArrayList<>();
        // A null list, as from a source that left the field out, counts as empty.
        for (ObjectiveData data : Objects.requireNonNullElse(this.objectives, List.<ObjectiveData>of())) {
            QuestObjective objective = data.toObjective();
            // Entries of an unknown type are dropped, and the rest keep their order. Objectives
            // after a dropped one therefore sit one index lower than in the data list.
            if (objective != null) {
                questObjectives.add(objective);
            }
        }
        List<QuestReward> questRewards = new ArrayList<>();
        for (RewardData data : Objects.requireNonNullElse(this.rewards, List.<RewardData>of())) {
            QuestReward reward = data.toReward();
            if (reward != null) {
                questRewards.add(reward);
            }
        }
        // Missing strings become "", and a missing chapter, icon or requires list takes its
        // default. x, y and the flags are primitives, so a source without them gives 0 and false.
        return new Quest(Objects.requireNonNullElse(this.title, ""), Objects.requireNonNullElse(this.description, ""),
                this.x, this.y, Objects.requireNonNullElse(this.chapter, Quest.DEFAULT_CHAPTER),
                this.optional, this.repeatable, this.hidden, Objects.requireNonNullElse(this.requires, List.of()),
                Objects.requireNonNullElse(this.icon, Quest.DEFAULT_ICON), questObjectives, questRewards);
    }

    @Override
    public Type<CreateQuestPayload> type() {
        return TYPE;
    }
}
