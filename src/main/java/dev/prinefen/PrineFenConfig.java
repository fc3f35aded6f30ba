/*
 * Keeps one shared settings object: load() replaces it from a JSON file under the working
 * directory, and get() returns whichever object is current. A missing file is created, along with
 * its folder, holding the defaults as pretty-printed JSON. A file that cannot be read or parsed is
 * logged and skipped.
 */
package dev.prinefen;

import static dev.prinefen.PrineFenMod.LOGGER;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The mod's settings in config/prinefen.json. An unreadable file leaves the defaults in use.
 */
public final class PrineFenConfig {
    private static final Path FILE = Path.of("config", "prinefen.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Data data = new Data();

    private PrineFenConfig() {}

    /**
     * Fields absent from the file keep these defaults.
     */
    public static final class Data {
        public double spawnChance = 0.25D;
        public int raidPlayerRange = 64;
        public int searchRadius = 3;
        public int maxSurfaceVerticalDistance = 8;
        public int maxDownwardSearch = 16;
    }

    public static void load() {
        // Resetting first means a failed read falls back to the defaults rather than to the values
        // from the previous successful load.
        data = new Data();
        try {
            if (Files.notExists(FILE)) {
                Files.createDirectories(FILE.getParent());
                Files.writeString(FILE, GSON.toJson(data));
                return;
            }
            Data read = GSON.fromJson(Files.readString(FILE), Data.class);
            // Gson gives null for a JSON null document, and that would otherwise replace the
            // defaults.
            if (read != null) data = read;
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Raid Warden: could not use {}, keeping the defaults", FILE.toAbsolutePath(), e);
        }
    }

    public static Data get() {
        return data;
    }
}
