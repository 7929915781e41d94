/*
 * Writes quest JSON into a world's data pack and starts the game on it, then acts on that running
 * game through Minecraft.getInstance(): its first server player, that player's inventory and the
 * open screen. Clicks draw a frame first, so the screen reacts to the mouse where the click lands.
 */
package com.github.elneza.starquest;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Drives the mod in the stand-in host as the example start does, on quests of a data pack. */
public final class TestGame {
    private TestGame() {
    }

    /** Writes each name/JSON pair to data/test/quests/<name>.json of a pack in <game>/world, then starts the game there. */
    public static Minecraft start(Path game, String... quests) throws Exception {
        Path folder = Files.createDirectories(game.resolve("world/datapacks/test/data/test/quests"));
        // Names and JSON alternate, so an odd count throws ArrayIndexOutOfBoundsException; "alpha"
        // is later looked up as test:alpha.
        for (int i = 0; i < quests.length; i += 2) {
            Files.writeString(folder.resolve(quests[i] + ".json"), quests[i + 1]);
        }
        return Main.startGame(game);
    }

    /**
     * A name without a namespace parses as minecraft, so id("diamond") equals minecraft:diamond.
     */
    public static Identifier id(String id) {
        return Identifier.parse(id);
    }

    public static ServerPlayer player() {
        return Minecraft.getInstance().getSingleplayerServer().getPlayerList().getPlayers().get(0);
    }

    public static void give(String item, int count) {
        player().getInventory().add(new ItemStack(BuiltInRegistries.ITEM.get(id(item)).orElseThrow(), count));
    }

    public static int held(String item) {
        int count = 0;
        // Only slots 0 to 35 are counted; for example, 7 bread given and 5 submitted leaves 2.
        for (int i = 0; i < 36; i++) {
            ItemStack stack = player().getInventory().getItem(i);
            count += id(item).equals(BuiltInRegistries.ITEM.getKey(stack.getItem())) ? stack.getCount() : 0;
        }
        return count;
    }

    /** Draws a frame with the mouse there, clicks, then runs a tick: requests reach the server and answers come back. */
    public static void click(int x, int y, int button) {
        Minecraft.getInstance().render(x, y);
        Minecraft.getInstance().screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
        Minecraft.getInstance().tick();
    }

    /** Draws a frame with the mouse there, then clicks by the last pixel of that colour. */
    public static void clickLast(int x, int y, int colour) {
        BufferedImage frame = Minecraft.getInstance().render(x, y);
        int pixel = frame.getWidth() * frame.getHeight() - 1;
        // Scans back from the bottom-right pixel, so the lowest, then rightmost, match wins. The
        // colour needs its alpha byte (0xFF7A4DBF) because getRGB returns ARGB, and with no match
        // the index goes negative and getRGB throws.
        while (frame.getRGB(pixel % frame.getWidth(), pixel / frame.getWidth()) != colour) {
            pixel--;
        }
        // Clicks one pixel up and left of the match, inside the area that pixel ends: at width
        // 428, index 64400 is (200, 150), which is clicked at (199, 149).
        click(pixel % frame.getWidth() - 1, pixel / frame.getWidth() - 1, 0);
    }
}
