/*
 * Holds the mod's settings as public static flags with built-in defaults, and reads or writes them
 * as a Java properties file in a given directory. initialize creates the file with default keys if
 * it is absent, then loads it and overwrites three of the flags. save writes the current values
 * back. A read or write error is logged and leaves the flags as they were. debugEnabled is neither
 * read from nor written to the file, so it keeps its default unless code sets it.
 */
package me.zenrotix.conductor;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Simple properties-based config for Conductor.
 */
public class ConductorConfig {
    private static final String CONFIG_FILE = "conductor.properties";

    /** Master toggle for the async audio pipeline. */
    public static boolean enabled = true;

    /** Whether the sound system play mixin is enabled. */
    public static boolean mixinSoundSystemPlayEnabled = true;

    /** Whether the sound system tick mixin is enabled. */
    public static boolean mixinSoundSystemTickEnabled = true;

    /** Controls debug logging. */
    public static boolean debugEnabled = false;

    /**
     * Load config from the default Fabric config directory.
     * Writes conductor.properties with commented defaults if absent.
     */
    public static void initialize() {
        // Delegates to the Path overload with the loader's config directory; that overload lets
        // any other directory be used.
        initialize(FabricLoader.getInstance().getConfigDir());
    }

    /**
     * Load config from a specified directory.
     */
    public static void initialize(Path configDir) {
        Path configFile = configDir.resolve(CONFIG_FILE);
        // The default file is written first so the read below finds it. If that write fails, the
        // method returns and every flag keeps its current value.
        if (!Files.exists(configFile)) {
            try (BufferedWriter writer = Files.newBufferedWriter(configFile)) {
                writer.write("# Conductor Configuration\n");
                writer.write("# https://modsite.example/project\n");
                writer.write("\n");
                writer.write("# Master toggle for async audio pipeline\n");
                writer.write("conductor.enabled=true\n");
                writer.write("\n");
                writer.write("# Per-mixin disable keys (restart required to take effect)\n");
                writer.write("# Set to false to disable individual Conductor Mixins.\n");
                writer.write("# Useful for diagnosing conflicts with other audio mods.\n");
                writer.write("conductor.mixin.sound_system_play=true\n");
                writer.write("conductor.mixin.sound_system_tick=true\n");
            } catch (IOException e) {
                ConductorMod.LOGGER.error("[Conductor] Failed to write config", e);
                return;
            }
        }

        Properties props = new Properties();
        try (InputStream is = Files.newInputStream(configFile)) {
            // Properties.load skips lines starting with #, so the comment lines written above are
            // ignored.
            props.load(is);
        } catch (IOException e) {
            ConductorMod.LOGGER.error("[Conductor] Failed to read config — using defaults", e);
            return;
        }

        // A missing key counts as "true". Boolean.parseBoolean gives true only for "true" in any
        // letter case, so a value such as "yes" turns the feature off.
        enabled = Boolean.parseBoolean(props.getProperty("conductor.enabled", "true"));
        mixinSoundSystemPlayEnabled = Boolean.parseBoolean(
            props.getProperty("conductor.mixin.sound_system_play", "true"));
        mixinSoundSystemTickEnabled = Boolean.parseBoolean(
            props.getProperty("conductor.mixin.sound_system_tick", "true"));

        ConductorMod.LOGGER.info("[Conductor] Config loaded: play mixin={}, tick mixin={}",
            mixinSoundSystemPlayEnabled, mixinSoundSystemTickEnabled);
    }

    /**
     * Save current config values to a specified directory.
     */
    public static void save(Path configDir) {
        Path configFile = configDir.resolve(CONFIG_FILE);
        Properties props = new Properties();
        props.setProperty("conductor.enabled", String.valueOf(enabled));
        props.setProperty("conductor.mixin.sound_system_play", String.valueOf(mixinSoundSystemPlayEnabled));
        props.setProperty("conductor.mixin.sound_system_tick", String.valueOf(mixinSoundSystemTickEnabled));
        // Replaces the whole file with a header, a timestamp comment and the three keys, so
        // hand-written comments in the existing file are lost.
        try (BufferedWriter writer = Files.newBufferedWriter(configFile)) {
            props.store(writer, "Conductor Configuration");
        } catch (IOException e) {
            ConductorMod.LOGGER.error("[Conductor] Failed to save config", e);
        }
    }

    /**
     * Save to default config directory.
     */
    public static void save() {
        save(FabricLoader.getInstance().getConfigDir());
    }
}
