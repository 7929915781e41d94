// Stand-in for Minecraft's ResourceManager: reads data/<namespace>/<path> from every pack under <world>/datapacks.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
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

    /** Files under data/<namespace>/<path>/ of each pack, by id namespace:<path>/<rest>; a later pack wins. */
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        try {
            for (Path pack : list(this.datapacks)) {
                for (Path namespace : list(pack.resolve("data"))) {
                    Path root = namespace.resolve(path);
                    if (!Files.isDirectory(root)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                            String rest = root.relativize(file).toString().replace('\\', '/');
                            Identifier id = Identifier.tryParse(namespace.getFileName() + ":" + path + "/" + rest);
                            if (id != null && filter.test(id)) {
                                found.put(id, new Resource(file));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    private static List<Path> list(Path folder) throws IOException {
        if (!Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> entries = Files.list(folder)) {
            return entries.filter(Files::isDirectory).sorted().toList();
        }
    }
}
