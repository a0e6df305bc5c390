/*
 * Starts the client once for the whole class and feeds it text lines through Main.handle. It then
 * checks what the client prints, the config file on disk and the sound system's books, read
 * through SoundSystemAccessor. Captured output is emptied before each test. After each test the
 * shared dispatcher is quiesced, the sound thread is drained, the config flags are restored and
 * the booked sounds are cleared.
 */
package me.zenrotix.conductor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import me.zenrotix.conductor.mixin.accessor.SoundSystemAccessor;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_1102;
import net.minecraft.class_1113;
import net.minecraft.class_1117;
import net.minecraft.class_1140;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3419;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs, driven through the stand-in client's input lines (tests work in target/). */
class ConductorTest {
    /**
     * Collects everything printed to stdout and stderr, and run and await read it.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    /**
     * Relative to the working directory, and deleted before start so that the client writes a
     * fresh file.
     */
    private static final Path CONFIG = Path.of("config", "conductor.properties");
    private static final AsyncSoundDispatcher DISPATCHER = AsyncSoundDispatcher.INSTANCE;

    @BeforeAll
    static void startClient() throws IOException {
        // Order matters: the old file goes and output is redirected before Main.start, so start
        // writes the default config and its printing is captured. The autoflush stream puts each
        // println into OUT at once.
        Files.deleteIfExists(CONFIG);
        PrintStream captured = new PrintStream(OUT, true);
        System.setOut(captured);
        System.setErr(captured);
        Main.start();
    }

    @BeforeEach
    void clearOutput() {
        OUT.reset();
    }

    @AfterEach
    void quiesce() {
        DISPATCHER.quiesce();
        // let dispatches the worker began finish on the sound thread, then forget their handles
        CompletableFuture.runAsync(() -> { }, books().conductor$getTaskQueue()).join();
        DISPATCHER.getCompletedHandles().clear();
        // Undoes the switches that tests flip, directly or by reloading a config file, so none of
        // them leaks into the next test.
        ConductorConfig.enabled = ConductorConfig.mixinSoundSystemPlayEnabled = ConductorConfig.mixinSoundSystemTickEnabled = true;
        ConductorConfig.debugEnabled = false;
        // Empties what the vanilla path booked, so that counts such as the three sources asserted
        // later start from zero.
        books().conductor$getSources().clear();
        books().conductor$getSounds().clear();
    }

    private static SoundSystemAccessor books() {
        return (SoundSystemAccessor) Main.soundSystem;
    }

    /**
     * Returns all output since the last reset, not just these lines, so a second run in one test
     * still sees the first run's text.
     */
    private static String run(String... lines) {
        for (String line : lines) Main.handle(line);
        return OUT.toString();
    }

    /**
     * Spins without sleeping until done holds. It fails after 5 s (5_000_000_000 ns) and shows the
     * output so far.
     */
    private static void await(BooleanSupplier done) {
        long end = System.nanoTime() + 5_000_000_000L;
        while (!done.getAsBoolean()) assertTrue(System.nanoTime() < end, "timed out; output:\n" + OUT);
    }

    private static void awaitDispatch() {
        await(() -> !DISPATCHER.getCompletedHandles().isEmpty());
    }

    @Test
    void startWritesCommentedConfigAndRegistersReloadListener() throws IOException {
        String config = Files.readString(CONFIG);
        assertTrue(config.contains("# Per-mixin disable keys") && config.contains("conductor.mixin.sound_system_play=true"));
        // The reload listener must be the first one registered, under id conductor:reload_drain.
        assertEquals("conductor:reload_drain",
                ResourceManagerHelper.get(class_3264.field_14188).listeners.get(0).getFabricId().toString());
    }

    @Test
    void compatibilityScanAsksTheLoader() {
        // src/test/resources/fabric.mod.json puts presencefootsteps on the class path
        assertTrue(CompatibilityGuard.pfDetected);
        assertFalse(CompatibilityGuard.sprDetected || CompatibilityGuard.aetDetected);
    }

    @Test
    void playIsQueuedAndPlayedByTheWorker() {
        // Arguments are id, category, x y z, volume and pitch. STARTED is already printed when run
        // returns, before the worker plays the sound.
        String out = run("join", "play minecraft:block.stone.break block 1 64 -2 0.5 1.2");
        assertTrue(out.contains("play minecraft:block.stone.break: STARTED"), out);
        awaitDispatch();
        // Printed by the source when it plays: 1 64 -2 become the doubles (1.0, 64.0, -2.0).
        await(() -> OUT.toString().contains("at (1.0, 64.0, -2.0) volume 0.5 pitch 1.2"));
        assertTrue(books().conductor$getSources().isEmpty(), "not on the vanilla path");
    }

    @Test
    void categoryAtTheSourceLimitAnswersNotStarted() {
        for (int i = 0; i < AsyncSoundDispatcher.MAX_SOUNDS_PER_CATEGORY; i++) {
            books().conductor$getSounds().put(class_3419.field_15245, new class_1102(null, class_3419.field_15245, 0, 0, 0, 1, 1) { });
        }
        String out = run("join", "play minecraft:block.stone.break block 0 0 0", "play minecraft:entity.zombie.ambient hostile 0 0 0");
        // The limit is per category: block is refused while hostile, with nothing booked, still
        // starts.
        assertTrue(out.contains("block.stone.break: NOT_STARTED") && out.contains("zombie.ambient: STARTED"), out);
    }

    @Test
    void vanillaPathForTickableMusicUnknownIdAndDisabledMixin() {
        class Tickable extends class_1102 implements class_1117 {
            Tickable() {
                super(class_2960.method_60654("block.stone.break"), class_3419.field_15245, 0, 0, 0, 1, 1);
            }
        }
        run("join");
        // A tickable sound takes the vanilla play, which must answer field_60954.
        assertEquals(class_1140.class_11518.field_60954, Main.soundSystem.method_4854(new Tickable()));
        String out = run("play minecraft:music.game music 0 0 0", "play minecraft:nothing.here block 0 0 0");
        ConductorConfig.mixinSoundSystemPlayEnabled = false;
        // The sources end at three: the tickable, music and this block play; the unknown id never
        // starts.
        out = run("play minecraft:block.stone.break block 0 0 0");
        // out also holds the two lines above, because run returns everything since the reset.
        assertTrue(out.contains("music.game: STARTED") && out.contains("nothing.here: NOT_STARTED"), out);
        // the vanilla play books its sounds at once; a queued one waits for a tick
        assertEquals(3, books().conductor$getSources().size());
        // a record whose id the worker cannot resolve is still taken off the pending count
        DISPATCHER.enqueue(new Tickable(), new SoundEventRecord(class_2960.method_60654("nothing.here"),
                null, 1, 1, class_3419.field_15256, null, false));
        await(() -> DISPATCHER.getPendingCount(class_3419.field_15256) == 0);
    }

    @Test
    void tickDrainsCompletedHandlesUnlessSwitchedOff() {
        // With the tick mixin off, a finished dispatch stays unbooked through a tick.
        ConductorConfig.mixinSoundSystemTickEnabled = false;
        run("join", "play minecraft:block.stone.break block 1 2 3");
        awaitDispatch();
        run("tick");
        assertTrue(books().conductor$getSources().isEmpty());
        ConductorConfig.mixinSoundSystemTickEnabled = true;
        run("tick");
        class_1113 sound = books().conductor$getSources().keySet().iterator().next();
        assertTrue(books().conductor$getSounds().get(class_3419.field_15245).contains(sound));
        // The recorded start tick is one below the current count, so the counter has moved on once
        // since booking.
        assertEquals(books().conductor$getTicks() - 1, books().conductor$getSoundStartTicks().get(sound), "sound system ticks");
        assertTrue(DISPATCHER.getCompletedHandles().isEmpty());
    }

    @Test
    void debugOverlayShowsQueueAndLatencyOrFallback() {
        String out = run("join", "play minecraft:block.stone.break block 0 0 0", "f3");
        // Shows queued records against a capacity of 2048, with latency in ms to one decimal, such
        // as 0.4ms.
        assertTrue(out.matches("(?s).*Conductor \\| queue: \\d+/2048 \\| latency: \\d+\\.\\dms.*"), out);
        assertTrue(run("disconnect", "f3").contains("Conductor | FALLBACK (vanilla audio)"));
    }

    @Test
    void debugCommandTogglesDebugLines() {
        // Debug is switched on before join; the DISPATCHED line comes from the worker, so the test
        // waits for it.
        run("/conductor debug", "join", "play minecraft:block.stone.break block 1 2 3");
        await(() -> OUT.toString().contains("DISPATCHED  sound:minecraft:block.stone.break"));
        String out = OUT.toString();
        assertTrue(out.contains("Debug logging ENABLED") && out.contains("CAUGHT") && out.contains("QUEUED"), out);
        run("/conductor debug");
        assertFalse(ConductorConfig.debugEnabled);
    }

    @Test
    void reloadCommandRereadsTheConfigFile() throws IOException {
        String saved = Files.readString(CONFIG);
        // Either line alone must leave the engine not ready and send the play down the vanilla
        // path, which books one source at once.
        for (String off : List.of("conductor.mixin.sound_system_play=false", "conductor.enabled=false")) {
            Files.writeString(CONFIG, off + "\n");
            try {
                run("/conductor reload", "join", "play minecraft:block.stone.break block 1 2 3");
            } finally {
                // Restored in finally so that a failure leaves no disabled file behind; the
                // in-memory flags set by the reload are reset by quiesce.
                Files.writeString(CONFIG, saved);
            }
            assertFalse(DISPATCHER.isEngineReady(), off);
            assertEquals(1, books().conductor$getSources().size(), off);
            // Cleared by hand because quiesce runs only after the whole test, and the next pass
            // again expects exactly one source.
            books().conductor$getSources().clear();
        }
    }

    @Test
    void unknownOrIncompleteCommandPrintsAnError() {
        String out = run("/conductor", "/conductor nope");
        assertTrue(out.contains("Incomplete command: conductor") && out.contains("Unknown command: conductor nope"), out);
    }

    @Test
    void configScreenFromModMenuSavesTheToggle() throws IOException {
        String saved = Files.readString(CONFIG);
        try {
            // Lists the screen, toggles entry 1 (Async Sound Play) from true to false and saves.
            // That entry needs a restart, so the changed value prints the restart notice.
            String out = run("config", "config 1", "config save");
            assertTrue(out.contains("1. Async Sound Play: true") && out.contains("restart required for the changes"), out);
            String config = Files.readString(CONFIG);
            assertTrue(config.contains("conductor.mixin.sound_system_play=false") && config.contains("conductor.enabled=true"), config);
        } finally {
            Files.writeString(CONFIG, saved);
        }
    }

    @Test
    void disconnectReloadAndStopQuiesceUntilTheNextPlay() {
        // Each event must quiesce the dispatcher, so the engine is no longer ready and the
        // completed handles are dropped.
        for (String event : List.of("disconnect", "reload", "quit")) {
            run("join", "play minecraft:block.stone.break block 0 0 0");
            awaitDispatch();
            assertTrue(DISPATCHER.isEngineReady());
            run(event);
            assertFalse(DISPATCHER.isEngineReady(), event);
            assertTrue(DISPATCHER.getCompletedHandles().isEmpty(), event);
        }
        assertTrue(OUT.toString().contains("Queue drained for resource reload"));
    }
}
