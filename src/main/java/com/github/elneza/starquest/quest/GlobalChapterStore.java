/*
 * Keeps chapter names and icons in memory and in a JSON file under the platform's config folder.
 * load rebuilds the map from the file, put updates one chapter and rewrites the whole file, and
 * all returns a snapshot for syncing.
 */
package com.github.elneza.starquest.quest;

import dev.architectury.platform.Platform;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Chapter names and icons set in the editor, kept in <config>/starquest/chapters.json across game restarts. */
public final class GlobalChapterStore {
    /**
     * Insertion order is kept, so the file and all() list chapters in the order they were first
     * added; replacing a chapter keeps its place.
     */
    private static final Map<Identifier, Chapter> CHAPTERS = new LinkedHashMap<>();

    private GlobalChapterStore() {
    }

    public static void load() {
        // Clearing first makes load a full reload instead of a merge; if the file has duplicate
        // ids, the later one wins.
        CHAPTERS.clear();
        for (Chapter chapter : JsonFiles.read(file(), Chapter[].class, new Chapter[0])) {
            CHAPTERS.put(chapter.id(), chapter);
        }
    }

    public static List<Chapter> all() {
        // A copy, so callers and payloads cannot change the store through it.
        return List.copyOf(CHAPTERS.values());
    }

    /** Adds the chapter, or replaces the one with the same id, and writes the file. */
    public static void put(Chapter chapter) {
        CHAPTERS.put(chapter.id(), chapter);
        // Every put rewrites the file with all chapters, not just the changed one.
        JsonFiles.write(file(), all());
    }

    private static Path file() {
        return Platform.getConfigFolder().resolve("starquest/chapters.json");
    }
}
