// Stand-in for Minecraft's Inventory: 36 slots of item stacks of up to 64.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] slots = new ItemStack[36];

    public Inventory() {
        java.util.Arrays.fill(this.slots, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return this.slots.length;
    }

    public ItemStack getItem(int slot) {
        return this.slots[slot];
    }

    /** Adds the stack to stacks of the same item, then to empty slots; returns whether all of it fitted. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < this.slots.length && !stack.isEmpty(); i++) {
            if (this.slots[i].isEmpty()) {
                this.slots[i] = new ItemStack(stack.getItem(), 0);
            }
            if (this.slots[i].is(stack.getItem())) {
                int moved = Math.min(stack.getCount(), 64 - this.slots[i].getCount());
                this.slots[i].grow(moved);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    /** Adds the stack; what does not fit would drop at the player's feet, which this host has no world for. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
    }
}
