/*
 * Tests the quest editor through its screens on one game, started for the class with alpha, beta
 * at grid (-2, 1) and gamma at (2, -1). Tests drive right-click menus and forms by pixel, then
 * check the client registry and, after GlobalQuestStore.load(), what was stored. The world is
 * shared, so each test's changes remain for the others.
 */
package com.github.elneza.starquest.client;

import static com.github.elneza.starquest.TestGame.click;
import static com.github.elneza.starquest.TestGame.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.github.elneza.starquest.TestGame;
import com.github.elneza.starquest.network.QuestNetworking;
import com.github.elneza.starquest.quest.Chapter;
import com.github.elneza.starquest.quest.GlobalChapterStore;
import com.github.elneza.starquest.quest.GlobalQuestStore;
import com.github.elneza.starquest.quest.Quest;
import com.github.elneza.starquest.quest.QuestRegistry;
import com.github.elneza.starquest.quest.objective.KillEntityObjective;
import com.github.elneza.starquest.quest.reward.ExperienceReward;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The quest screen puts grid (0, 0) at (228, 150), 64 px a unit; a menu's options are 18 px apart below the click. */
class EditorTest {
    /**
     * Static, so one folder and one game serve every test.
     */
    @TempDir
    static Path game;
    static Minecraft minecraft;

    @BeforeAll
    static void start() throws Exception {
        minecraft = TestGame.start(game, "alpha", "{}", "beta", "{\"x\": -2, \"y\": 1}", "gamma", "{\"x\": 2, \"y\": -1}");
    }

    /**
     * Shows a new QuestScreen and turns on edit mode with the top button at (340, 10).
     */
    static Screen openInEditMode() {
        minecraft.setScreenAndShow(new QuestScreen());
        click(340, 10, 0);
        return minecraft.screen;
    }

    /** Types into the form's text fields in order (null leaves one as it is), then clicks Save. */
    static void typeAndSave(String... values) {
        // Boxes follow the screen's child order; extra values throw IndexOutOfBoundsException.
        List<EditBox> boxes = minecraft.screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                boxes.get(i).setValue(values[i]);
            }
        }
        click(120, 280, 0);
    }

    @Test
    void addAndEditAQuestThroughTheForms() {
        Screen questScreen = openInEditMode();
        // Grid (2, 1) is empty; the menu's first option, 5 px below, opens the create form there.
        click(356, 214, 1);
        click(360, 219, 0);
        Screen form = assertInstanceOf(CreateQuestScreen.class, minecraft.screen);
        // Box order is id, title, description, icon, requires, objectives, rewards. Rows fail on
        // an empty title, a bad id, an unknown objective type and an amount that is no number;
        // null keeps a box as it is, so id test:new and title New remain.
        for (String[] bad : new String[][]{{"test:new", ""}, {"Not An Id", "New"}, {"test:new", null, null, null, null, "fly minecraft:air 1"},
                {null, null, null, null, null, "kill minecraft:zombie many"}}) {
            typeAndSave(bad);
            assertSame(form, minecraft.screen, bad[1]);
        }
        assertNull(QuestRegistry.get(id("test:new")));

        typeAndSave(null, null, "Made here", "minecraft:diamond", "test:alpha", "kill minecraft:zombie 3", "xp 5");
        assertSame(questScreen, minecraft.screen);
        // Title New and position (2, 1) come from the failed rows and the clicked cell.
        Quest made = new Quest("New", "Made here", 2, 1, Quest.DEFAULT_CHAPTER, false, false, false, List.of(id("test:alpha")), id("diamond"),
                List.of(new KillEntityObjective(id("zombie"), 3)), List.of(new ExperienceReward(5)));
        assertEquals(made, QuestRegistry.get(id("test:new")));

        // The same clicks now open the edit form of the quest in that cell.
        click(356, 214, 1);
        click(360, 219, 0);
        assertEquals("kill minecraft:zombie 3", ((EditBox) minecraft.screen.children().get(6)).getValue());
        click(10, 156, 0);
        // The edit form's first box is the title.
        typeAndSave("Renamed");
        // Reloaded from disk, so the save itself is checked.
        GlobalQuestStore.load();
        assertEquals(new Quest("Renamed", "Made here", 2, 1, Quest.DEFAULT_CHAPTER, true, false, false, made.requires(), made.icon(),
                made.objectives(), made.rewards()), GlobalQuestStore.all().get(id("test:new")));
    }

    @Test
    void moveSaveTheLayoutAndRemoveQuests() {
        openInEditMode();
        // Beta is drawn at (100, 214); the second option is 23 px down, and (232, 237) lies in
        // grid cell (0, 1).
        click(100, 214, 1);
        click(104, 237, 0);
        click(232, 237, 0);
        assertEquals(List.of(0, 1), List.of(GlobalQuestStore.all().get(id("test:beta")).x(), GlobalQuestStore.all().get(id("test:beta")).y()));

        // After the button under the edit toggle, stored and registered quest ids match.
        click(340, 32, 0);
        assertEquals(QuestRegistry.all().keySet(), GlobalQuestStore.all().keySet());

        // Gamma is drawn at (356, 86); the third option, 41 px down, removes it.
        click(356, 86, 1);
        click(360, 127, 0);
        assertNull(QuestRegistry.get(id("test:gamma")));

        // A direct request needs a tick to reach the server.
        QuestNetworking.requestMoveQuest(id("test:alpha"), 3, -2);
        minecraft.tick();
        GlobalQuestStore.load();
        assertNull(GlobalQuestStore.all().get(id("test:gamma")));
        assertEquals(3, GlobalQuestStore.all().get(id("test:alpha")).x());
    }

    @Test
    void nameAChapter() {
        Screen questScreen = openInEditMode();
        // A right-click at the top-left corner opens the default chapter's form.
        click(10, 10, 1);
        Screen form = assertInstanceOf(EditChapterScreen.class, minecraft.screen);
        // Bad Icon is no valid id, so the form stays open.
        typeAndSave("Main Story", "Bad Icon");
        assertSame(form, minecraft.screen);
        typeAndSave(null, "minecraft:diamond");
        assertSame(questScreen, minecraft.screen);
        Chapter named = new Chapter(Quest.DEFAULT_CHAPTER, "Main Story", id("diamond"));
        assertEquals(named, ClientChapterData.get(Quest.DEFAULT_CHAPTER));
        GlobalChapterStore.load();
        assertEquals(List.of(named), GlobalChapterStore.all());
    }
}
