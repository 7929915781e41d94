// Stand-in for Minecraft's MinecraftServer: a world folder, its data packs, online players and a tick loop.
package net.minecraft.server;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.registry.ReloadListenerRegistry;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path world;
    private final PlayerList playerList = new PlayerList();
    private final Level overworld;
    private final List<Runnable> tasks = new ArrayList<>();

    public MinecraftServer(Path world) {
        this.world = world;
        this.overworld = new Level(this, Identifier.parse("overworld"), Identifier.parse("plains"));
    }

    public Path getWorldPath(LevelResource resource) {
        return this.world.resolve(resource.id()).normalize();
    }

    public PlayerList getPlayerList() {
        return this.playerList;
    }

    public Level overworld() {
        return this.overworld;
    }

    public void execute(Runnable task) {
        // Tasks always wait for the next tick here, even when queued from the server thread, where
        // Minecraft runs them at once.
        this.tasks.add(task);
    }

    public void start() {
        reloadResources();
        LifecycleEvent.SERVER_STARTED.invoker().stateChanged(this);
    }

    public void reloadResources() {
        ResourceManager manager = new ResourceManager(this.world.resolve("datapacks"));
        ReloadListenerRegistry.listeners().forEach(listener -> listener.onResourceManagerReload(manager));
    }

    public void join(ServerPlayer player) {
        this.playerList.getPlayers().add(player);
        PlayerEvent.PLAYER_JOIN.invoker().join(player);
    }

    public void tick() {
        List<Runnable> due = new ArrayList<>(this.tasks);
        this.tasks.clear();
        due.forEach(Runnable::run);
        for (ServerPlayer player : List.copyOf(this.playerList.getPlayers())) {
            TickEvent.PLAYER_POST.invoker().tick(player);
        }
    }

    /**
     * Stopping fires no lifecycle events and saves nothing; it only drops players and queued
     * tasks.
     */
    public void stop() {
        this.playerList.getPlayers().clear();
        this.tasks.clear();
    }
}
