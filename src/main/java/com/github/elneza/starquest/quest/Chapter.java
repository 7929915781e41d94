/*
 * Holds a chapter's id, display name and icon; hasCustomName treats a whitespace-only name as
 * unset.
 */
package com.github.elneza.starquest.quest;

import net.minecraft.resources.Identifier;

/** A chapter's name and icon as set in the editor; a blank name means the sidebar shows the id. */
public record Chapter(Identifier id, String displayName, Identifier icon) {
    public boolean hasCustomName() {
        return !this.displayName.isBlank();
    }
}
