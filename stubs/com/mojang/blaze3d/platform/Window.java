// Stand-in for the game's Window: a handle (never 0, which LWJGL refuses) and a GUI size.
package com.mojang.blaze3d.platform;

/**
 * Sizes are fixed here; Minecraft's Window recomputes them from the framebuffer and GUI scale.
 */
public record Window(long handle, int getGuiScaledWidth, int getGuiScaledHeight) {
}
