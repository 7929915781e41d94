// Stand-in for Architectury's EntityEvent: fired when a living entity dies.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public interface EntityEvent {
    Event<LivingDeath> LIVING_DEATH = new Event<>(LivingDeath.class);

    interface LivingDeath {
        EventResult die(LivingEntity entity, DamageSource source);
    }
}
