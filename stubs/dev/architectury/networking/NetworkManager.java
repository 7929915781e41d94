// Stand-in for Architectury's NetworkManager: payloads go through their codec into bytes and back, and reach the other side's receiver.
package dev.architectury.networking;

import io.netty.buffer.Unpooled;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class NetworkManager {
    private static final Map<Side, Map<Identifier, Receiver<?>>> RECEIVERS = new EnumMap<>(Side.class);

    private NetworkManager() {
    }

    public enum Side {
        S2C, C2S
    }

    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    public record PacketContext(Player getPlayer, Executor receivingSide) {
        public void queue(Runnable task) {
            this.receivingSide.execute(task);
        }
    }

    private record Receiver<T>(StreamCodec<? super FriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
        @SuppressWarnings("unchecked")
        void deliver(CustomPacketPayload payload, PacketContext context) {
            // The payload is encoded and decoded at once on the sender's thread; Architectury
            // sends it over the connection, and the receiver runs on its network thread.
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            this.codec.encode(buf, (T) payload);
            this.receiver.receive(this.codec.decode(buf), context);
        }
    }

    public static <T extends CustomPacketPayload> void registerReceiver(Side side, CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
        RECEIVERS.computeIfAbsent(side, s -> new HashMap<>()).put(type.id(), new Receiver<>(codec, receiver));
    }

    public static <T extends CustomPacketPayload> void registerS2CPayloadType(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec) {
        registerReceiver(Side.S2C, type, codec, (value, context) -> { });
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        MinecraftServer server = minecraft.getSingleplayerServer();
        deliver(Side.C2S, payload, new PacketContext(server.getPlayerList().getPlayer(minecraft.player.getUUID()), server::execute));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        // Payloads for any player but the local one are dropped; Architectury sends to any
        // connected player.
        if (minecraft.player != null && minecraft.player.getUUID().equals(player.getUUID())) {
            deliver(Side.S2C, payload, new PacketContext(minecraft.player, minecraft::execute));
        }
    }

    private static void deliver(Side side, CustomPacketPayload payload, PacketContext context) {
        Receiver<?> receiver = RECEIVERS.getOrDefault(side, Map.of()).get(payload.type().id());
        Objects.requireNonNull(receiver, "no " + side + " receiver for " + payload.type().id()).deliver(payload, context);
    }
}
