// Stand-in for Minecraft's client main: starts the mods, then turns each line of standard input into a game event.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1102;
import net.minecraft.class_1140;
import net.minecraft.class_1144;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3264;
import net.minecraft.class_3302;
import net.minecraft.class_340;
import net.minecraft.class_3419;
import net.minecraft.class_437;
import net.minecraft.class_638;

public class Main {
    public static final class_310 CLIENT = class_310.method_1551();
    public static final CommandDispatcher<FabricClientCommandSource> COMMANDS = new CommandDispatcher<>();
    public static class_1140 soundSystem;
    private static class_437 screen;

    public static void main(String[] args) throws IOException {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && handle(line)) { }
    }

    /** Runs the `client` entrypoints, registers the client commands and fires CLIENT_STARTED */
    public static void start() {
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        // Passes null as the registry access, where Fabric hands the callbacks the game's command
        // registry access.
        ClientCommandRegistrationCallback.EVENT.invoker().register(COMMANDS, null);
        soundSystem = new class_1140(new class_1144());
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(CLIENT);
    }

    /** Runs one input line as a game event; false once the client quits */
    public static boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "join" -> {
                    CLIENT.field_1687 = new class_638();
                    // Handler and packet sender are null; Fabric's JOIN event passes the live
                    // connection handler and sender.
                    ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, CLIENT);
                }
                case "play" -> {
                    class_1102 sound = new class_1102(class_2960.method_60654(words[1]), category(words[2]),
                            Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]),
                            words.length > 6 ? Float.parseFloat(words[6]) : 1.0f,
                            words.length > 7 ? Float.parseFloat(words[7]) : 1.0f) { };
                    System.out.println("play " + words[1] + ": " + soundSystem.method_4854(sound));
                }
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        if (CLIENT.field_1687 != null) CLIENT.field_1687.tick();
                        soundSystem.method_20185(false);
                    }
                }
                case "stop" -> soundSystem.method_4882();
                case "f3" -> {
                    class_332 context = new class_332();
                    new class_340().method_1846(context);
                    context.left.forEach(System.out::println);
                }
                case "config" -> config(words);
                case "reload" -> {
                    for (IdentifiableResourceReloadListener listener : ResourceManagerHelper.get(class_3264.field_14188).listeners) {
                        // Runs each reload inline on this thread with an already completed
                        // barrier, unlike Minecraft, which spreads reloads over background and
                        // main-thread executors.
                        listener.method_25931(new class_3302.class_11558(), Runnable::run, CompletableFuture::completedFuture, Runnable::run).join();
                    }
                    System.out.println("Resources reloaded");
                }
                case "disconnect" -> {
                    // The handler is null; Fabric's DISCONNECT event passes the connection handler
                    // that closed.
                    ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, CLIENT);
                    CLIENT.field_1687 = null;
                }
                case "quit" -> {
                    ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(CLIENT);
                    return false;
                }
                default -> {
                    if (!line.startsWith("/")) {
                        System.out.println("Unknown input: " + line);
                    } else {
                        // The command source is null; Fabric runs client commands with a
                        // FabricClientCommandSource for the player.
                        COMMANDS.execute(line.substring(1), null);
                    }
                }
            }
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        } catch (RuntimeException e) {
            System.out.println("Bad input: " + line + " (" + e + ")");
        }
        return true;
    }

    private static class_3419 category(String name) {
        for (class_3419 category : class_3419.values()) {
            if (category.method_14840().equals(name)) return category;
        }
        throw new IllegalArgumentException("unknown category " + name);
    }

    /** config: opens the Mod Menu screen; config <n>: toggles entry n; config save */
    private static void config(String[] words) {
        if (words.length == 1) {
            for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                // The parent screen passed is null; Mod Menu passes the screen the config screen
                // was opened from.
                screen = api.getModConfigScreenFactory().create(null);
                System.out.println(screen);
            }
        } else if (words[1].equals("save")) {
            boolean restart = ((ClothConfigScreen) screen).save();
            System.out.println("Saved" + (restart ? "; restart required for the changes to take effect" : ""));
        } else {
            System.out.println(((ClothConfigScreen) screen).toggle(Integer.parseInt(words[1])));
        }
    }
}
