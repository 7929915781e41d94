// Stand-in for Minecraft's Block: a block kind, known by its id in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

/**
 * Has no members, unlike Minecraft's Block.
 */
public class Block {
}
