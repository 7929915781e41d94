/*
 * Holds the local player's progress per quest on the client, replaced whole on each sync.
 */
package com.github.elneza.starquest.client;

import com.github.elneza.starquest.quest.QuestProgress;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Client: the local player's progress, as the server last sent it. */
public final class ClientQuestData {
    private static final Map<Identifier, QuestProgress> PROGRESS = new HashMap<>();

    private ClientQuestData() {
    }

    /** The quest's progress; a quest with none yet has empty progress. */
    public static QuestProgress progressFor(Identifier questId) {
        return PROGRESS.getOrDefault(questId, QuestProgress.EMPTY);
    }

    public static void setProgress(Map<Identifier, QuestProgress> progress) {
        // Clearing first drops quests absent from the new map, so they read as EMPTY again; putAll
        // copies the entries, so later changes to the caller's map do not show here.
        PROGRESS.clear();
        PROGRESS.putAll(progress);
    }
}
