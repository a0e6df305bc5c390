// Stand-in for Minecraft's SoundSystem (class_1140): the books of playing sounds; its plain play starts a sound on the calling thread.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

public class class_1140 {
    private final class_4238 field_18948 = new class_4238();
    private final class_4235 field_18949;
    private final Map<class_1113, class_4235.class_4236> field_18950 = new HashMap<>();
    private final Multimap<class_3419, class_1113> field_18951 = HashMultimap.create();
    private final Map<class_1113, Integer> field_18952 = new HashMap<>();
    private final Map<class_1113, Integer> field_5566 = new HashMap<>();
    private final class_1144 field_5552;
    private final class_4237 field_18947 = new class_4237();
    private int field_5550;

    public class_1140(class_1144 soundManager) {
        field_5552 = soundManager;
        class_4225 engine = new class_4225();
        engine.method_19614();
        field_18949 = new class_4235(engine, field_18948);
    }

    /** Plays a sound: loads it, creates its source and waits until it plays */
    public class_11518 method_4854(class_1113 sound) {
        class_1146 soundSet = sound.method_4783(field_5552);
        class_1111 file = soundSet == null ? null : soundSet.method_4887(class_5819.method_43047());
        if (file == null) return class_11518.field_60956;
        // Blocks the calling thread until the sound data loads; Minecraft's play hands the data to
        // the source once loading completes, without waiting.
        class_4231 data = field_18947.method_19743(file.method_4766()).join();
        class_4235.class_4236 manager = field_18949.method_19723(class_4225.class_4105.field_18352).join();
        manager.method_19735(source -> {
            source.method_19642(data);
            source.method_19641(new class_243(sound.method_4784(), sound.method_4779(), sound.method_4778()));
            source.method_19647(sound.method_4781());
            source.method_19639(sound.method_4782());
            source.method_19649(sound.method_4787());
            source.method_19650();
        });
        field_18950.put(sound, manager);
        field_18951.put(sound.method_4774(), sound);
        field_5566.put(sound, field_5550);
        return class_11518.field_60954;
    }

    /** Counts the tick and forgets the sounds whose source has stopped */
    public void method_20185(boolean paused) {
        // The paused flag is ignored and the tick always counts; Minecraft skips its per-tick
        // sound update, counter included, while paused.
        field_5550++;
        field_18950.entrySet().removeIf(entry -> {
            if (!entry.getValue().method_19732()) return false;
            field_18951.remove(entry.getKey().method_4774(), entry.getKey());
            field_18952.remove(entry.getKey());
            field_5566.remove(entry.getKey());
            return true;
        });
    }

    /** Stops every source */
    public void method_4882() {
        field_18949.method_19727(sources -> sources.forEach(class_4224::method_19653));
    }

    public enum class_11518 {
        field_60954("STARTED"), field_60956("NOT_STARTED");

        private final String name;

        class_11518(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
