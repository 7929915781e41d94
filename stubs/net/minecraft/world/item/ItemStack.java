// Stand-in for Minecraft's ItemStack: a count of one item.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        // Gives null when empty, unlike Minecraft, which gives the air item.
        return isEmpty() ? null : this.item;
    }

    public int getCount() {
        return isEmpty() ? 0 : this.count;
    }

    public boolean isEmpty() {
        return this.item == null || this.count <= 0;
    }

    public boolean is(Item item) {
        return !isEmpty() && this.item == item;
    }

    public void shrink(int amount) {
        this.count -= amount;
    }
}
