// Stand-in for Minecraft's MinecraftClient (class_310): the client and its world.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_638 field_1687;

    public static class_310 method_1551() {
        return INSTANCE;
    }
}
