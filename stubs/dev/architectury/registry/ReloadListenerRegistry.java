// Stand-in for Architectury's ReloadListenerRegistry: the server-data reload listeners the server runs.
package dev.architectury.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public final class ReloadListenerRegistry {
    private static final List<ResourceManagerReloadListener> SERVER_DATA = new ArrayList<>();

    private ReloadListenerRegistry() {
    }

    public static void register(PackType type, ResourceManagerReloadListener listener) {
        // The pack type is ignored, so client-resource listeners land here too, unlike in
        // Architectury.
        SERVER_DATA.add(listener);
    }

    public static List<ResourceManagerReloadListener> listeners() {
        return SERVER_DATA;
    }
}
