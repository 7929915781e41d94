// Stand-in for Minecraft's KeyEvent: a pressed GLFW key.
package net.minecraft.client.input;

/**
 * Only the key code is kept; Minecraft's event also carries the scancode and modifiers.
 */
public record KeyEvent(int key) {
}
