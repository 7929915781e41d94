/*
 * Puts a stack of the item into the player's inventory on claim.
 */
package com.github.elneza.starquest.quest.reward;

import com.github.elneza.starquest.network.payload.RewardData;
import com.github.elneza.starquest.quest.QuestReward;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Gives a number of one item. */
public record ItemReward(Identifier item, int count) implements QuestReward {
    @Override
    public RewardData toData() {
        return new RewardData("item", this.item, this.count);
    }

    @Override
    public void grant(ServerPlayer player) {
        // An id missing from the item registry gives nothing and raises no error.
        BuiltInRegistries.ITEM.get(this.item).ifPresent(item ->
                player.getInventory().placeItemBackInInventory(new ItemStack(item, this.count)));
    }
}
