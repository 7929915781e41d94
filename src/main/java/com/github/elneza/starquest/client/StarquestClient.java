/*
 * Client entry point: it registers the quest key and, after every client tick, opens the quest
 * screen for each press. The other methods pass claim, submit and reset requests unchanged to
 * QuestNetworking.
 */
package com.github.elneza.starquest.client;

import com.github.elneza.starquest.network.QuestNetworking;

import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public final class StarquestClient {
    /**
     * Bound to K by default; both strings are translation keys.
     */
    private static final KeyMapping OPEN_KEY = new KeyMapping("key.starquest.open", GLFW.GLFW_KEY_K, "key.categories.starquest");

    private StarquestClient() {
    }

    /** Registers the quest key; each press opens the quest screen. */
    public static void initClient() {
        KeyMappingRegistry.register(OPEN_KEY);
        ClientTickEvent.CLIENT_POST.register(minecraft -> {
            // Draining every queued click stops presses from replaying on later ticks; two presses
            // in one tick open two screens, and the last one stays shown.
            while (OPEN_KEY.consumeClick()) {
                minecraft.setScreenAndShow(new QuestScreen());
            }
        });
    }

    public static void requestClaim(Identifier questId) {
        QuestNetworking.requestClaim(questId);
    }

    public static void requestSubmitTask(Identifier questId, int objectiveIndex) {
        QuestNetworking.requestSubmitTask(questId, objectiveIndex);
    }

    public static void requestResetProgress() {
        QuestNetworking.requestResetProgress();
    }
}
