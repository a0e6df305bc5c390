// Stand-in for Minecraft's AbstractSoundInstance (class_1102): a positioned sound with its volume and pitch.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected final class_2960 id;
    protected final class_3419 category;
    protected final double x, y, z;
    protected final float volume, pitch;

    protected class_1102(class_2960 id, class_3419 category, double x, double y, double z, float volume, float pitch) {
        this.id = id;
        this.category = category;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
    }

    public class_2960 method_4775() { return id; }
    public class_1146 method_4783(class_1144 soundManager) { return soundManager.method_4869(id); }
    public class_3419 method_4774() { return category; }
    public double method_4784() { return x; }
    public double method_4779() { return y; }
    public double method_4778() { return z; }
    public float method_4781() { return volume; }
    public float method_4782() { return pitch; }
    public class_1113.class_1114 method_4777() { return class_1113.class_1114.field_5478; }
    /**
     * Always false: this stub has no relative flag, while Minecraft's sound instance keeps one
     * that subclasses can set.
     */
    public boolean method_4787() { return false; }
}
