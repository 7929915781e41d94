/*
 * Runs the server side of quests. Game events and each player tick feed track(), which raises
 * objective counts for every quest the player can work on, while submitTask and claimReward act on
 * one quest at the player's request. All of them change the per-player map from QuestSavedData in
 * place, then save the whole file and send that player's progress. Editor calls write
 * GlobalQuestStore first and QuestRegistry second, then resend definitions to every online player.
 * Counts are always aligned to the quest's objectives by current() first, so a changed quest never
 * indexes past its list.
 */
package com.github.elneza.starquest.quest;

import com.github.elneza.starquest.network.QuestNetworking;
import com.github.elneza.starquest.network.payload.CreateQuestPayload;
import com.github.elneza.starquest.network.payload.ObjectiveData;
import com.github.elneza.starquest.quest.objective.SubmitItemObjective;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.BlockEvent;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** The server's quest rules: tracking, submitting, claiming, resetting, and the editor's changes. */
public final class QuestManager {
    private QuestManager() {
    }

    public static void registerEvents() {
        // A joining player gets definitions, chapters and their own progress, so the client's
        // copies start complete.
        PlayerEvent.PLAYER_JOIN.register(player -> {
            QuestNetworking.syncDefinitions(player);
            QuestNetworking.syncChapters(player);
            QuestNetworking.syncProgress(player);
        });
        EntityEvent.LIVING_DEATH.register((entity, source) -> {
            // Only deaths whose damage source names a server player count. The target is the dead
            // entity's type id, e.g. minecraft:zombie.
            if (source.getEntity() instanceof ServerPlayer player) {
                countUp(player, "kill", BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
            }
            return EventResult.pass();
        });
        BlockEvent.BREAK.register((level, pos, state, player, xp) -> {
            countUp(player, "break_block", BuiltInRegistries.BLOCK.getKey(state.getBlock()));
            return EventResult.pass();
        });
        BlockEvent.PLACE.register((level, pos, state, placer) -> {
            // Placements by anything other than a server player count nothing.
            if (placer instanceof ServerPlayer player) {
                countUp(player, "place_block", BuiltInRegistries.BLOCK.getKey(state.getBlock()));
            }
            return EventResult.pass();
        });
        TickEvent.PLAYER_POST.register(player -> {
            if (player instanceof ServerPlayer serverPlayer) {
                // Biome is null when the holder has no key; equals(null) is then false, and
                // visit_biome keeps its count.
                Identifier biome = player.level().getBiome(player.blockPosition()).unwrapKey().map(ResourceKey::identifier).orElse(null);
                Identifier dimension = player.level().dimension().identifier();
                // collect takes the number held right now, so it can fall again when items leave
                // the inventory. visit_biome and dimension jump to 1 on a match and otherwise keep
                // the last count, so once reached they stay reached. Example: target
                // minecraft:desert at count 0 becomes 1 in a desert, and stays 1 after walking
                // away.
                track(serverPlayer, (objective, count) -> switch (objective.type()) {
                    case "collect" -> held(serverPlayer.getInventory(), objective.target());
                    case "visit_biome" -> objective.target().equals(biome) ? 1 : count;
                    case "dimension" -> objective.target().equals(dimension) ? 1 : count;
                    default -> count;
                });
            }
        });
    }

    /** Takes up to the missing count of a submit objective's item from the inventory and counts it. */
    public static void submitTask(ServerPlayer player, Identifier questId, int objectiveIndex) {
        // Ignores unknown quests, out-of-range indexes and objectives that are not submit-item
        // ones.
        Quest quest = QuestRegistry.get(questId);
        if (quest == null || objectiveIndex < 0 || objectiveIndex >= quest.objectives().size()
                || !(quest.objectives().get(objectiveIndex) instanceof SubmitItemObjective submit)) {
            return;
        }
        Map<Identifier, QuestProgress> progress = progressOf(player);
        if (!isAvailable(progress, questId, quest)) {
            return;
        }
        QuestProgress current = current(progress, questId, quest);
        // If the count already meets the amount, missing is zero or less and the loop takes
        // nothing. Example: amount 10 with count 4 gives missing 6.
        int missing = submit.amount() - current.objectiveProgress().get(objectiveIndex);
        Inventory inventory = player.getInventory();
        int taken = 0;
        // Walks the slots in order and stops once enough is taken. Example: missing 6 with stacks
        // of 5 and 3 takes 5, then 1, leaving 2 in the second stack.
        for (int i = 0; i < inventory.getContainerSize() && taken < missing; i++) {
            ItemStack stack = inventory.getItem(i);
            if (submit.item().equals(BuiltInRegistries.ITEM.getKey(stack.getItem()))) {
                int take = Math.min(stack.getCount(), missing - taken);
                stack.shrink(take);
                taken += take;
            }
        }
        if (taken > 0) {
            current.objectiveProgress().set(objectiveIndex, current.objectiveProgress().get(objectiveIndex) + taken);
            // current is a fresh aligned copy, not the stored object, so it must be put back for
            // the count to be kept.
            progress.put(questId, current);
            saveAndSync(player);
        }
    }

    /** Gives the rewards of an available, complete quest and marks it claimed; a repeatable quest starts again from 0. */
    public static void claimReward(ServerPlayer player, Identifier questId) {
        Quest quest = QuestRegistry.get(questId);
        if (quest == null) {
            return;
        }
        Map<Identifier, QuestProgress> progress = progressOf(player);
        QuestProgress current = current(progress, questId, quest);
        if (!isAvailable(progress, questId, quest) || !current.isComplete(quest)) {
            return;
        }
        for (QuestReward reward : quest.rewards()) {
            reward.grant(player);
        }
        // A repeatable quest gets fresh zero counts, e.g. [0, 0] for two objectives, so it must be
        // done again; others keep their counts.
        List<Integer> counts = quest.repeatable()
                ? new ArrayList<>(Collections.nCopies(quest.objectives().size(), 0)) : current.objectiveProgress();
        // claimed is set in both cases. isAvailable ignores it only for repeatable quests, so
        // others can never be claimed twice.
        progress.put(questId, new QuestProgress(counts, true));
        saveAndSync(player);
    }

    public static void resetAllProgress(ServerPlayer player) {
        progressOf(player).clear();
        saveAndSync(player);
    }

    /** Stores the quest (replacing one with the same id) and sends the definitions to everyone. */
    public static void createQuest(ServerPlayer player, CreateQuestPayload payload) {
        store(player, payload.questId(), payload.toQuest());
    }

    public static void moveQuest(ServerPlayer player, Identifier questId, int x, int y) {
        Quest q = QuestRegistry.get(questId);
        if (q != null) {
            // Copies every field but x and y, and goes through store so a move is saved and synced
            // like any edit.
            store(player, questId, new Quest(q.title(), q.description(), x, y, q.chapter(), q.optional(), q.repeatable(),
                    q.hidden(), q.requires(), q.icon(), q.objectives(), q.rewards()));
        }
    }

    public static void deleteQuest(ServerPlayer player, Identifier questId) {
        // Removes the quest from the editor file and from the live map; a quest that came from a
        // data pack is read again on the next reload.
        GlobalQuestStore.remove(questId);
        QuestRegistry.remove(questId);
        syncDefinitionsToAll(player);
    }

    /** Stores the chapter's name and icon and sends the chapters to everyone. */
    public static void saveChapter(ServerPlayer player, Identifier chapterId, String displayName, Identifier icon) {
        GlobalChapterStore.put(new Chapter(chapterId, displayName, icon));
        player.level().getServer().getPlayerList().getPlayers().forEach(QuestNetworking::syncChapters);
    }

    /**
     * Writes the config file, then updates the live registry in place (keeping the quest's
     * position if the id exists), then resends definitions to all players.
     */
    private static void store(ServerPlayer player, Identifier questId, Quest quest) {
        GlobalQuestStore.put(questId, quest);
        QuestRegistry.registerDynamicQuest(questId, quest);
        syncDefinitionsToAll(player);
    }

    private static void syncDefinitionsToAll(ServerPlayer player) {
        player.level().getServer().getPlayerList().getPlayers().forEach(QuestNetworking::syncDefinitions);
    }

    /** Not claimed (unless repeatable), and every parent that exists is claimed. */
    private static boolean isAvailable(Map<Identifier, QuestProgress> progress, Identifier questId, Quest quest) {
        // A claimed non-repeatable quest is never available again, while a repeatable one stays
        // available after claiming.
        if (progress.getOrDefault(questId, QuestProgress.EMPTY).claimed() && !quest.repeatable()) {
            return false;
        }
        for (Identifier parent : quest.requires()) {
            // A required quest that is not registered is skipped instead of blocking. A registered
            // one must be claimed, not just complete.
            if (QuestRegistry.get(parent) != null && !progress.getOrDefault(parent, QuestProgress.EMPTY).claimed()) {
                return false;
            }
        }
        return true;
    }

    private static QuestProgress current(Map<Identifier, QuestProgress> progress, Identifier questId, Quest quest) {
        // Always returns a new object with a new list, so callers may set counts on it, even when
        // the stored value is EMPTY with its fixed empty list.
        return QuestProgress.alignedTo(progress.getOrDefault(questId, QuestProgress.EMPTY), quest);
    }

    private static void countUp(ServerPlayer player, String type, Identifier done) {
        // Adds one to each objective whose type and target both match, e.g. a zombie kill raises
        // kill minecraft:zombie from 1 to 2; track then caps it at the amount.
        track(player, (objective, count) -> objective.type().equals(type) && objective.target().equals(done) ? count + 1 : count);
    }

    /**
     * Sets each objective of the player's available quests to next(objective, count), never past
     * its required amount; a change is saved and synced.
     */
    private static void track(ServerPlayer player, BiFunction<ObjectiveData, Integer, Integer> next) {
        Map<Identifier, QuestProgress> progress = progressOf(player);
        boolean changed = false;
        for (Map.Entry<Identifier, Quest> entry : QuestRegistry.all().entrySet()) {
            Quest quest = entry.getValue();
            if (!isAvailable(progress, entry.getKey(), quest)) {
                continue;
            }
            QuestProgress current = current(progress, entry.getKey(), quest);
            boolean questChanged = false;
            for (int i = 0; i < quest.objectives().size(); i++) {
                // Capped at requiredAmount, so a kill objective for 2 stays at 2 after a third
                // kill.
                int count = Math.min(next.apply(quest.objectives().get(i).toData(), current.objectiveProgress().get(i)),
                        quest.objectives().get(i).requiredAmount());
                // Only real changes mark the quest, so a tick with nothing new writes no file and
                // sends no sync.
                if (count != current.objectiveProgress().get(i)) {
                    current.objectiveProgress().set(i, count);
                    questChanged = true;
                }
            }
            if (questChanged) {
                progress.put(entry.getKey(), current);
                changed = true;
            }
        }
        if (changed) {
            saveAndSync(player);
        }
    }

    private static int held(Inventory inventory, Identifier item) {
        int count = 0;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (item.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()))) {
                count += stack.getCount();
            }
        }
        return count;
    }

    private static Map<Identifier, QuestProgress> progressOf(ServerPlayer player) {
        // The returned map is the live one inside QuestSavedData, so edits to it are kept by the
        // next save.
        return QuestSavedData.get(player.level().getServer()).progressFor(player.getUUID());
    }

    private static void saveAndSync(ServerPlayer player) {
        // Writes every player's progress, then sends this player only theirs.
        QuestSavedData.get(player.level().getServer()).save();
        QuestNetworking.syncProgress(player);
    }
}
