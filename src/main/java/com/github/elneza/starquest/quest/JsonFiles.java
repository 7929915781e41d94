/*
 * Shared Gson setup and file helpers for the quest store and the progress file. Both helpers log
 * failures instead of throwing, so callers always go on with a value.
 */
package com.github.elneza.starquest.quest;

import com.github.elneza.starquest.StarquestCommon;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.Identifier;

/** Reads and writes the mod's JSON files; identifiers are written as "namespace:path". */
final class JsonFiles {
    /**
     * One adapter reads an Identifier from text and the other writes it back as text, so a round
     * trip keeps the same id.
     */
    static final Gson GSON = new GsonBuilder().setPrettyPrinting()
            .registerTypeAdapter(Identifier.class, (JsonDeserializer<Identifier>) (json, type, context) -> Identifier.parse(json.getAsString()))
            .registerTypeAdapter(Identifier.class, (JsonSerializer<Identifier>) (id, type, context) -> new JsonPrimitive(id.toString()))
            .create();

    private JsonFiles() {
    }

    /** The file's content, or the fallback when it is missing or unreadable. */
    static <T> T read(Path file, Type type, T fallback) {
        if (!Files.exists(file)) {
            return fallback;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            T value = GSON.fromJson(reader, type);
            // Gson yields null for an empty file, which then also gets the fallback.
            return value != null ? value : fallback;
        } catch (IOException | RuntimeException e) {
            StarquestCommon.LOGGER.error("Could not read {}: {}", file, e.getMessage());
            return fallback;
        }
    }

    static void write(Path file, Object value) {
        try {
            // Creates the folder on the first write. A failed write is only logged, and the caller
            // is not told.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(value));
        } catch (IOException e) {
            StarquestCommon.LOGGER.error("Could not write {}: {}", file, e.getMessage());
        }
    }
}
