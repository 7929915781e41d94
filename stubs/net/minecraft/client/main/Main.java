// Stand-in for the game's start, and the example start: loads the mod through fabric.mod.json, starts a world, opens the quest screen and draws it to a PNG.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.architectury.platform.Platform;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.glfw.GLFW;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // Unlike the game's own Main, which parses launcher options and opens a window, this takes
        // only a game folder and exits after one screenshot.
        Path game = Path.of(args.length > 0 ? args[0] : "run");
        Minecraft minecraft = startGame(game);
        minecraft.pressKey(GLFW.GLFW_KEY_K);
        minecraft.tick();
        Path png = game.resolve("screenshot.png").toAbsolutePath();
        ImageIO.write(minecraft.render(0, 0), "png", png.toFile());
        System.out.println("screen " + minecraft.screen.getClass().getSimpleName() + " drawn to " + png);
        minecraft.getSingleplayerServer().stop();
    }

    public static Minecraft startGame(Path game) throws Exception {
        Platform.setGameFolder(game);
        JsonObject entrypoints;
        try (var reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (JsonElement main : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(main.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (JsonElement client : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(client.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        MinecraftServer server = new MinecraftServer(game.resolve("world"));
        server.start();
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.joinWorld(server);
        minecraft.tick();
        return minecraft;
    }
}
