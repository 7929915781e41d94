// Stand-in for Minecraft's Button: a labelled box that runs its action when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    private Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void onClick() {
        this.onPress.onPress(this);
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, Font font) {
        graphics.fill(this.x, this.y, this.x + this.width, this.y + this.height, 0xFF6F6F6F);
        graphics.centeredText(font, getMessage(), this.x + this.width / 2, this.y + (this.height - 8) / 2, 0xFFFFFFFF);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int[] bounds;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.bounds = new int[]{x, y, width, height};
            return this;
        }

        public Button build() {
            // If bounds was never called, this throws because bounds stays null; Minecraft's
            // builder falls back to a 150 by 20 button at 0,0.
            return new Button(this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3], this.message, this.onPress);
        }
    }
}
