// Stand-in for Minecraft's GuiGraphicsExtractor: paints rectangles, text and item squares on an image.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final Graphics2D graphics;

    public GuiGraphicsExtractor(BufferedImage image) {
        this.graphics = image.createGraphics();
        this.graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        this.graphics.setColor(new Color(color, true));
        this.graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        this.graphics.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void disableScissor() {
        this.graphics.setClip(null);
    }

    public void item(ItemStack stack, int x, int y) {
        // Paints a square coloured by the item id's hash where Minecraft draws the item's model.
        fill(x, y, x + 16, y + 16, 0xFF000000 | BuiltInRegistries.ITEM.getKey(stack.getItem()).hashCode());
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored; Minecraft draws a drop shadow when it is true.
        drawString(text.getString(), x, y, color);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        drawString(text.text(), x, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        drawString(text.getString(), x - font.width(text.getString()) / 2, y, color);
    }

    private void drawString(String text, int x, int y, int color) {
        this.graphics.setColor(new Color(color | 0xFF000000));
        this.graphics.drawString(text.replaceAll("§.", ""), x, y + 8);
    }
}
