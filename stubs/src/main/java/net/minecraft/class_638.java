// Stand-in for Minecraft's ClientWorld (class_638): a world whose time counts its ticks.
package net.minecraft;

public class class_638 {
    private long time;

    public long method_75260() {
        return time;
    }

    public void tick() {
        time++;
    }
}
