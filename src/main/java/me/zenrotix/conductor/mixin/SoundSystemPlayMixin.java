/*
 * Cancels vanilla SoundSystem.play() for eligible sounds and hands them to AsyncSoundDispatcher as
 * SoundEventRecord snapshots. Sounds are left to vanilla when config disables interception, when
 * they are tickable or music, when the engine cannot be started, or when their sound set or id
 * does not resolve. Accepted sounds are checked against a per-category limit that counts both
 * vanilla-tracked sounds and those still pending in the dispatcher, then enqueued; the returned
 * result tells the caller whether the play was taken. Priority 2000 orders this injection relative
 * to other mixins on the same method.
 */
package me.zenrotix.conductor.mixin;

import me.zenrotix.conductor.AsyncSoundDispatcher;
import me.zenrotix.conductor.ConductorConfig;
import me.zenrotix.conductor.ConductorMod;
import me.zenrotix.conductor.SoundEventRecord;
import me.zenrotix.conductor.mixin.accessor.SoundSystemAccessor;

import net.minecraft.class_1102;
import net.minecraft.class_1113;
import net.minecraft.class_1117;
import net.minecraft.class_1140;
import net.minecraft.class_1144;
import net.minecraft.class_1146;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts SoundSystem.play() at HEAD and redirects supported sounds to the
 * Conductor worker pipeline. Unsupported sounds fall through to the vanilla path.
 */
@Mixin(value = class_1140.class, priority = 2000)
public class SoundSystemPlayMixin {

    @Inject(method = "play(Lnet/minecraft/client/sound/SoundInstance;)Lnet/minecraft/client/sound/SoundSystem$PlayResult;", at = @At("HEAD"), cancellable = true)
    private void conductor$interceptPlay(class_1113 sound,
                                         CallbackInfoReturnable<class_1140.class_11518> cir) {
        if (!ConductorConfig.enabled || !ConductorConfig.mixinSoundSystemPlayEnabled) {
            return; // Passthrough mode: disabled via config
        }

        if (sound instanceof class_1117) {
            return; // tickable sound
        }

        if (sound.method_4774() == class_3419.field_15253) {
            return; // MUSIC
        }

        AsyncSoundDispatcher dispatcher = AsyncSoundDispatcher.INSTANCE;

        // The engine is started lazily from the first intercepted play, using this SoundSystem;
        // the second check catches a start that did not succeed and leaves the sound to vanilla.
        if (!dispatcher.isEngineReady()) {
            dispatcher.startIfNeeded((class_1140) (Object) this);
            if (!dispatcher.isEngineReady()) {
                return; // engine not ready — fall through to vanilla
            }
        }

        // Only sounds of this subtype are resolved against the sound manager here; other sound
        // types skip this check and go on with their id.
        if (sound instanceof class_1102 abstractSound) {
            class_1144 soundManager =
                    ((SoundSystemAccessor) this).conductor$getSoundManager();
            if (soundManager == null) {
                return;
            }
            class_1146 soundSet = abstractSound.method_4783(soundManager);
            if (soundSet == null) {
                return; // missing sound file — fall through to vanilla for resolution
            }
        }

        class_2960 soundId = sound.method_4775();
        if (soundId == null) {
            return; // fall through to vanilla path
        }

        // Timing starts after all early returns, so only record building, the limit check and the
        // enqueue are measured; the limit-rejection branch returns before any time is recorded.
        long rtStart = System.nanoTime();

        SoundEventRecord record = new SoundEventRecord(
                soundId,
                new class_243(sound.method_4784(), sound.method_4779(), sound.method_4778()),
                sound.method_4781(),
                sound.method_4782(),
                sound.method_4774(),
                sound.method_4777(),
                sound.method_4787());

        // Reject when active plus pending sounds of this category reach the source limit
        int vanillaActive = ((SoundSystemAccessor) this).conductor$getSounds().get(sound.method_4774()).size();
        int pipelinePending = dispatcher.getPendingCount(sound.method_4774());
        // The comparison is inclusive: with a limit of 8, for example, 5 active plus 3 pending
        // gives 8 and the play is rejected.
        if (vanillaActive + pipelinePending >= AsyncSoundDispatcher.MAX_SOUNDS_PER_CATEGORY) {
            cir.setReturnValue(class_1140.class_11518.field_60956);
            cir.cancel();
            return;
        }

        if (ConductorConfig.debugEnabled) {
            ConductorMod.LOGGER.info(
                    "[Conductor/Debug] {}sound:{} pos:({}, {}, {}) cat:{}",
                    String.format("%-12s", "CAUGHT"),
                    soundId,
                    String.format("%.1f", sound.method_4784()),
                    String.format("%.1f", sound.method_4779()),
                    String.format("%.1f", sound.method_4778()),
                    sound.method_4774().name());
        }

        // Both outcomes reach the cancel at the end, so vanilla never runs its play body for a
        // sound that gets this far; only the returned result differs between accepted and refused
        // enqueues.
        boolean enqueued = dispatcher.enqueue(sound, record);
        if (enqueued) {
            ((SoundSystemAccessor) this).conductor$getSoundEndTicks().put(sound, 1073741823);
            cir.setReturnValue(class_1140.class_11518.field_60954);
        } else {
            cir.setReturnValue(class_1140.class_11518.field_60956);
        }
        dispatcher.recordRenderThreadTime(System.nanoTime() - rtStart);
        cir.cancel();
    }

}
