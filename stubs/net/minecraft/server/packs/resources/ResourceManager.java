// Stand-in for Minecraft's ResourceManager: reads data/<namespace>/<path> from every pack under <world>/datapacks.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    private final Path datapacks;

    public ResourceManager(Path datapacks) {
        this.datapacks = datapacks;
    }

    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        if (!Files.isDirectory(this.datapacks)) {
            return found;
        }
        try (Stream<Path> files = Files.walk(this.datapacks)) {
            for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                Path inPack = this.datapacks.relativize(file);
                if (inPack.getNameCount() > 3 && inPack.getName(1).toString().equals("data")) {
                    Identifier id = Identifier.tryParse(inPack.getName(2) + ":" + inPack.subpath(3, inPack.getNameCount()).toString().replace('\\', '/'));
                    if (id != null && id.getPath().startsWith(path + "/") && filter.test(id)) {
                        // When two packs hold the same id, the pack whose folder sorts last wins,
                        // because files are walked in sorted order; Minecraft uses pack order
                        // instead.
                        found.put(id, new Resource(file));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }
}
