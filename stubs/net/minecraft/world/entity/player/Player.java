// Stand-in for Minecraft's Player: an inventory and experience.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public int totalExperience;
    private final Inventory inventory;

    public Player(UUID uuid, Level level, Inventory inventory) {
        super(BuiltInRegistries.ENTITY_TYPE.get(Identifier.parse("player")).orElseThrow(), uuid, level);
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return this.inventory;
    }

    public void giveExperiencePoints(int amount) {
        // Only the total grows; Minecraft also updates the experience level and progress.
        this.totalExperience += amount;
    }
}
