/*
 * Holds the live quest map by id. On the server, each data-pack reload rebuilds it from the pack
 * files and then lays the editor's stored quests over them, while editor changes between reloads
 * go straight in through registerDynamicQuest and remove. On the client, loadFromSync replaces it
 * with the server's definitions.
 */
package com.github.elneza.starquest.quest;

import com.github.elneza.starquest.StarquestCommon;
import com.github.elneza.starquest.network.QuestNetworking;
import com.github.elneza.starquest.network.payload.CreateQuestPayload;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.registry.ReloadListenerRegistry;

import java.io.IOException;
import java.io.Reader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;

/** Every known quest by id, in the order they were loaded or added. */
public final class QuestRegistry {
    private static final Map<Identifier, Quest> QUESTS = new LinkedHashMap<>();
    /**
     * Set once the server has started. Until then, reload sends nothing, and joining players get
     * definitions from QuestManager's join handler.
     */
    private static MinecraftServer server;

    private QuestRegistry() {
    }

    public static Map<Identifier, Quest> all() {
        return Collections.unmodifiableMap(QUESTS);
    }

    public static Quest get(Identifier questId) {
        return QUESTS.get(questId);
    }

    /** Adds the quest, or replaces the one with the same id in its place. */
    public static void registerDynamicQuest(Identifier questId, Quest quest) {
        // An existing id keeps its old position in the LinkedHashMap.
        QUESTS.put(questId, quest);
    }

    public static void remove(Identifier questId) {
        QUESTS.remove(questId);
    }

    /** Client: the server's definitions replace all quests. */
    public static void loadFromSync(Map<Identifier, Quest> quests) {
        // Clears first, so quests the server no longer has disappear on the client.
        QUESTS.clear();
        QUESTS.putAll(quests);
    }

    /** Loads quests from data packs on server start and on each reload. */
    public static void registerReloadListener() {
        LifecycleEvent.SERVER_STARTED.register(started -> server = started);
        ReloadListenerRegistry.register(PackType.SERVER_DATA, QuestRegistry::reload);
    }

    /**
     * Each data/<ns>/quests/<path>.json becomes quest <ns>:<path>; a file that can't be read is
     * logged and skipped. The editor's quests go over them, and online players get the result.
     */
    private static void reload(ResourceManager manager) {
        QUESTS.clear();
        manager.listResources("quests", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            // Example: data/demo/quests/root.json is listed as demo:quests/root.json, and cutting
            // "quests/" and ".json" leaves demo:root. A subfolder stays in the path.
            Identifier questId = Identifier.fromNamespaceAndPath(file.getNamespace(),
                    path.substring("quests/".length(), path.length() - ".json".length()));
            try (Reader reader = resource.openAsReader()) {
                QUESTS.put(questId, JsonFiles.GSON.fromJson(reader, CreateQuestPayload.class).toQuest());
            } catch (IOException | RuntimeException e) {
                StarquestCommon.LOGGER.error("Skipping quest file {}: {}", file, e.getMessage());
            }
        });
        // Editor quests go last, so they replace pack quests with the same id.
        QUESTS.putAll(GlobalQuestStore.all());
        StarquestCommon.LOGGER.info("Loaded {} quest(s)", QUESTS.size());
        if (server != null) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                QuestNetworking.syncDefinitions(player);
            }
        }
    }
}
