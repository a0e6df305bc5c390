// Stand-in for Minecraft's DrawContext (class_332): keeps the text lines drawn on each side of the screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> left = new ArrayList<>();
    public final List<String> right = new ArrayList<>();
}
