/*
 * Adds experience on claim.
 */
package com.github.elneza.starquest.quest.reward;

import com.github.elneza.starquest.network.payload.RewardData;
import com.github.elneza.starquest.quest.QuestReward;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** Gives experience points; it carries minecraft:air as its item. */
public record ExperienceReward(int amount) implements QuestReward {
    @Override
    public RewardData toData() {
        // The item only fills RewardData; grant ignores it.
        return new RewardData("xp", Identifier.fromNamespaceAndPath("minecraft", "air"), this.amount);
    }

    @Override
    public void grant(ServerPlayer player) {
        // Gives points, not levels.
        player.giveExperiencePoints(this.amount);
    }
}
