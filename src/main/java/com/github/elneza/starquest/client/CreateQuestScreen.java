/*
 * Builds a form whose fields are prefilled from a quest, with objectives and rewards written in
 * the same text format that save parses back. Three toggle buttons hold the optional, repeatable
 * and hidden flags in a local array. save parses every field in order, tracking the entry it is
 * reading, and validates each objective and reward type before sending. Any runtime failure while
 * parsing stops the send and shows the entry, and the screen stays open.
 */
package com.github.elneza.starquest.client;

import com.github.elneza.starquest.network.QuestNetworking;
import com.github.elneza.starquest.network.payload.ObjectiveData;
import com.github.elneza.starquest.network.payload.RewardData;
import com.github.elneza.starquest.quest.Quest;
import com.github.elneza.starquest.quest.reward.ExperienceReward;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Form for a new quest at a grid point of a chapter, or for an existing quest under its id.
 * Objectives are "type target amount" and rewards "item id count" or "xp amount", comma-separated.
 * Save sends the quest and goes back; a bad entry is shown and nothing is sent.
 */
public class CreateQuestScreen extends FormScreen {
    /**
     * Order matters: index 0 is optional, 1 repeatable and 2 hidden, matching the flags array and
     * the arguments save passes.
     */
    private static final String[] FLAGS = {"Optional", "Repeatable", "Hidden"};

    private final int questX;
    private final int questY;
    /** Null for a new quest, whose id comes from its own field. */
    private final Identifier questId;
    private final Quest quest;
    /**
     * Copied from the quest so toggling never changes the quest object; save reads the current
     * values.
     */
    private final boolean[] flags;
    private EditBox idBox;
    private EditBox titleBox;
    private EditBox descriptionBox;
    private EditBox iconBox;
    private EditBox requiresBox;
    private EditBox objectivesBox;
    private EditBox rewardsBox;

    public CreateQuestScreen(Screen parent, int x, int y, Identifier chapter) {
        // The blank quest sits at the clicked point in the given chapter, with an empty title and
        // description, all flags off, the default icon and empty lists. A null id makes init add
        // an Id field.
        this(parent, x, y, null, new Quest("", "", x, y, chapter, false, false, false, List.of(), Quest.DEFAULT_ICON, List.of(), List.of()));
    }

    public CreateQuestScreen(Screen parent, int x, int y, Identifier questId, Quest quest) {
        super(Component.literal(questId == null ? "New Quest" : "Edit Quest"), parent);
        this.questX = x;
        this.questY = y;
        this.questId = questId;
        this.quest = quest;
        this.flags = new boolean[]{quest.optional(), quest.repeatable(), quest.hidden()};
    }

    @Override
    protected void init() {
        super.init();
        Quest q = this.quest;
        // Only a new quest gets an Id field; an edited quest keeps its id, and idBox stays null.
        if (this.questId == null) {
            this.idBox = field("Id", "");
        }
        this.titleBox = field("Title", q.title());
        this.descriptionBox = field("Description", q.description());
        this.iconBox = field("Icon item", q.icon().toString());
        this.requiresBox = field("Requires", join(q.requires(), Identifier::toString));
        // Each objective is written as "type target amount", the format save splits, so an
        // unchanged edit parses back to the same data.
        this.objectivesBox = field("Objectives", join(q.objectives(), objective -> {
            ObjectiveData data = objective.toData();
            return data.type() + " " + data.target() + " " + data.amount();
        }));
        this.rewardsBox = field("Rewards", join(q.rewards(), reward -> {
            RewardData data = reward.toData();
            // xp rewards are written as "xp amount" and all others as "type item amount", matching
            // the two forms save accepts.
            return data.type().equals("xp") ? "xp " + data.amount() : data.type() + " " + data.item() + " " + data.amount();
        }));
        // The toggles share one row below the last field: each is 100 wide on a 105 step, so x is
        // 10, 115 and 220.
        int y = nextRow();
        for (int i = 0; i < FLAGS.length; i++) {
            // A copy of the loop index is needed because the lambda can only capture an
            // effectively final variable.
            int flag = i;
            this.addRenderableWidget(Button.builder(flagLabel(flag), b -> {
                this.flags[flag] = !this.flags[flag];
                b.setMessage(flagLabel(flag));
            }).bounds(10 + i * 105, y, 100, 18).build());
        }
    }

    private static <T> String join(List<T> values, Function<T, String> text) {
        return values.stream().map(text).collect(Collectors.joining(", "));
    }

    private Component flagLabel(int flag) {
        return Component.literal(FLAGS[flag] + (this.flags[flag] ? ": ON" : ": OFF"));
    }

    /** Reads every field; the first bad entry is named in the message and nothing is sent. */
    @Override
    protected void save() {
        // entry always holds the text being parsed, so the catch can name it. It starts as "Title"
        // because an empty title throws before any other entry is read.
        String entry = "Title";
        try {
            String title = this.titleBox.getValue().trim();
            if (title.isEmpty()) {
                throw new IllegalArgumentException();
            }
            // An edit reuses its fixed id. A new quest takes the Id field, and a blank or
            // malformed id fails in parseId.
            entry = this.questId != null ? this.questId.toString() : this.idBox.getValue();
            Identifier id = parseId(entry);
            entry = this.iconBox.getValue();
            // A blank icon falls back to the default icon rather than failing.
            Identifier icon = entry.isBlank() ? Quest.DEFAULT_ICON : parseId(entry);
            List<Identifier> requires = new ArrayList<>();
            for (String text : entries(this.requiresBox.getValue())) {
                entry = text;
                requires.add(parseId(text));
            }
            List<ObjectiveData> objectives = new ArrayList<>();
            for (String text : entries(this.objectivesBox.getValue())) {
                entry = text;
                // "type target amount"; visit_biome and dimension need no amount.
                String[] parts = text.split("\\s+", 3);
                // The split limit is 3, so "kill minecraft:zombie 5" gives three parts and amount
                // 5. "visit_biome minecraft:plains" gives two parts and amount 1. A single word
                // throws an index exception, and a non-numeric amount such as "5 extra" throws
                // NumberFormatException; both are caught below.
                ObjectiveData data = new ObjectiveData(parts[0], parseId(parts[1]), parts.length == 3 ? Integer.parseInt(parts[2]) : 1);
                // An unknown type is rejected here, so only types that ObjectiveData can build are
                // sent.
                if (data.toObjective() == null) {
                    throw new IllegalArgumentException(data.type());
                }
                objectives.add(data);
            }
            List<RewardData> rewards = new ArrayList<>();
            for (String text : entries(this.rewardsBox.getValue())) {
                entry = text;
                // "item id count" or "xp amount".
                String[] parts = text.split("\\s+", 3);
                // "xp 30" becomes ExperienceReward(30)'s data. "item minecraft:diamond 2" becomes
                // RewardData("item", diamond, 2). A missing count throws an index exception, and
                // any type other than item or xp fails the check below.
                RewardData data = parts[0].equals("xp") ? new ExperienceReward(Integer.parseInt(parts[1])).toData()
                        : new RewardData(parts[0], parseId(parts[1]), Integer.parseInt(parts[2]));
                if (data.toReward() == null) {
                    throw new IllegalArgumentException(data.type());
                }
                rewards.add(data);
            }
            // The position comes from the constructor and the chapter from the quest being edited;
            // the form cannot change either.
            QuestNetworking.requestCreateQuest(id, title, this.descriptionBox.getValue().trim(), this.questX, this.questY,
                    this.quest.chapter(), this.flags[0], this.flags[1], this.flags[2], icon, requires, objectives, rewards);
            onClose();
        } catch (RuntimeException e) {
            this.error = Component.literal("Check this entry: \"" + entry + "\"");
        }
    }

    /**
     * Splits on commas, trims, and drops empty pieces: "a, , b" gives [a, b], and an empty box
     * gives an empty list.
     */
    private static List<String> entries(String text) {
        return Arrays.stream(text.split(",")).map(String::trim).filter(entry -> !entry.isEmpty()).toList();
    }

    /** An id as the game reads it: one without a namespace is in minecraft's. */
    private static Identifier parseId(String text) {
        // tryParse signals a malformed id with null; throwing turns it into the same caught
        // failure as the other bad entries.
        Identifier id = Identifier.tryParse(text.trim());
        if (id == null) {
            throw new IllegalArgumentException(text);
        }
        return id;
    }
}
