/*
 * Base for the editor forms. Subclasses call field during init to stack label and text-box rows,
 * and implement save. The labels list sets both the next row's position and what is drawn beside
 * each box, so fields appear in the order they are added. Rendering draws the backdrop, title,
 * labels and any error first, then the widgets on top.
 */
package com.github.elneza.starquest.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Labelled text fields with Save and Cancel; Cancel, and Save with good entries, go back to the parent screen. */
abstract class FormScreen extends Screen {
    private final Screen parent;
    private final List<Component> labels = new ArrayList<>();
    /** Shown above the buttons after a bad entry. */
    protected Component error;

    protected FormScreen(Component title, Screen parent) {
        super(title);
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Labels are cleared so a repeated init starts rows from the top again instead of below
        // the old ones.
        this.labels.clear();
        this.addRenderableWidget(Button.builder(Component.literal("Save"), b -> save())
                .bounds(this.width / 2 - 105, this.height - 28, 100, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose())
                .bounds(this.width / 2 + 5, this.height - 28, 100, 20).build());
    }

    /** Adds a text field with its label on the next row. */
    protected EditBox field(String label, String value) {
        // Boxes start at x 100 to leave room for labels drawn at x 10, and they stretch to 10
        // short of the right edge.
        EditBox box = new EditBox(this.font, 100, nextRow(), this.width - 110, 18, Component.literal(label));
        box.setMaxLength(256);
        box.setValue(value);
        this.labels.add(Component.literal(label));
        return this.addRenderableWidget(box);
    }

    protected int nextRow() {
        // Row i sits at 24 + 22i; with two fields already added, the next row is at 68. field
        // calls this before adding its label, so the new box gets the current count's row.
        return 24 + this.labels.size() * 22;
    }

    protected abstract void save();

    @Override
    public void onClose() {
        // Both Cancel and a successful save return to the parent screen; this screen is not kept.
        this.minecraft.setScreenAndShow(this.parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xC0101018);
        graphics.centeredText(this.font, this.title, this.width / 2, 8, 0xFFFFFFFF);
        for (int i = 0; i < this.labels.size(); i++) {
            // Labels are drawn 5 below their row's top so the text sits level with the 18-high
            // box.
            graphics.text(this.font, this.labels.get(i), 10, 29 + i * 22, 0xFFE0E0E0, false);
        }
        if (this.error != null) {
            // The error sits 16 above the Save and Cancel buttons, which are at height - 28.
            graphics.text(this.font, this.error, 10, this.height - 44, 0xFFFF6060, false);
        }
        // Widgets are drawn last so they sit above the backdrop and text.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
