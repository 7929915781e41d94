// Stand-in for Minecraft's Level: one dimension of a server's world, all of it one biome.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.Biome;

public class Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final ResourceKey<Biome> biome;

    public Level(MinecraftServer server, Identifier dimension, Identifier biome) {
        this.server = server;
        this.dimension = new ResourceKey<>(dimension);
        this.biome = new ResourceKey<>(biome);
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }

    /**
     * Ignores pos and always returns the one biome given to the constructor, unlike Minecraft,
     * which looks up the biome at that position.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return () -> Optional.of(this.biome);
    }
}
