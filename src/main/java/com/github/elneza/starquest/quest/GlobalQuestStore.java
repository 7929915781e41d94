/*
 * Keeps the editor's quests in an insertion-ordered map that mirrors a JSON array in the config
 * folder. load() replaces the map with the file's entries, and each put or actual removal rewrites
 * the whole file from the map. Entries are stored as CreateQuestPayload and turned into Quest on
 * reading. QuestRegistry.reload lays all() over the data-pack quests, so a stored quest appears
 * there only after load() has run.
 */
package com.github.elneza.starquest.quest;

import com.github.elneza.starquest.network.payload.CreateQuestPayload;

import dev.architectury.platform.Platform;

import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Quests made or changed in the editor, kept in <config>/starquest/quests.json across game restarts. */
public final class GlobalQuestStore {
    private static final Map<Identifier, Quest> QUESTS = new LinkedHashMap<>();

    private GlobalQuestStore() {
    }

    public static void load() {
        QUESTS.clear();
        for (CreateQuestPayload stored : JsonFiles.read(file(), CreateQuestPayload[].class, new CreateQuestPayload[0])) {
            QUESTS.put(stored.questId(), stored.toQuest());
        }
    }

    public static Map<Identifier, Quest> all() {
        return Collections.unmodifiableMap(QUESTS);
    }

    /** Adds the quest, or replaces the one with the same id, and writes the file. */
    public static void put(Identifier questId, Quest quest) {
        QUESTS.put(questId, quest);
        save();
    }

    public static void remove(Identifier questId) {
        // Writes only when an entry was really removed, so deleting an unknown id leaves the file
        // untouched.
        if (QUESTS.remove(questId) != null) {
            save();
        }
    }

    private static void save() {
        JsonFiles.write(file(), QUESTS.entrySet().stream().map(e -> CreateQuestPayload.of(e.getKey(), e.getValue())).toList());
    }

    private static Path file() {
        return Platform.getConfigFolder().resolve("starquest/quests.json");
    }
}
