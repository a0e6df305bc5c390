package me.zenrotix.conductor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3419;

/**
 * Immutable data of a queued sound play, handed from the producer to the dispatch worker.
 * The sound itself is resolved lazily from soundId at dispatch time.
 */
@Environment(EnvType.CLIENT)
public record SoundEventRecord(
    class_2960 soundId,                  // lazy sound resolution key
    class_243 position,                 // world position as immutable vector
    float volume,
    float pitch,
    class_3419 category,
    class_1113.class_1114 attenuationType,
    boolean relative
) {}
