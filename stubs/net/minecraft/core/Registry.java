// Stand-in for Minecraft's Registry: ids to entries, holding only what was registered.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> byId = new HashMap<>();
    private final Map<T, Identifier> byValue = new HashMap<>();

    public static <T> T register(Registry<T> registry, Identifier id, T value) {
        // A repeated id silently replaces the old entry here, while Minecraft's registries reject
        // duplicate keys.
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public Optional<T> get(Identifier id) {
        return Optional.ofNullable(this.byId.get(id));
    }

    public Identifier getKey(T value) {
        return this.byValue.get(value);
    }
}
