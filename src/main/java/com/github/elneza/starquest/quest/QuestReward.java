/*
 * Each reward exposes its data for files and payloads and gives itself through grant, which
 * claimReward calls once per reward on each claim.
 */
package com.github.elneza.starquest.quest;

import com.github.elneza.starquest.network.payload.RewardData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Something a complete quest gives when it is claimed. */
public interface QuestReward {
    /** This reward as type, item and amount, the form that files and payloads carry. */
    RewardData toData();

    void grant(ServerPlayer player);

    /** Shown in the quest preview, e.g. "3 × minecraft:diamond". */
    default Component describe() {
        RewardData data = toData();
        // The key is starquest.reward.<type>, given the amount and the item text.
        return Component.translatable("starquest.reward." + data.type(), data.amount(), data.item().toString());
    }
}
