/*
 * Counted up by one each time a server player's kill has this entity type.
 */
package com.github.elneza.starquest.quest.objective;

import com.github.elneza.starquest.network.payload.ObjectiveData;
import com.github.elneza.starquest.quest.QuestObjective;

import net.minecraft.resources.Identifier;

public record KillEntityObjective(Identifier entityType, int amount) implements QuestObjective {
    @Override
    public ObjectiveData toData() {
        return new ObjectiveData("kill", this.entityType, this.amount);
    }
}
