/*
 * Records whether three other audio mods are loaded, by testing their mod ids through a predicate
 * the caller supplies, then logs one line per mod. The results are public static flags that read
 * false until init runs. Each call to init reassigns every flag, so a repeat call replaces the
 * earlier results.
 */
package me.zenrotix.conductor;

import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Compatibility guard for external audio mods.
 *
 * Detects Sound Physics Remastered, Presence Footsteps, and Audio Engine Tweaks
 * and logs the result.
 */
@Environment(EnvType.CLIENT)
public class CompatibilityGuard {

    public static boolean sprDetected = false;
    public static boolean sprYieldPlay = false; // always false
    public static boolean pfDetected = false;
    public static boolean aetDetected = false;

    /**
     * The predicate decides what counts as loaded. ConductorMod passes the loader's isModLoaded
     * and runs init at client start, so code reading the flags earlier sees false.
     */
    public static void init(Predicate<String> isModLoaded) {
        sprDetected = isModLoaded.test("sound_physics_remastered");
        pfDetected = isModLoaded.test("presencefootsteps");
        aetDetected = isModLoaded.test("audio_engine_tweaks");
        sprYieldPlay = false;
        logCompat();
    }

    private static void logCompat() {
        ConductorMod.LOGGER.info("[Conductor/Compat] Compatibility scan complete:");
        ConductorMod.LOGGER.info("[Conductor/Compat]   Sound Physics Remastered - {} (sound_physics_remastered) - {}",
            sprDetected ? "detected" : "not detected", sprDetected ? "coexisting" : "n/a");
        ConductorMod.LOGGER.info("[Conductor/Compat]   Presence Footsteps       - {} (presencefootsteps) - {}",
            pfDetected ? "detected" : "not detected", pfDetected ? "coexisting" : "n/a");
        ConductorMod.LOGGER.info("[Conductor/Compat]   Audio Engine Tweaks      - {} (audio_engine_tweaks) - {}",
            aetDetected ? "detected" : "not detected", aetDetected ? "coexisting" : "n/a");
    }
}
