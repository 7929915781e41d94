/*
 * Holds an objective in a flat, type-tagged form shared by payloads and files. The codec writes
 * type, target and amount in that order. toObjective maps the type string to the matching
 * objective class, and callers skip or reject types it does not know.
 */
package com.github.elneza.starquest.network.payload;

import com.github.elneza.starquest.quest.QuestObjective;
import com.github.elneza.starquest.quest.objective.BreakBlockObjective;
import com.github.elneza.starquest.quest.objective.CollectItemObjective;
import com.github.elneza.starquest.quest.objective.DimensionObjective;
import com.github.elneza.starquest.quest.objective.KillEntityObjective;
import com.github.elneza.starquest.quest.objective.PlaceBlockObjective;
import com.github.elneza.starquest.quest.objective.SubmitItemObjective;
import com.github.elneza.starquest.quest.objective.VisitBiomeObjective;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** An objective as files and payloads carry it: {type, target, amount}. */
public record ObjectiveData(String type, Identifier target, int amount) {
    /**
     * Every field is always written, including amount for types that ignore it, so every objective
     * has the same wire layout.
     */
    public static final StreamCodec<FriendlyByteBuf, ObjectiveData> STREAM_CODEC = StreamCodec.of(
            (buf, data) -> {
                buf.writeUtf(data.type);
                buf.writeIdentifier(data.target);
                buf.writeVarInt(data.amount);
            },
            buf -> new ObjectiveData(buf.readUtf(), buf.readIdentifier(), buf.readVarInt()));

    /** The objective of this type, or null for a type that this mod does not know. */
    public QuestObjective toObjective() {
        // Type strings match exactly and case-sensitively: "Kill" gives null. Switching on a null
        // type throws NullPointerException instead of returning null.
        return switch (this.type) {
            case "kill" -> new KillEntityObjective(this.target, this.amount);
            case "collect" -> new CollectItemObjective(this.target, this.amount);
            case "submit_item" -> new SubmitItemObjective(this.target, this.amount);
            case "break_block" -> new BreakBlockObjective(this.target, this.amount);
            case "place_block" -> new PlaceBlockObjective(this.target, this.amount);
            // Biome and dimension objectives take only a target, so their amount is dropped here;
            // the form defaults it to 1.
            case "visit_biome" -> new VisitBiomeObjective(this.target);
            case "dimension" -> new DimensionObjective(this.target);
            default -> null;
        };
    }
}
