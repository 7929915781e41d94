// Stand-in for Minecraft's LocalPlayer: the client's side of the player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    private Component overlayMessage;

    public LocalPlayer(UUID uuid, Level level, Inventory inventory) {
        super(uuid, level, inventory);
    }

    public void sendOverlayMessage(Component message) {
        this.overlayMessage = message;
    }

}
