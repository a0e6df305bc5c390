package me.zenrotix.conductor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_4235;

/**
 * Pairs an original SoundInstance with the SourceManager allocated for it at dispatch.
 *
 * @param originalSound    The original SoundInstance
 * @param sourceManager    The allocated SourceManager
 */
@Environment(EnvType.CLIENT)
public record CompletedHandleEntry(
    class_1113 originalSound,
    class_4235.class_4236 sourceManager
) {}
