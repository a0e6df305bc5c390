// Stand-in for Minecraft's DebugHud (class_340): the F3 overlay's two text columns.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_340 {
    public void method_1846(class_332 context) {
        method_51745(context, new ArrayList<>(List.of("Minecraft 1.21.11 (stand-in client)")), true);
        method_51745(context, new ArrayList<>(List.of("Java " + Runtime.version().feature())), false);
    }

    private void method_51745(class_332 context, List<String> lines, boolean left) {
        (left ? context.left : context.right).addAll(lines);
    }
}
