/*
 * Runs at the start of each SoundSystem tick to feed finished pipeline work back into vanilla
 * bookkeeping. It publishes a WorldStateSnapshot of the current world tick, drains the
 * dispatcher's completed-handle queue into the SoundSystem's sources, sounds and start-tick maps,
 * then evicts stopped sources. Nothing happens until the engine has been started by the play
 * interceptor.
 */
package me.zenrotix.conductor.mixin;

import java.util.Map;

import me.zenrotix.conductor.AsyncSoundDispatcher;
import me.zenrotix.conductor.CompletedHandleEntry;
import me.zenrotix.conductor.ConductorConfig;
import me.zenrotix.conductor.WorldStateSnapshot;
import me.zenrotix.conductor.mixin.accessor.SoundSystemAccessor;

import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_310;
import net.minecraft.class_4235;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects at HEAD of SoundSystem.tick().
 * Owns: WorldStateSnapshot update, completedHandles drain, source eviction.
 * Engine startup happens lazily on the first interceptPlay call.
 */
@Mixin(class_1140.class)
public class SoundSystemTickMixin {

    @Inject(method = "tick(Z)V", at = @At("HEAD"))
    private void conductor$drainCompletedHandles(boolean paused, CallbackInfo ci) {
        // Only the tick toggle is checked here, not ConductorConfig.enabled, so draining continues
        // while the play interceptor is off as long as the engine is ready.
        if (!ConductorConfig.mixinSoundSystemTickEnabled) {
            return; // Passthrough mode: disabled via config
        }

        AsyncSoundDispatcher dispatcher = AsyncSoundDispatcher.INSTANCE;
        if (!dispatcher.isEngineReady()) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1687 != null) {
            long tick = mc.field_1687.method_75260();
            dispatcher.updateSnapshot(new WorldStateSnapshot(tick));
        }

        // Register completed handles with the vanilla sound bookkeeping
        SoundSystemAccessor accessor = (SoundSystemAccessor) this;
        Map<class_1113, class_4235.class_4236> sources = accessor.conductor$getSources();
        int currentTick = accessor.conductor$getTicks();

        CompletedHandleEntry entry;
        // The queue is polled until empty, so every handle completed before this point is
        // registered in this tick and stamped with the same start tick.
        while ((entry = dispatcher.getCompletedHandles().poll()) != null) {
            sources.put(entry.originalSound(), entry.sourceManager());
            // A sound without a category is still added to sources and start ticks but kept out of
            // the category multimap.
            if (entry.originalSound().method_4774() != null) {
                accessor.conductor$getSounds().put(entry.originalSound().method_4774(), entry.originalSound());
            }
            accessor.conductor$getSoundStartTicks().put(entry.originalSound(), currentTick);
        }

        dispatcher.evictStoppedSources();
    }
}
