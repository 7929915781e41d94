/*
 * Stores one player's counts for one quest. QuestManager aligns it to the quest before any change
 * and puts the aligned copy back.
 */
package com.github.elneza.starquest.quest;

import java.util.ArrayList;
import java.util.List;

/** A player's counts for a quest's objectives, in their order, and whether its rewards were claimed. */
public record QuestProgress(List<Integer> objectiveProgress, boolean claimed) {
    /**
     * Its list is immutable, so it is only ever read or copied through alignedTo, never set on.
     */
    public static final QuestProgress EMPTY = new QuestProgress(List.of(), false);

    /** The same progress with exactly one count per objective of the quest: missing counts are 0, extra ones are dropped. */
    public static QuestProgress alignedTo(QuestProgress progress, Quest quest) {
        // Example: counts [3] for two objectives give [3, 0]; counts [1, 0, 5] give [1, 0].
        List<Integer> counts = new ArrayList<>();
        for (int i = 0; i < quest.objectives().size(); i++) {
            counts.add(i < progress.objectiveProgress.size() ? progress.objectiveProgress.get(i) : 0);
        }
        return new QuestProgress(counts, progress.claimed);
    }

    /** Every objective's count has reached its required amount. */
    public boolean isComplete(Quest quest) {
        // A quest with no objectives is complete at once; a missing count is read as 0.
        for (int i = 0; i < quest.objectives().size(); i++) {
            int have = i < this.objectiveProgress.size() ? this.objectiveProgress.get(i) : 0;
            if (have < quest.objectives().get(i).requiredAmount()) {
                return false;
            }
        }
        return true;
    }
}
