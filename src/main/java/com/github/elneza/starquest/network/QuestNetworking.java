/*
 * Connects client and server for the quest system using Architectury networking. `registerCommon`
 * runs during initialisation so that each payload type is registered before anything is sent. The
 * server then pushes quest definitions, chapters and per-player progress to clients through the
 * sync methods. The client-side request methods turn UI actions into payloads, which the server
 * receivers hand to `QuestManager`. Every handler defers its work through `context.queue`, so
 * registries, client data and saved data are changed on the game thread.
 */
package com.github.elneza.starquest.network;

import com.github.elneza.starquest.client.ClientChapterData;
import com.github.elneza.starquest.client.ClientQuestData;
import com.github.elneza.starquest.network.payload.ClaimRewardPayload;
import com.github.elneza.starquest.network.payload.CreateQuestPayload;
import com.github.elneza.starquest.network.payload.DeleteQuestPayload;
import com.github.elneza.starquest.network.payload.MoveQuestPayload;
import com.github.elneza.starquest.network.payload.ObjectiveData;
import com.github.elneza.starquest.network.payload.ResetProgressPayload;
import com.github.elneza.starquest.network.payload.RewardData;
import com.github.elneza.starquest.network.payload.SaveChapterPayload;
import com.github.elneza.starquest.network.payload.SubmitTaskPayload;
import com.github.elneza.starquest.network.payload.SyncChaptersPayload;
import com.github.elneza.starquest.network.payload.SyncProgressPayload;
import com.github.elneza.starquest.network.payload.SyncQuestDefsPayload;
import com.github.elneza.starquest.quest.GlobalChapterStore;
import com.github.elneza.starquest.quest.QuestManager;
import com.github.elneza.starquest.quest.QuestRegistry;
import com.github.elneza.starquest.quest.QuestSavedData;

import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class QuestNetworking {
    private QuestNetworking() {
    }

    /**
     * Registers every receiver in one call from common init. Server-to-client receivers use
     * client-only classes, so a dedicated server declares only their payload types.
     */
    public static void registerCommon() {
        // Only a client environment loads the client data classes. Receivers there queue their
        // work, so `QuestRegistry`, `ClientQuestData` and `ClientChapterData` change on the game
        // thread rather than the network thread.
        if (Platform.getEnvironment() == Env.CLIENT) {
            NetworkManager.registerReceiver(NetworkManager.Side.S2C, SyncQuestDefsPayload.TYPE, SyncQuestDefsPayload.STREAM_CODEC, (payload, context) -> context.queue(() -> {
                QuestRegistry.loadFromSync(payload.quests());
            }));
            NetworkManager.registerReceiver(NetworkManager.Side.S2C, SyncProgressPayload.TYPE, SyncProgressPayload.STREAM_CODEC, (payload, context) -> context.queue(() -> {
                ClientQuestData.setProgress(payload.progress());
            }));
            NetworkManager.registerReceiver(NetworkManager.Side.S2C, SyncChaptersPayload.TYPE, SyncChaptersPayload.STREAM_CODEC, (payload, context) -> context.queue(() ->
                    ClientChapterData.set(payload.chapters())));
        } else {
            // Registering the types without handlers still lets the server encode these payloads
            // with their stream codecs when `syncDefinitions`, `syncProgress` and `syncChapters`
            // send them.
            NetworkManager.registerS2CPayloadType(SyncQuestDefsPayload.TYPE, SyncQuestDefsPayload.STREAM_CODEC);
            NetworkManager.registerS2CPayloadType(SyncProgressPayload.TYPE, SyncProgressPayload.STREAM_CODEC);
            NetworkManager.registerS2CPayloadType(SyncChaptersPayload.TYPE, SyncChaptersPayload.STREAM_CODEC);
        }
        // Client-to-server receivers are registered in every environment, because the server of a
        // single-player game also runs inside the client. Only `ServerPlayer` senders are acted
        // on; any other `Player` makes the packet a no-op.
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, ClaimRewardPayload.TYPE, ClaimRewardPayload.STREAM_CODEC, (payload, context) -> {
            Player player = context.getPlayer();
            // For claim and submit, the sender is resolved on the receiving thread and captured in
            // the lambda. Only the `QuestManager` call itself is queued.
            if (player instanceof ServerPlayer serverPlayer) {
                context.queue(() -> QuestManager.claimReward(serverPlayer, payload.questId()));
            }
        });
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, SubmitTaskPayload.TYPE, SubmitTaskPayload.STREAM_CODEC, (payload, context) -> {
            Player player = context.getPlayer();
            if (player instanceof ServerPlayer serverPlayer) {
                // `objectiveIndex` is forwarded as received; this handler does no bounds check of
                // its own.
                context.queue(() -> QuestManager.submitTask(serverPlayer, payload.questId(), payload.objectiveIndex()));
            }
        });
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, CreateQuestPayload.TYPE, CreateQuestPayload.STREAM_CODEC, (payload, context) -> {
            // Here and in the handlers below, the sender lookup and the `ServerPlayer` check run
            // inside the queued task, on the game thread.
            context.queue(() -> {
                Player player = context.getPlayer();
                if (player instanceof ServerPlayer serverPlayer) {
                    // The whole payload is passed, so `QuestManager` receives every quest field,
                    // including objectives and rewards, in one call.
                    QuestManager.createQuest(serverPlayer, payload);
                }
            });
        });
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, DeleteQuestPayload.TYPE, DeleteQuestPayload.STREAM_CODEC, (payload, context) -> {
            context.queue(() -> {
                Player player = context.getPlayer();
                if (player instanceof ServerPlayer serverPlayer) {
                    QuestManager.deleteQuest(serverPlayer, payload.questId());
                }
            });
        });
        // `ResetProgressPayload` carries no data, so the only input `resetAllProgress` gets is the
        // sending player.
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, ResetProgressPayload.TYPE, ResetProgressPayload.STREAM_CODEC, (message, context) -> {
            context.queue(() -> {
                Player player = context.getPlayer();
                if (player instanceof ServerPlayer serverPlayer) {
                    QuestManager.resetAllProgress(serverPlayer);
                }
            });
        });
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, MoveQuestPayload.TYPE, MoveQuestPayload.STREAM_CODEC, (payload, context) -> {
            context.queue(() -> {
                Player player = context.getPlayer();
                if (player instanceof ServerPlayer serverPlayer) {
                    // Coordinates are passed through unchanged; this layer checks neither
                    // permission nor range.
                    QuestManager.moveQuest(serverPlayer, payload.questId(), payload.x(), payload.y());
                }
            });
        });
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, SaveChapterPayload.TYPE, SaveChapterPayload.STREAM_CODEC, (payload, context) -> {
            context.queue(() -> {
                Player player = context.getPlayer();
                if (player instanceof ServerPlayer serverPlayer) {
                    QuestManager.saveChapter(serverPlayer, payload.chapterId(), payload.displayName(), payload.icon());
                }
            });
        });
    }

    /** Sends the quest definitions to a single player. */
    public static void syncDefinitions(ServerPlayer player) {
        // Sends the whole `QuestRegistry.all()` collection in one payload. On the client it
        // reaches `QuestRegistry.loadFromSync` through the S2C receiver above.
        NetworkManager.sendToPlayer(player, new SyncQuestDefsPayload(QuestRegistry.all()));
    }

    /** Client-side: requests that a quest be deleted. */
    public static void requestDeleteQuest(Identifier questId) {
        NetworkManager.sendToServer(new DeleteQuestPayload(questId));
    }

    /** Client-side: requests that a quest's position be saved. */
    public static void requestMoveQuest(Identifier questId, int x, int y) {
        NetworkManager.sendToServer(new MoveQuestPayload(questId, x, y));
    }

    /** Sends the chapter definitions to a single player. */
    public static void syncChapters(ServerPlayer player) {
        // Sends the full `GlobalChapterStore.all()` collection, which the client hands to
        // `ClientChapterData.set`.
        NetworkManager.sendToPlayer(player, new SyncChaptersPayload(GlobalChapterStore.all()));
    }

    /** Client-side: requests a chapter be saved/renamed. */
    public static void requestSaveChapter(Identifier chapterId, String displayName, Identifier icon) {
        NetworkManager.sendToServer(new SaveChapterPayload(chapterId, displayName, icon));
    }

    /** Client-side: requests that a quest be created with the given fields. */
    public static void requestCreateQuest(Identifier questId, String title, String description,
                                          int x, int y, Identifier chapter,
                                          boolean optional, boolean repeatable, boolean hidden,
                                          Identifier icon, List<Identifier> requires,
                                          List<ObjectiveData> objectives, List<RewardData> rewards) {
        // Arguments go into the payload in its component order, so adding a quest field means
        // changing this signature and `CreateQuestPayload` together.
        NetworkManager.sendToServer(new CreateQuestPayload(questId, title, description, x, y, chapter,
                optional, repeatable, hidden, icon, requires, objectives, rewards));
    }

    /**
     * Pushes the current progress of one player to that player's client.
     */
    public static void syncProgress(ServerPlayer player) {
        // Saved data is looked up through the player's own server, so this only works for a player
        // attached to a running server.
        QuestSavedData data = QuestSavedData.get(player.level().getServer());
        // Only the progress stored under this player's UUID is sent; the client stores it through
        // `ClientQuestData.setProgress`.
        NetworkManager.sendToPlayer(player, new SyncProgressPayload(data.progressFor(player.getUUID())));
    }

    /** Client-side: asks the server to claim a quest's rewards. */
    public static void requestClaim(Identifier questId) {
        NetworkManager.sendToServer(new ClaimRewardPayload(questId));
    }

    /** Client-side: asks the server to submit an objective of a quest. */
    public static void requestSubmitTask(Identifier questId, int objectiveIndex) {
        NetworkManager.sendToServer(new SubmitTaskPayload(questId, objectiveIndex));
    }

    /** Client-side: asks the server to reset quest progress. */
    public static void requestResetProgress() {
        NetworkManager.sendToServer(new ResetProgressPayload());
    }
}
