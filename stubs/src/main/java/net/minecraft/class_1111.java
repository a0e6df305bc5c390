// Stand-in for Minecraft's Sound (class_1111): one sound file of a sound event.
package net.minecraft;

public record class_1111(class_2960 id) {
    /** The sound file's location, sounds/<path>.ogg */
    public class_2960 method_4766() {
        return class_2960.method_60655(id.namespace(), "sounds/" + id.path() + ".ogg");
    }
}
