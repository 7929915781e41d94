/*
 * Reached once the player stands in the named biome. Like the dimension objective, it needs a
 * count of only 1.
 */
package com.github.elneza.starquest.quest.objective;

import com.github.elneza.starquest.network.payload.ObjectiveData;
import com.github.elneza.starquest.quest.QuestObjective;

import net.minecraft.resources.Identifier;

public record VisitBiomeObjective(Identifier biome) implements QuestObjective {
    @Override
    public ObjectiveData toData() {
        return new ObjectiveData("visit_biome", this.biome, 1);
    }
}
