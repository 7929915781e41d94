/*
 * Advanced only by QuestManager.submitTask, which takes the missing number from the inventory.
 * isSubmitTask marks it for a Submit button.
 */
package com.github.elneza.starquest.quest.objective;

import com.github.elneza.starquest.network.payload.ObjectiveData;
import com.github.elneza.starquest.quest.QuestObjective;

import net.minecraft.resources.Identifier;

/** Hand in a number of one item; the items are taken from the inventory. */
public record SubmitItemObjective(Identifier item, int amount) implements QuestObjective {
    @Override
    public ObjectiveData toData() {
        return new ObjectiveData("submit_item", this.item, this.amount);
    }

    @Override
    public boolean isSubmitTask() {
        return true;
    }
}
