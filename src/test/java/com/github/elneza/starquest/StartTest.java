/*
 * Starts the full game once on a temporary folder prepared with a data pack, a stored chapter and
 * stored progress, then checks what the running client shows and holds. The data pack has a
 * minimal quest, a truncated file and a full quest with an unknown objective type. Together these
 * cover the loader's defaults, its skipping and its filtering.
 */
package com.github.elneza.starquest;

import static com.github.elneza.starquest.TestGame.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.github.elneza.starquest.client.ClientChapterData;
import com.github.elneza.starquest.client.ClientQuestData;
import com.github.elneza.starquest.client.QuestScreen;
import com.github.elneza.starquest.quest.Quest;
import com.github.elneza.starquest.quest.QuestProgress;
import com.github.elneza.starquest.quest.QuestRegistry;
import com.github.elneza.starquest.quest.objective.KillEntityObjective;
import com.github.elneza.starquest.quest.objective.VisitBiomeObjective;
import com.github.elneza.starquest.quest.reward.ExperienceReward;
import com.github.elneza.starquest.quest.reward.ItemReward;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    static Path game;

    /** The example start on a data pack, a stored chapter and stored progress. */
    @BeforeAll
    static void start() throws Exception {
        // The pack sits in the world's datapacks folder, so the world loads it at start.
        Path quests = Files.createDirectories(game.resolve("world/datapacks/pack/data/demo/quests"));
        // Only x is given, so every other field takes its default.
        Files.writeString(quests.resolve("root.json"), "{\"x\": -2}");
        // Truncated JSON that must fail to parse and be skipped.
        Files.writeString(quests.resolve("broken.json"), "{\"title\": ");
        Files.writeString(quests.resolve("child.json"), """
                {"title": "Child", "description": "d", "x": 1, "y": -1, "chapter": "demo:side", "icon": "minecraft:diamond",
                 "optional": true, "repeatable": true, "hidden": true, "requires": ["demo:root"],
                 "objectives": [{"type": "kill", "target": "minecraft:zombie", "amount": 2}, {"type": "visit_biome", "target": "minecraft:desert"},
                   {"type": "fly", "target": "minecraft:air", "amount": 1}],
                 "rewards": [{"type": "item", "item": "minecraft:bread", "amount": 3}, {"type": "xp", "amount": 7}]}""");
        // A chapter in the config folder that the join sync must deliver.
        Files.writeString(Files.createDirectories(game.resolve("config/starquest")).resolve("chapters.json"),
                "[{\"id\": \"demo:side\", \"displayName\": \"Side Tales\", \"icon\": \"minecraft:apple\"}]");
        // The key must be the UUID of the player who joins, or the progress check finds nothing.
        // The two counts match the two objectives left after fly is dropped.
        Files.writeString(game.resolve("world/starquest_progress.json"), "{\"" + UUID.nameUUIDFromBytes("Player".getBytes())
                + "\": {\"demo:child\": {\"objectiveProgress\": [1, 0], \"claimed\": false}}}");
        Main.main(new String[]{game.toString()});
    }

    @Test
    void theStartOpensTheQuestScreenWithTheKeyAndDrawsIt() throws Exception {
        // x = -2 puts the root quest 128 px left of grid (0, 0), at (100, 150); the sample is 10
        // px left of its centre, at (90, 150).
        assertInstanceOf(QuestScreen.class, Minecraft.getInstance().screen);
        // Grid (0, 0) is at (228, 150), 64 px a unit. The root quest, with no objectives, is a complete circle: green.
        assertEquals(0xFF3CB043, ImageIO.read(game.resolve("screenshot.png").toFile()).getRGB(228 - 128 - 10, 150));
    }

    @Test
    void dataPackQuestsTakeTheirFieldsOrDefaultsAndABadFileIsSkipped() {
        // Empty text, y 0, the default chapter and icon, and empty lists: the fields the root file
        // leaves out.
        assertEquals(new Quest("", "", -2, 0, Quest.DEFAULT_CHAPTER, false, false, false, List.of(), Quest.DEFAULT_ICON, List.of(), List.of()),
                QuestRegistry.get(id("demo:root")));
        assertNull(QuestRegistry.get(id("demo:broken")));
        // As read and then carried to the client by the definitions sync; the unknown type "fly" is skipped.
        assertEquals(new Quest("Child", "d", 1, -1, id("demo:side"), true, true, true, List.of(id("demo:root")), id("diamond"),
                        List.of(new KillEntityObjective(id("zombie"), 2), new VisitBiomeObjective(id("desert"))),
                        List.of(new ItemReward(id("bread"), 3), new ExperienceReward(7))),
                QuestRegistry.get(id("demo:child")));
    }

    @Test
    void theJoiningPlayerGetsChaptersAndHisProgress() {
        assertEquals("Side Tales", ClientChapterData.get(id("demo:side")).displayName());
        // The counts come back exactly as stored, [1, 0], and unclaimed.
        assertEquals(new QuestProgress(List.of(1, 0), false), ClientQuestData.progressFor(id("demo:child")));
    }
}
