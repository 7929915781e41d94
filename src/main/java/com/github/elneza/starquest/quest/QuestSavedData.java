/*
 * Caches one progress object for the current server, read from the world folder on first use.
 * Every change is made in place on the maps it hands out. save() writes them back by rewriting the
 * whole file for all players.
 */
package com.github.elneza.starquest.quest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/** Each player's quest progress in one world, kept in <world>/starquest_progress.json. */
public final class QuestSavedData {
    private static final Type TYPE = new TypeToken<Map<UUID, Map<Identifier, QuestProgress>>>() { }.getType();
    private static QuestSavedData loaded;

    private final MinecraftServer server;
    private final Path file;
    private final Map<UUID, Map<Identifier, QuestProgress>> progress;

    private QuestSavedData(MinecraftServer server, Path file, Map<UUID, Map<Identifier, QuestProgress>> progress) {
        this.server = server;
        this.file = file;
        this.progress = progress;
    }

    /** The progress of the server's world, read from its folder the first time it is asked for. */
    public static QuestSavedData get(MinecraftServer server) {
        // A different server object, such as a new world, forces a fresh read instead of reusing
        // the old progress.
        if (loaded == null || loaded.server != server) {
            Path file = server.getWorldPath(LevelResource.ROOT).resolve("starquest_progress.json");
            // A missing or unreadable file starts with an empty mutable map, which progressFor
            // needs for computeIfAbsent.
            loaded = new QuestSavedData(server, file, JsonFiles.read(file, TYPE, new HashMap<>()));
        }
        return loaded;
    }

    /** The player's progress by quest id; changes to it are kept by save(). */
    public Map<Identifier, QuestProgress> progressFor(UUID player) {
        // Creates and stores an empty map for a new player, so writes to it are kept.
        return this.progress.computeIfAbsent(player, uuid -> new LinkedHashMap<>());
    }

    public void save() {
        JsonFiles.write(this.file, this.progress);
    }
}
