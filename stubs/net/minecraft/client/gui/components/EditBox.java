// Stand-in for Minecraft's EditBox: a one-line text field.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        // Lowering the limit leaves a longer current value uncut here, while Minecraft's EditBox
        // truncates it at once.
        this.maxLength = maxLength;
    }

    public void setValue(String value) {
        this.value = value.length() > this.maxLength ? value.substring(0, this.maxLength) : value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public void onClick() {
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, Font font) {
        graphics.fill(this.x - 1, this.y - 1, this.x + this.width + 1, this.y + this.height + 1, 0xFFA0A0A0);
        graphics.fill(this.x, this.y, this.x + this.width, this.y + this.height, 0xFF000000);
        graphics.text(font, Component.literal(this.value), this.x + 4, this.y + (this.height - 8) / 2, 0xFFE0E0E0, false);
    }
}
