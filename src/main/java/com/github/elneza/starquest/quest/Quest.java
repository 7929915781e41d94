/*
 * Holds one quest definition as a record; moving a quest in the editor builds a new record with
 * only x and y changed.
 */
package com.github.elneza.starquest.quest;

import com.github.elneza.starquest.StarquestCommon;

import java.util.List;

import net.minecraft.resources.Identifier;

/**
 * One quest: its text, its node position (x, y in grid units) in a chapter, its flags, the quests
 * it requires, its icon item, and what must be done and what is given.
 */
public record Quest(String title, String description, int x, int y, Identifier chapter,
                    boolean optional, boolean repeatable, boolean hidden, List<Identifier> requires,
                    Identifier icon, List<QuestObjective> objectives, List<QuestReward> rewards) {
    /**
     * Chapter and icon taken when a quest file names none, as the data-pack test's root quest
     * shows.
     */
    public static final Identifier DEFAULT_CHAPTER = StarquestCommon.id("main");
    public static final Identifier DEFAULT_ICON = Identifier.fromNamespaceAndPath("minecraft", "book");
}
