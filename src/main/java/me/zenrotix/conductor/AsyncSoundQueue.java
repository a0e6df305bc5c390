package me.zenrotix.conductor;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3419;

/**
 * Thread-safe bounded ArrayDeque with default category priority mapping.
 * <p>
 * Drops lowest-priority entries when full.
 * Default priorities are mapped from the core SoundCategory enum.
 */
@Environment(EnvType.CLIENT)
public class AsyncSoundQueue {

    /**
     * A higher number outranks a lower one. field_15250 ranks highest at 10, and offer never
     * evicts it. A category missing here makes getPriority throw once the queue is full.
     */
    private static final Map<class_3419, Integer> PRIORITY = Map.ofEntries(
        Map.entry(class_3419.field_15250, 10),
        Map.entry(class_3419.field_15251, 9),
        Map.entry(class_3419.field_15248, 8),
        Map.entry(class_3419.field_15254, 7),
        Map.entry(class_3419.field_15245, 6),
        Map.entry(class_3419.field_15246, 5),
        Map.entry(class_3419.field_61058, 4),
        Map.entry(class_3419.field_15247, 3),
        Map.entry(class_3419.field_15256, 2),
        Map.entry(class_3419.field_15252, 1),
        Map.entry(class_3419.field_15253, 0)
    );

    /**
     * Guarded by this object's monitor; every method touching it is synchronized.
     */
    private final ArrayDeque<SoundEventRecord> queue;
    private final int capacity;

    // Per-category drop counters
    private final Map<class_3419, AtomicLong> dropCounts;

    public AsyncSoundQueue(int capacity) {
        this.capacity = capacity;
        this.queue = new ArrayDeque<>(capacity);
        // Filled once for every category and never changed in shape afterwards, so getDropCounts
        // reads it without the lock.
        this.dropCounts = new HashMap<>();
        for (class_3419 cat : class_3419.values()) {
            dropCounts.put(cat, new AtomicLong(0));
        }
    }

    /** Thread-safe offer, returns false if rejected at capacity.
     *  When full, evicts the lowest-priority non-MASTER queued entry if it ranks
     *  below the incoming one; otherwise the incoming entry is dropped. */
    public synchronized boolean offer(SoundEventRecord record) {
        // Below capacity there is no priority check, and any category is accepted.
        if (queue.size() < capacity) {
            queue.addLast(record);
            return true;
        }
        // Find lowest-priority entry currently in queue (O(n) scan)
        int incomingPriority = getPriority(record.category());
        SoundEventRecord lowestRecord = null;
        int lowestPriority = Integer.MAX_VALUE;
        for (SoundEventRecord queued : queue) {
            // Never evict MASTER category entries
            if (queued.category() == class_3419.field_15250) continue;
            int queuedPriority = getPriority(queued.category());
            // Strict less-than keeps the oldest entry among those tied for lowest priority.
            if (queuedPriority < lowestPriority) {
                lowestPriority = queuedPriority;
                lowestRecord = queued;
            }
        }
        // Eviction needs strictly lower priority. Example: in a queue full of priority-3 entries,
        // a priority-3 record is dropped, while a priority-5 record replaces the oldest priority-3
        // one. If every queued entry is field_15250, lowestRecord stays null and the incoming
        // record is dropped.
        if (lowestRecord != null && lowestPriority < incomingPriority) {
            // Evict lowest queued entry, insert higher-priority incoming
            queue.remove(lowestRecord);
            // The drop is charged to the evicted record's category, not the incoming one.
            dropCounts.get(lowestRecord.category()).incrementAndGet();
            queue.addLast(record);
            return true;
        }
        // Incoming entry does not outrank any evictable entry — drop it
        dropCounts.get(record.category()).incrementAndGet();
        return false;
    }

    /** Thread-safe poll */
    public synchronized SoundEventRecord poll() {
        return queue.pollFirst();
    }

    /** Thread-safe size check */
    public synchronized int size() {
        return queue.size();
    }

    /** Thread-safe clear */
    public synchronized void clear() {
        queue.clear();
    }

    /** Returns snapshot of per-category drop counts */
    public Map<class_3419, Long> getDropCounts() {
        Map<class_3419, Long> snapshot = new HashMap<>();
        for (var entry : dropCounts.entrySet()) {
            snapshot.put(entry.getKey(), entry.getValue().get());
        }
        return snapshot;
    }

    /** Look up default priority for a SoundCategory */
    public static int getPriority(class_3419 category) {
        Integer p = PRIORITY.get(category);
        if (p == null) {
            throw new IllegalArgumentException(
                "Unknown SoundCategory: " + category);
        }
        return p;
    }
}
