// Stand-in for Minecraft's WeightedSoundSet (class_1146): the sounds of one sound event, picked at random.
package net.minecraft;

import java.util.List;

public record class_1146(List<class_1111> sounds) {
    public class_1111 method_4887(class_5819 random) {
        // Picks uniformly; Minecraft weights each entry.
        return sounds.isEmpty() ? null : sounds.get(random.method_43048(sounds.size()));
    }
}
