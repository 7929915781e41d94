/*
 * Counted up by one each time the player breaks the named block, matched as type break_block.
 */
package com.github.elneza.starquest.quest.objective;

import com.github.elneza.starquest.network.payload.ObjectiveData;
import com.github.elneza.starquest.quest.QuestObjective;

import net.minecraft.resources.Identifier;

public record BreakBlockObjective(Identifier block, int amount) implements QuestObjective {
    @Override
    public ObjectiveData toData() {
        return new ObjectiveData("break_block", this.block, this.amount);
    }
}
