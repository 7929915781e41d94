// Stand-in for Minecraft's PackType: which packs a reload listener reads.
package net.minecraft.server.packs;

public enum PackType {
    /**
     * Only server data exists here; Minecraft also has CLIENT_RESOURCES.
     */
    SERVER_DATA
}
