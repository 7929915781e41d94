// Stand-in for Architectury's Platform: the game folder the host was started in.
package dev.architectury.platform;

import java.nio.file.Path;

public final class Platform {
    private static Path gameFolder = Path.of(".");

    private Platform() {
    }

    public static void setGameFolder(Path folder) {
        gameFolder = folder;
    }

    public static Path getConfigFolder() {
        return gameFolder.resolve("config");
    }
}
