// Stand-in for Minecraft's Biome: known by its key alone.
package net.minecraft.world.level.biome;

/**
 * Has no members, unlike Minecraft's Biome.
 */
public class Biome {
}
