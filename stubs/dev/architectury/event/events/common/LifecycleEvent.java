// Stand-in for Architectury's LifecycleEvent: fired once the server has started.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.server.MinecraftServer;

public interface LifecycleEvent {
    Event<ServerState> SERVER_STARTED = new Event<>(ServerState.class);

    interface ServerState {
        void stateChanged(MinecraftServer instance);
    }
}
