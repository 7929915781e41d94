/*
 * Counted up by one each time a server player places the named block.
 */
package com.github.elneza.starquest.quest.objective;

import com.github.elneza.starquest.network.payload.ObjectiveData;
import com.github.elneza.starquest.quest.QuestObjective;

import net.minecraft.resources.Identifier;

public record PlaceBlockObjective(Identifier block, int amount) implements QuestObjective {
    @Override
    public ObjectiveData toData() {
        return new ObjectiveData("place_block", this.block, this.amount);
    }
}
