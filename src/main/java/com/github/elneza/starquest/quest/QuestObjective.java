/*
 * Turns each objective into ObjectiveData, from which QuestManager matches type and target and
 * takes the amount that caps counts.
 */
package com.github.elneza.starquest.quest;

import com.github.elneza.starquest.network.payload.ObjectiveData;

import net.minecraft.network.chat.Component;

/** Something a quest asks of the player, counted up to its required amount. */
public interface QuestObjective {
    /** This objective as type, target and amount, the form that files and payloads carry. */
    ObjectiveData toData();

    /**
     * This is 1 for visit_biome and dimension, whose data carry a fixed amount.
     */
    default int requiredAmount() {
        return toData().amount();
    }

    /** Shown in the quest preview, e.g. "Kill 5 minecraft:zombie". */
    default Component describe() {
        ObjectiveData data = toData();
        // The translation key is starquest.objective.<type>, given the amount and the target text.
        return Component.translatable("starquest.objective." + data.type(), data.amount(), data.target().toString());
    }

    /** Whether the player hands items in for it (the Submit button). */
    default boolean isSubmitTask() {
        return false;
    }
}
