/*
 * Checks AsyncSoundQueue's bounded, priority-based offering. When the queue is full, a new record
 * evicts a queued one of lower category priority or is refused, and either way a drop is counted
 * for the category that lost. The records built here differ only in category.
 */
package me.zenrotix.conductor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1113;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3419;

import org.junit.jupiter.api.Test;

class AsyncSoundQueueTest {
    private static SoundEventRecord record(class_3419 category) {
        return new SoundEventRecord(class_2960.method_60654("block.stone.break"), new class_243(0, 0, 0), 1, 1,
                category, class_1113.class_1114.field_5478, false);
    }

    @Test
    void fullQueueEvictsTheLowestPriorityAndCountsDrops() {
        AsyncSoundQueue queue = new AsyncSoundQueue(2);
        SoundEventRecord ambient = record(class_3419.field_15256);
        queue.offer(ambient);
        queue.offer(record(class_3419.field_15252));
        // Capacity 2 is full with ambient and weather, so hostile pushes out weather, the lowest
        // of the three.
        assertTrue(queue.offer(record(class_3419.field_15251)), "hostile evicts weather");
        assertFalse(queue.offer(record(class_3419.field_15252)), "weather outranks nothing queued");
        // Two weather drops: the one evicted above and the one refused, so a refused offer is
        // counted too.
        assertEquals(2L, queue.getDropCounts().get(class_3419.field_15252));
        assertSame(ambient, queue.poll());
    }

    @Test
    void masterIsNeverEvicted() {
        AsyncSoundQueue queue = new AsyncSoundQueue(1);
        SoundEventRecord master = record(class_3419.field_15250);
        queue.offer(master);
        // Equal priority does not evict, so a second master is refused at capacity 1.
        assertFalse(queue.offer(record(class_3419.field_15250)));
        assertSame(master, queue.poll());
    }

    @Test
    void everyCategoryHasAPriority() {
        // The test fails if getPriority throws for any category.
        for (class_3419 category : class_3419.values()) AsyncSoundQueue.getPriority(category);
        assertEquals(0, AsyncSoundQueue.getPriority(class_3419.field_15253));
    }
}
