/*
 * Tracked from the inventory on every player tick; the count is the number held, capped at the
 * amount.
 */
package com.github.elneza.starquest.quest.objective;

import com.github.elneza.starquest.network.payload.ObjectiveData;
import com.github.elneza.starquest.quest.QuestObjective;

import net.minecraft.resources.Identifier;

/** Hold a number of one item; the items are not taken. */
public record CollectItemObjective(Identifier item, int amount) implements QuestObjective {
    @Override
    public ObjectiveData toData() {
        return new ObjectiveData("collect", this.item, this.amount);
    }
}
