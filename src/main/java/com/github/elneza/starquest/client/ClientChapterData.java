/*
 * Holds the client's copy of chapter names and icons, replaced whole on each sync and read by the
 * editor screens. set clears before storing, so a chapter missing from the latest list is gone,
 * and get never returns null.
 */
package com.github.elneza.starquest.client;

import com.github.elneza.starquest.quest.Chapter;
import com.github.elneza.starquest.quest.Quest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Client: chapter names and icons, as the server last sent them. */
public final class ClientChapterData {
    private static final Map<Identifier, Chapter> CHAPTERS = new HashMap<>();

    private ClientChapterData() {
    }

    /** The chapter; one with nothing stored has no name and the default icon. */
    public static Chapter get(Identifier chapterId) {
        // The fallback chapter is built on every call, even when the id is stored, because
        // getOrDefault evaluates its argument before looking up.
        return CHAPTERS.getOrDefault(chapterId, new Chapter(chapterId, "", Quest.DEFAULT_ICON));
    }

    public static void set(List<Chapter> chapters) {
        CHAPTERS.clear();
        for (Chapter chapter : chapters) {
            CHAPTERS.put(chapter.id(), chapter);
        }
    }
}
