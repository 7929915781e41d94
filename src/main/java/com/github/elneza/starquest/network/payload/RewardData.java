/*
 * Holds a reward in a flat, type-tagged form shared by payloads and files. The codec writes type,
 * item and amount in order. toReward maps the type to a reward class, and unknown types give null
 * for callers to skip or reject.
 */
package com.github.elneza.starquest.network.payload;

import com.github.elneza.starquest.quest.QuestReward;
import com.github.elneza.starquest.quest.reward.ExperienceReward;
import com.github.elneza.starquest.quest.reward.ItemReward;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** A reward as files and payloads carry it: {type, item, amount}. */
public record RewardData(String type, Identifier item, int amount) {
    /**
     * item is always written, even for xp rewards that do not use it, so both types share one wire
     * layout.
     */
    public static final StreamCodec<FriendlyByteBuf, RewardData> STREAM_CODEC = StreamCodec.of(
            (buf, data) -> {
                buf.writeUtf(data.type);
                buf.writeIdentifier(data.item);
                buf.writeVarInt(data.amount);
            },
            buf -> new RewardData(buf.readUtf(), buf.readIdentifier(), buf.readVarInt()));

    /** The reward of this type, or null for a type that this mod does not know. */
    public QuestReward toReward() {
        return switch (this.type) {
            case "item" -> new ItemReward(this.item, this.amount);
            // An xp reward uses only amount; item is ignored here.
            case "xp" -> new ExperienceReward(this.amount);
            default -> null;
        };
    }
}
