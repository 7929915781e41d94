// Stand-in for Minecraft's Style: only boldness is kept.
package net.minecraft.network.chat;

public record Style(boolean bold) {
    public Style withBold(boolean bold) {
        return new Style(bold);
    }
}
