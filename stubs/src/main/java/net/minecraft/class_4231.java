// Stand-in for Minecraft's StaticSound (class_4231): a loaded sound file (named here, not decoded).
package net.minecraft;

public record class_4231(class_2960 location) {
}
