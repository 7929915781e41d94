// Stand-in for Minecraft's ResourceManagerReloadListener: called with the packs on each (re)load.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
