/*
 * Client entry point. It loads the config, registers the command, and wires client events to the
 * shared AsyncSoundDispatcher. The dispatcher is not started here; it starts on the first sound
 * play. Stopping the client, disconnecting, or reloading client resources each call quiesce, which
 * stops the worker and discards queued sounds, pending counts and handles. The compatibility scan
 * waits until client start.
 */
package me.zenrotix.conductor;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import me.zenrotix.conductor.command.ConductorCommand;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3302;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Conductor: async audio pipeline decoupling sound processing
 * from the render thread.
 *
 * Loads the config, registers the command, and registers lifecycle hooks
 * that quiesce the AsyncSoundDispatcher on shutdown, disconnect and resource reload.
 */
@Environment(EnvType.CLIENT)
public class ConductorMod implements ClientModInitializer {
    public static final String MOD_ID = "conductor";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        LOGGER.info("[Conductor] Initializing");
        // Loaded first, so ConductorConfig's flags already hold the file's values when the command
        // and the event hooks are registered.
        ConductorConfig.initialize();
        ConductorCommand.register();

        // ── Compatibility guard: scan for SPR/PF/AET at CLIENT_STARTED ──
        ClientLifecycleEvents.CLIENT_STARTED.register(client ->
            CompatibilityGuard.init(FabricLoader.getInstance()::isModLoaded));

        // ── Lifecycle event registrations ──

        // Shutdown / disconnect cleanup
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            LOGGER.info("[Conductor/Pipeline] Client stopping - quiescing dispatcher");
            AsyncSoundDispatcher.INSTANCE.quiesce();
        });
        // Quiescing on disconnect clears the cached sound system and resets engineReady. The next
        // session's first sound play then starts a fresh worker through startIfNeeded.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            LOGGER.info("[Conductor/Pipeline] Disconnected - quiescing dispatcher for session restart");
            AsyncSoundDispatcher.INSTANCE.quiesce();
        });
        ClientPlayConnectionEvents.JOIN.register((handler, packetSender, client) -> {
            LOGGER.info("[Conductor/Pipeline] Joined world - dispatcher will start on first sound play");
        });

        // Resource reload listener with safe drain
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(
            new IdentifiableResourceReloadListener() {
                @Override
                public class_2960 getFabricId() {
                    return class_2960.method_60655(MOD_ID, "reload_drain");
                }
                // Runs when a client resource reload begins. quiesce runs right here on the
                // calling thread and may wait up to 500 ms for the worker to exit. The listener
                // then returns the synchronizer's future for null: it has nothing to prepare, so
                // it just waits at the reload barrier, and no apply step follows.
                @Override
                public CompletableFuture<Void> method_25931(class_3302.class_11558 store,
                        Executor prepareExecutor, class_3302.class_4045 synchronizer, Executor applyExecutor) {
                    AsyncSoundDispatcher.INSTANCE.quiesce();
                    LOGGER.info("[Conductor/Pipeline] Queue drained for resource reload");
                    // Quiesce immediately, then wait at the reload barrier
                    return synchronizer.method_18352(null);
                }
            });

        LOGGER.info("[Conductor] Lifecycle events registered");
    }
}
