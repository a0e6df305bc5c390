/*
 * Registers a client-side "/conductor" command with two subcommands that act on the shared static
 * ConductorConfig state: "debug" flips the debug-logging flag and "reload" re-reads the config
 * through ConductorConfig.initialize(). Both log the outcome and return 1 to Brigadier as success.
 */
package me.zenrotix.conductor.command;

import me.zenrotix.conductor.ConductorConfig;
import me.zenrotix.conductor.ConductorMod;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;

@Environment(EnvType.CLIENT)
public class ConductorCommand {

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register(
            (dispatcher, registryAccess) -> dispatcher.register(
                ClientCommandManager.literal("conductor")
                    .then(ClientCommandManager.literal("debug")
                        .executes(ctx -> {
                            // The flag is toggled, not set, so each run flips whatever the current
                            // state is, and the mixins see the new value on their next call.
                            ConductorConfig.debugEnabled = !ConductorConfig.debugEnabled;
                            ConductorMod.LOGGER.info("[Conductor/Debug] Debug logging {}",
                                ConductorConfig.debugEnabled ? "ENABLED" : "DISABLED");
                            return 1;
                        }))
                    .then(ClientCommandManager.literal("reload")
                        .executes(ctx -> {
                            ConductorConfig.initialize();
                            ConductorMod.LOGGER.info("[Conductor] Config reloaded from disk");
                            return 1;
                        }))
            )
        );
    }
}
