package me.zenrotix.conductor;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import me.zenrotix.conductor.mixin.accessor.SoundSystemAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1111;
import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_1144;
import net.minecraft.class_1146;
import net.minecraft.class_3419;
import net.minecraft.class_4225;
import net.minecraft.class_4235;
import net.minecraft.class_4237;
import net.minecraft.class_5819;

import org.lwjgl.openal.AL10;

/**
 * Singleton AsyncSoundDispatcher — consumer side of the producer-consumer
 * sound pipeline.
 * <p>
 * Owns: dispatch worker thread, latency monitoring, engine lifecycle,
 * queue dispatch.
 */
@Environment(EnvType.CLIENT)
public class AsyncSoundDispatcher {
    public static final AsyncSoundDispatcher INSTANCE = new AsyncSoundDispatcher();

    public static final int QUEUE_CAPACITY = 2048;
    public static final int MAX_SOUNDS_PER_CATEGORY = 247;

    private final AsyncSoundQueue queue = new AsyncSoundQueue(QUEUE_CAPACITY);
    private final ConcurrentLinkedQueue<CompletedHandleEntry> completedHandles
            = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean engineReady = new AtomicBoolean(false);
    private final AtomicReference<WorldStateSnapshot> snapshotRef
            = new AtomicReference<>(new WorldStateSnapshot(0));

    /** Original SoundInstance per queued record. Populated in enqueue(),
     *  consumed by dispatchRecord(). */
    private final ConcurrentHashMap<SoundEventRecord, class_1113> originalSounds
            = new ConcurrentHashMap<>();

    // Per-SoundCategory pending counts — incremented at enqueue, decremented at dispatch
    private final ConcurrentHashMap<class_3419, AtomicInteger> pendingCounts
            = new ConcurrentHashMap<>();

    // Accumulated async dispatch time — render-thread blocking time avoided
    private final AtomicLong renderThreadTimeNanos = new AtomicLong(0);

    // Source managers created by the dispatcher, evicted once stopped
    private final Set<class_4235.class_4236> activeSourceManagers
            = ConcurrentHashMap.newKeySet();

    // SoundSystem cached at worker start
    private volatile class_1140 soundSystem;

    // Worker thread reference (for join in quiesce)
    private volatile Thread workerThread;

    // Rolling latency measurement (20-sample window)
    private static final int LATENCY_WINDOW = 20;
    /**
     * Ring buffer of elapsed nanoseconds. The slot is latencyIndex % 20, so the 21st sample
     * overwrites slot 0.
     */
    private final long[] latencySamples = new long[LATENCY_WINDOW];
    private volatile int latencyIndex = 0;
    /**
     * Capped at LATENCY_WINDOW, so before the window fills the average divides only by the samples
     * actually taken.
     */
    private volatile int latencySampleCount = 0;

    private AsyncSoundDispatcher() {
        // No auto-start — lazy init on first sound play via startIfNeeded()
    }

    // ── Lifecycle ──

    /** Start worker on first sound play (lazy init) */
    public void startIfNeeded(class_1140 soundSystem) {
        // compareAndSet lets only one caller start a worker. The flag goes back to false on
        // quiesce or a worker fault, which lets a later call start a fresh worker.
        if (engineReady.compareAndSet(false, true)) {
            // Assigned before the thread starts so runLoop sees it. runLoop treats null as a
            // startup failure.
            this.soundSystem = soundSystem; // Cache instance once
            // Daemon, so a worker still looping cannot keep the JVM alive at exit.
            workerThread = Thread.ofPlatform().name("Conductor Audio Worker").daemon(true).start(this::runLoop);
            ConductorMod.LOGGER.info("[Conductor/Pipeline] Async sound dispatcher started (lazy)");
        }
    }

    // ── Queue Access ──

    /** Producer-side enqueue — returns false if engine not ready or the queue rejects the record */
    public boolean enqueue(class_1113 original, SoundEventRecord record) {
        // Before the first startIfNeeded, after quiesce, or after a worker fault, this returns
        // false without touching any map.
        if (!engineReady.get()) return false;
        // Count and keep the original before offering: the worker may dispatch the record at once
        pendingCounts.computeIfAbsent(record.category(), k -> new AtomicInteger(0)).incrementAndGet();
        originalSounds.put(record, original);
        boolean enqueued = queue.offer(record);
        if (enqueued) {
            if (ConductorConfig.debugEnabled) {
                ConductorMod.LOGGER.info("[Conductor/Debug] {}sound:{} queue_depth:{}",
                    String.format("%-12s", "QUEUED"), record.soundId(), queue.size());
            }
        } else {
            // Undo the increment and mapping made above, so a rejected record leaves no pending
            // count and no stored original. The get is non-null because computeIfAbsent ran first.
            pendingCounts.get(record.category()).decrementAndGet();
            originalSounds.remove(record);
            if (ConductorConfig.debugEnabled) {
                ConductorMod.LOGGER.info("[Conductor/Debug] {}sound:{} cat:{} reason:REJECTED",
                    String.format("%-12s", "DROPPED"), record.soundId(), record.category().name());
            }
        }
        return enqueued;
    }

    /** Record the elapsed time since startNanos into the rolling latency window */
    public void recordLatency(long startNanos) {
        long elapsed = System.nanoTime() - startNanos;
        // Example: with latencyIndex 25 the sample lands in slot 5.
        latencySamples[latencyIndex % LATENCY_WINDOW] = elapsed;
        latencyIndex++;
        if (latencySampleCount < LATENCY_WINDOW) latencySampleCount++;
    }

    /** Rolling average latency in milliseconds */
    public double getRollingAverageLatencyMs() {
        int count = latencySampleCount;
        // With no samples this reports 0.0 instead of dividing by zero.
        if (count == 0) return 0.0;
        long sum = 0;
        for (int i = 0; i < count; i++) {
            sum += latencySamples[i];
        }
        // Example: 20 samples summing 40,000,000 ns average to 2.0 ms.
        return (double) sum / count / 1_000_000.0;
    }

    // ── State ──

    public boolean isEngineReady() {
        return engineReady.get();
    }

    public AsyncSoundQueue getQueue() {
        return queue;
    }

    public ConcurrentLinkedQueue<CompletedHandleEntry> getCompletedHandles() {
        return completedHandles;
    }

    // ── Tick Boundary ──

    public void updateSnapshot(WorldStateSnapshot snapshot) {
        snapshotRef.set(snapshot);
    }

    public WorldStateSnapshot getSnapshot() {
        return snapshotRef.get();
    }

    // ── Cleanup ──

    /**
     * Stop the worker, clear all pending state and wait briefly for the worker to exit.
     * Called from reload listener, DISCONNECT, and STOPPING events.
     */
    public void quiesce() {
        // Cleared first, so enqueue rejects new records and runLoop leaves its loop after the
        // record it is handling.
        engineReady.set(false);
        queue.clear();
        originalSounds.clear();
        completedHandles.clear();
        activeSourceManagers.clear();
        pendingCounts.clear();
        // The render-thread statistic restarts from zero for each session.
        renderThreadTimeNanos.set(0);

        // Give the worker up to 500 ms to stop
        Thread w = workerThread;
        if (w != null && w.isAlive()) {
            try {
                // Bounded wait, so shutdown, disconnect and reload never block more than 500 ms on
                // the worker. The worker is not interrupted; it exits by seeing engineReady false.
                w.join(500);
            } catch (InterruptedException ignored) {
                // Restore the interrupt flag so the caller still sees the interruption.
                Thread.currentThread().interrupt();
            }
        }
        workerThread = null;
        // dispatchRecord returns early when this is null, so a record still being handled after
        // the join stops before using the old sound system.
        soundSystem = null; // Clear cached ref for new session
        ConductorMod.LOGGER.info("[Conductor/Pipeline] Async sound dispatcher quiesced");
    }

    // ── Source Manager Tracking ──

    /** Evict stopped source managers */
    public void evictStoppedSources() {
        activeSourceManagers.removeIf(sm -> {
            try {
                // A true result removes the manager from the set.
                return sm.method_19732();
            } catch (Exception e) {
                // A manager whose check throws is removed too, so it does not stay counted.
                return true;
            }
        });
    }

    public int getActiveSourceCount() {
        return activeSourceManagers.size();
    }

    public int getPendingCount(class_3419 category) {
        AtomicInteger count = pendingCounts.get(category);
        return count == null ? 0 : count.get();
    }

    /** Accumulate dispatch thread time (approximate render-thread time avoided) */
    public void recordRenderThreadTime(long nanos) {
        renderThreadTimeNanos.addAndGet(nanos);
    }

    /** Total render-thread time saved so far in milliseconds */
    public double getRenderThreadTimeSavedMs() {
        return renderThreadTimeNanos.get() / 1_000_000.0;
    }

    // ── Worker ──

    /** Dispatch worker main loop — polls queue, loads sounds, creates sources */
    private void runLoop() {
        ConductorMod.LOGGER.info("[Conductor/Pipeline] Worker thread started: {}",
            Thread.currentThread().getName());

        // Startup state validation
        class_1140 ss = soundSystem;
        // Clearing engineReady makes enqueue return false, so callers keep the vanilla path.
        if (ss == null) {
            ConductorMod.LOGGER.warn("[Conductor/Pipeline] SoundSystem is null at worker startup - falling back to vanilla");
            engineReady.set(false);
            return;
        }
        SoundSystemAccessor startupAccessor = (SoundSystemAccessor) ss;
        class_4235 startupChannel = startupAccessor.conductor$getChannel();
        if (startupChannel == null) {
            ConductorMod.LOGGER.warn("[Conductor/Pipeline] Channel is null at worker startup - falling back to vanilla");
            engineReady.set(false);
            return;
        }

        try {
            // Runs until quiesce or a fault clears engineReady, handling one record per pass.
            while (engineReady.get()) {
                SoundEventRecord record = queue.poll();
                // There is no blocking wait here. The loop polls again at once, so a new record is
                // picked up without a wake-up delay.
                if (record == null) {
                    // Idle — spin-wait hint
                    Thread.onSpinWait();
                    continue;
                }

                dispatchRecord(record);
            }
        } catch (Throwable t) {
            // Any Throwable from dispatchRecord ends the worker, and later enqueue calls return
            // false.
            engineReady.set(false);
            ConductorMod.LOGGER.warn("[Conductor/Pipeline] Worker fault - falling back to vanilla serial audio for rest of session", t);
        }
    }

    private void dispatchRecord(SoundEventRecord record) {
        // Latency is measured from this poll, not from enqueue. It covers loading and source
        // creation.
        long startNanos = System.nanoTime();

        // Removed and decremented before any early return, so every polled record undoes its
        // enqueue bookkeeping whether it plays or is dropped. The result is null if quiesce
        // already cleared the map.
        class_1113 original = originalSounds.remove(record);

        // Decrement pending count on dispatch, played or dropped (incremented at enqueue)
        AtomicInteger pending = pendingCounts.get(record.category());
        if (pending != null) pending.decrementAndGet();

        class_1140 ss = soundSystem;
        if (ss == null) return;

        // Get Channel via Accessor Mixin from cached SoundSystem
        SoundSystemAccessor accessor = (SoundSystemAccessor) ss;
        class_4235 channel = accessor.conductor$getChannel();
        if (channel == null) return;

        // Get SoundManager from SoundSystem
        class_1144 soundManager = accessor.conductor$getSoundManager();
        if (soundManager == null) return;

        class_1146 weightedSet = soundManager.method_4869(record.soundId());
        // An unknown id is logged and dropped; nothing is retried.
        if (weightedSet == null) {
            ConductorMod.LOGGER.warn("[Conductor/Pipeline] No sound found for ID: {}", record.soundId());
            if (ConductorConfig.debugEnabled) {
                ConductorMod.LOGGER.info("[Conductor/Debug] {}sound:{} cat:{} reason:REJECTED",
                    String.format("%-12s", "DROPPED"), record.soundId(), record.category().name());
            }
            return;
        }

        // Fresh Random per call for selection off the render thread
        class_1111 sound = weightedSet.method_4887(class_5819.method_43047());
        if (sound == null) {
            if (ConductorConfig.debugEnabled) {
                ConductorMod.LOGGER.info("[Conductor/Debug] {}sound:{} cat:{} reason:REJECTED",
                    String.format("%-12s", "DROPPED"), record.soundId(), record.category().name());
            }
            return;
        }

        // Get SoundLoader from SoundSystem
        class_4237 soundLoader = accessor.conductor$getSoundLoader();
        if (soundLoader == null) return;

        // Load via the vanilla SoundLoader, then create a source manager on the channel and play
        soundLoader.method_19743(sound.method_4766())
            .thenAccept(staticSound -> {
                // These callbacks can run after this method returns, on whichever thread completes
                // each future. They use the record, channel and original captured from this call.
                channel.method_19723(class_4225.class_4105.field_18352)
                    .thenAccept(sourceManager -> {
                        sourceManager.method_19735(source -> {
                            // Configure and play the source directly
                            source.method_19642(staticSound);
                            source.method_19641(record.position());
                            source.method_19647(record.volume());
                            source.method_19639(record.pitch());
                            source.method_19649(record.relative());
                            source.method_19650();

                            // OpenAL check — report source binding failures
                            int err = AL10.alGetError();
                            // alGetError also resets the OpenAL error state, so an error from this
                            // dispatch is reported once and not again by a later check.
                            if (err != AL10.AL_NO_ERROR) {
                                ConductorMod.LOGGER.warn("[Conductor/Pipeline] OpenAL error after dispatch: 0x{}", Integer.toHexString(err));
                            }

                            // A sample is recorded only once a source was configured; dropped
                            // records add none.
                            recordLatency(startNanos);

                            if (ConductorConfig.debugEnabled) {
                                ConductorMod.LOGGER.info("[Conductor/Debug] {}sound:{} latency:{}ms",
                                    String.format("%-12s", "DISPATCHED"), record.soundId(),
                                    String.format("%.1f", getRollingAverageLatencyMs()));
                            }
                        });

                        // Track for eviction in evictStoppedSources()
                        activeSourceManagers.add(sourceManager);

                        // Hand the original SoundInstance and its SourceManager back for later updates
                        if (original != null) {
                            // original is null when its mapping was already gone, for example
                            // after quiesce, and then no handle is handed back.
                            completedHandles.add(new CompletedHandleEntry(original, sourceManager));
                        }
                    });
            });
    }
}
