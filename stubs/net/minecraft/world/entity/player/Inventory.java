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

    public boolean add(ItemStack stack) {
        for (int i = 0; i < this.slots.length && !stack.isEmpty(); i++) {
            if (this.slots[i].isEmpty() || this.slots[i].is(stack.getItem())) {
                // Every item stacks to 64 here; Minecraft uses each item's own limit, such as 1
                // for swords.
                int moved = Math.min(stack.getCount(), 64 - this.slots[i].getCount());
                this.slots[i] = new ItemStack(stack.getItem(), this.slots[i].getCount() + moved);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
    }
}
