// Stand-in for Minecraft's client: the local player, the open screen, a window and a tick loop over the integrated server.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public LocalPlayer player;
    public Screen screen;
    private final Window window = new Window(1L, 428, 300);
    private final List<Runnable> tasks = new ArrayList<>();
    private MinecraftServer server;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return this.window;
    }

    public MinecraftServer getSingleplayerServer() {
        return this.server;
    }

    public void execute(Runnable task) {
        this.tasks.add(task);
    }

    public void setScreenAndShow(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this.window.getGuiScaledWidth(), this.window.getGuiScaledHeight());
        }
    }

    public ServerPlayer joinWorld(MinecraftServer server) {
        this.server = server;
        Inventory inventory = new Inventory();
        UUID uuid = UUID.nameUUIDFromBytes("Player".getBytes());
        this.player = new LocalPlayer(uuid, server.overworld(), inventory);
        ServerPlayer serverPlayer = new ServerPlayer(uuid, server.overworld(), inventory);
        server.join(serverPlayer);
        return serverPlayer;
    }

    public void tick() {
        if (this.server != null) {
            // The integrated server ticks here, inside the client tick; in Minecraft it runs on
            // its own thread.
            this.server.tick();
        }
        List<Runnable> due = new ArrayList<>(this.tasks);
        this.tasks.clear();
        due.forEach(Runnable::run);
        ClientTickEvent.CLIENT_POST.invoker().tick(this);
    }

    public void pressKey(int key) {
        if (this.screen != null) {
            this.screen.keyPressed(new KeyEvent(key));
        } else {
            KeyMappingRegistry.mappings().forEach(mapping -> mapping.press(key));
        }
    }

    public BufferedImage render(int mouseX, int mouseY) {
        // Each frame is painted onto a new image of the GUI size and returned; Minecraft draws to
        // the window instead.
        BufferedImage image = new BufferedImage(this.window.getGuiScaledWidth(), this.window.getGuiScaledHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image);
        graphics.fill(0, 0, image.getWidth(), image.getHeight(), 0xFF1E2A1E);
        if (this.screen != null) {
            this.screen.extractRenderState(graphics, mouseX, mouseY, 0);
        }
        return image;
    }
}
