/*
 * Tests quest progress and rewards on one game started for the class with seven quests. It drives
 * the server player through the host's actions and sends submit and claim requests through
 * QuestNetworking. A tick carries requests to the server and progress back to ClientQuestData,
 * which progress() reads, so each check comes after a tick. The world is shared: items, experience
 * and progress that one test leaves remain for the others.
 */
package com.github.elneza.starquest.quest;

import static com.github.elneza.starquest.TestGame.give;
import static com.github.elneza.starquest.TestGame.held;
import static com.github.elneza.starquest.TestGame.id;
import static com.github.elneza.starquest.network.QuestNetworking.requestClaim;
import static com.github.elneza.starquest.network.QuestNetworking.requestSubmitTask;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.elneza.starquest.TestGame;
import com.github.elneza.starquest.client.ClientQuestData;
import com.github.elneza.starquest.client.QuestScreen;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class ProgressTest {
    @TempDir
    static Path game;
    static Minecraft minecraft;

    @BeforeAll
    static void start() throws Exception {
        // Positions map to pixels at (228, 150) plus 64 a unit: done at (-2, -1) is drawn at (100,
        // 86), wide at (-2, 1) at (100, 214), and give at (2, 1) at (356, 214).
        minecraft = TestGame.start(game, "track", """
                {"objectives": [{"type": "kill", "target": "minecraft:zombie", "amount": 2},
                  {"type": "break_block", "target": "minecraft:stone", "amount": 1}, {"type": "place_block", "target": "minecraft:torch", "amount": 1},
                  {"type": "collect", "target": "minecraft:emerald", "amount": 3},
                  {"type": "visit_biome", "target": "minecraft:desert"}, {"type": "dimension", "target": "minecraft:the_nether"}]}""",
                "parent", """
                {"objectives": [{"type": "kill", "target": "minecraft:cow", "amount": 1}],
                 "rewards": [{"type": "item", "item": "minecraft:diamond", "amount": 2}, {"type": "xp", "amount": 10}]}""",
                "child", """
                {"requires": ["test:parent"], "objectives": [{"type": "submit_item", "target": "minecraft:bread", "amount": 5},
                  {"type": "kill", "target": "minecraft:cow", "amount": 1}]}""",
                "done", "{\"x\": -2, \"y\": -1, \"rewards\": [{\"type\": \"item\", \"item\": \"minecraft:gold_ingot\", \"amount\": 2}]}",
                "wide", "{\"title\": \"A title wide enough to wrap over three lines of the preview\", \"x\": -2, \"y\": 1}",
                "give", "{\"x\": 2, \"y\": 1, \"objectives\": [{\"type\": \"submit_item\", \"target\": \"minecraft:apple\", \"amount\": 2}]}",
                "again", """
                {"repeatable": true, "objectives": [{"type": "kill", "target": "minecraft:pig", "amount": 1}], "rewards": [{"type": "xp", "amount": 1}]}""");
    }

    /**
     * Reads the client's copy, updated from the server during a tick.
     */
    static QuestProgress progress(String quest) {
        return ClientQuestData.progressFor(id("test:" + quest));
    }

    static void kill(String entity) {
        TestGame.player().kill(BuiltInRegistries.ENTITY_TYPE.get(id(entity)).orElseThrow());
    }

    @Test
    void eachObjectiveTypeIsTrackedUpToItsAmountAndKeptAcrossARestart() {
        ServerPlayer player = TestGame.player();
        // Three kills against an amount of 2: progress stops at 2.
        for (String entity : new String[]{"zombie", "zombie", "zombie"}) {
            kill(entity);
        }
        // Stone counts; dirt is not the target and is not counted.
        player.breakBlock(BuiltInRegistries.BLOCK.get(id("stone")).orElseThrow());
        player.breakBlock(BuiltInRegistries.BLOCK.get(id("dirt")).orElseThrow());
        player.placeBlock(BuiltInRegistries.BLOCK.get(id("torch")).orElseThrow());
        // Two of three emeralds: collect shows 2 and takes none, as held() confirms.
        give("emerald", 2);
        // This one move meets the last two objectives, nether and desert, as the expected list
        // shows.
        player.teleportTo(new Level(player.level().getServer(), id("the_nether"), id("desert")), new BlockPos(0, 0, 0));
        minecraft.tick();
        assertEquals(List.of(2, 1, 1, 2, 1, 1), progress("track").objectiveProgress());
        assertEquals(2, held("emerald"));

        // A new server on the same world folder must load the saved progress; the client joins it
        // and a tick brings that progress back.
        minecraft.getSingleplayerServer().stop();
        MinecraftServer server = new MinecraftServer(game.resolve("world"));
        server.start();
        minecraft.joinWorld(server);
        minecraft.tick();
        // This host keeps no inventories: the collect count follows the emeralds held, now none.
        assertEquals(List.of(2, 1, 1, 0, 1, 1), progress("track").objectiveProgress());
    }

    @Test
    void submitAndClaimOnlyWorkOnAvailableQuests() {
        give("bread", 7);
        requestSubmitTask(id("test:child"), 0);
        requestClaim(id("test:parent"));
        minecraft.tick();
        assertEquals(7, held("bread"), "the child is locked");
        assertEquals(0, held("diamond"), "the parent is not complete");

        kill("cow");
        // The cow completes parent, which also unlocks child.
        requestClaim(id("test:parent"));
        requestClaim(id("test:parent"));
        minecraft.tick();
        assertEquals(2, held("diamond"), "rewards are given once");
        assertEquals(10, TestGame.player().totalExperience);
        assertEquals(QuestProgress.EMPTY, progress("child"), "the cow was killed while the child was locked");

        // Index 1 is a kill objective and index 2 does not exist, so neither takes bread. The
        // first index 0 hands in 5 of 7, and the second finds the amount met, leaving 2 bread. An
        // unknown quest id is ignored.
        for (int index : new int[]{1, 2, 0, 0}) {
            requestSubmitTask(id("test:child"), index);
        }
        requestSubmitTask(id("test:nothing"), 0);
        minecraft.tick();
        assertEquals(List.of(5, 0), progress("child").objectiveProgress());
        assertEquals(2, held("bread"));

        // A repeatable quest goes back to progress [0] on each claim, stays claimed, and pays 1 xp
        // each round: 11, then 12.
        for (int round = 1; round <= 2; round++) {
            kill("pig");
            requestClaim(id("test:again"));
            minecraft.tick();
            assertEquals(new QuestProgress(List.of(0), true), progress("again"));
            assertEquals(10 + round, TestGame.player().totalExperience);
        }
    }

    @Test
    void theKeyOpensTheQuestScreenWhereClicksClaimSubmitAndReset() {
        // With no screen open, the key goes to the key mappings; the tick lets the client act on
        // it.
        minecraft.pressKey(GLFW.GLFW_KEY_K);
        minecraft.tick();
        assertInstanceOf(QuestScreen.class, minecraft.screen);
        // Grid (0, 0) is at (228, 150), 64 px a unit. "done" has no objectives: a click on its complete node claims it.
        TestGame.click(100, 86, 0);
        assertTrue(progress("done").claimed());
        assertEquals(2, held("gold_ingot"));

        // Hovering "give" shows its preview, whose purple Submit button hands in two of the three apples.
        give("apple", 3);
        // The mouse stays on give so its preview is drawn; the lowest purple pixel lies in the
        // Submit button.
        TestGame.clickLast(356, 214, 0xFF7A4DBF);
        assertEquals(List.of(2), progress("give").objectiveProgress());
        assertEquals(1, held("apple"));

        // The preview grows with a long title: its green Claim button takes the click.
        TestGame.clickLast(100, 214, 0xFF3CB043);
        assertTrue(progress("wide").claimed());

        // In edit mode, Reset All Progress from the menu of the empty canvas.
        TestGame.click(340, 10, 0);
        TestGame.click(300, 250, 1);
        // The second option lies 23 px below the right-click on the empty cell at (300, 250).
        TestGame.click(304, 273, 0);
        assertEquals(QuestProgress.EMPTY, progress("done"));

        // Esc clears the selection, then closes the screen.
        minecraft.pressKey(256);
        assertInstanceOf(QuestScreen.class, minecraft.screen);
        minecraft.pressKey(256);
        assertNull(minecraft.screen);
    }
}
