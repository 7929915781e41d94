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
        // Only these few vanilla ids exist here, each a plain new Item, while Minecraft registers
        // every vanilla entry.
        for (String name : new String[]{"book", "diamond", "emerald", "gold_ingot", "bread", "apple",
                "rotten_flesh", "iron_sword", "stone", "oak_log", "torch"}) {
            Registry.register(ITEM, Identifier.parse(name), new Item());
        }
        for (String name : new String[]{"stone", "oak_log", "dirt", "torch"}) {
            Registry.register(BLOCK, Identifier.parse(name), new Block());
        }
        for (String name : new String[]{"player", "zombie", "skeleton", "cow", "pig"}) {
            Registry.register(ENTITY_TYPE, Identifier.parse(name), new EntityType<>());
        }
    }

    private BuiltInRegistries() {
    }
}
