// Stand-in for Architectury's Platform: the game folder the host was started in, and its side, a client.
package dev.architectury.platform;

import dev.architectury.utils.Env;

import java.nio.file.Path;

public final class Platform {
    private static Path gameFolder = Path.of(".");

    private Platform() {
    }

    public static void setGameFolder(Path folder) {
        gameFolder = folder;
    }

    public static Env getEnvironment() {
        // Always CLIENT in this stub; Architectury reports the side actually running.
        return Env.CLIENT;
    }

    public static Path getConfigFolder() {
        return gameFolder.resolve("config");
    }
}
