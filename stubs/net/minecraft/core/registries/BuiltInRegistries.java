// Stand-in for Minecraft's BuiltInRegistries: the host registers a few vanilla items, blocks and entity types.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();

    static {
        for (String name : new String[]{"book", "diamond", "emerald", "iron_ingot", "gold_ingot", "bread", "apple",
                "wheat", "bone", "rotten_flesh", "ender_pearl", "iron_sword", "compass", "stone", "cobblestone", "oak_log", "torch"}) {
            Registry.register(ITEM, Identifier.parse(name), new Item());
        }
        for (String name : new String[]{"stone", "cobblestone", "oak_log", "dirt", "torch", "crafting_table"}) {
            Registry.register(BLOCK, Identifier.parse(name), new Block());
        }
        for (String name : new String[]{"player", "zombie", "skeleton", "creeper", "spider", "cow", "pig"}) {
            Registry.register(ENTITY_TYPE, Identifier.parse(name), new EntityType<>());
        }
    }

    private BuiltInRegistries() {
    }
}
