/*
 * Shared entry point for the quest mod. `init` loads the global quest and chapter stores. It then
 * registers the data reload listener, the network payloads and the quest event hooks. `id` builds
 * identifiers in the mod's namespace.
 */
package com.github.elneza.starquest;

import com.github.elneza.starquest.network.QuestNetworking;
import com.github.elneza.starquest.quest.GlobalChapterStore;
import com.github.elneza.starquest.quest.GlobalQuestStore;
import com.github.elneza.starquest.quest.QuestManager;
import com.github.elneza.starquest.quest.QuestRegistry;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StarquestCommon {
    public static final String MOD_ID = "starquest";
    public static final Logger LOGGER = LoggerFactory.getLogger("StarQuest");

    private StarquestCommon() {
    }

    /**
     * Prefixes the path with `MOD_ID`, so `id("main")` becomes `starquest:main`.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * The stores are loaded before the listener, the receivers and the events are registered, so
     * their contents exist when those hooks are set up.
     */
    public static void init() {
        LOGGER.info("Initializing QuestMod common logic");
        GlobalQuestStore.load();
        GlobalChapterStore.load();
        QuestRegistry.registerReloadListener();
        QuestNetworking.registerCommon();
        QuestManager.registerEvents();
    }
}
