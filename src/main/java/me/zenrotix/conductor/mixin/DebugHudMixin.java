package me.zenrotix.conductor.mixin;

import java.util.List;

import me.zenrotix.conductor.AsyncSoundDispatcher;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_340;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects a single additional line into the left side of the F3 debug overlay
 * showing Conductor's queue backpressure and rolling render-thread intercept latency.
 * HEAD injection cannot cancel the vanilla text render.
 */
@Mixin(class_340.class)
@Environment(EnvType.CLIENT)
public class DebugHudMixin {

    @Inject(
            method = "drawText(Lnet/minecraft/client/gui/DrawContext;Ljava/util/List;Z)V",
            at = @At("HEAD"))
    private void conductor$addOverlayLine(class_332 context, List<String> lines, boolean left,
                                          CallbackInfo ci) {
        // drawText runs once per column; only the left column gets the line, so it is not added
        // twice.
        if (!left) return;

        AsyncSoundDispatcher dispatcher = AsyncSoundDispatcher.INSTANCE;
        String line;

        // The engine starts lazily on the first intercepted play, so until then the overlay shows
        // fallback instead of queue stats.
        if (!dispatcher.isEngineReady()) {
            line = "Conductor | FALLBACK (vanilla audio)";
        } else {
            line = String.format("Conductor | queue: %d/%d | latency: %.1fms",
                    dispatcher.getQueue().size(), AsyncSoundDispatcher.QUEUE_CAPACITY,
                    dispatcher.getRollingAverageLatencyMs());
        }

        // Appending at HEAD, before vanilla draws the list, makes the line render with the others;
        // the list must be mutable.
        lines.add(line);
    }
}
