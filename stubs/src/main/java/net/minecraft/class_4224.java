// Stand-in for Minecraft's Source (class_4224): keeps what is set on it and prints what it plays.
package net.minecraft;

public class class_4224 {
    private class_4231 buffer;
    private class_243 position;
    private float volume = 1.0f, pitch = 1.0f;
    private boolean relative;
    private volatile boolean stopped;

    public void method_19642(class_4231 sound) { buffer = sound; }
    public void method_19641(class_243 pos) { position = pos; }
    public void method_19647(float volume) { this.volume = volume; }
    public void method_19639(float pitch) { this.pitch = pitch; }
    public void method_19649(boolean relative) { this.relative = relative; }

    public void method_19650() {
        stopped = false;
        System.out.println("[Sound] playing " + buffer.location() + " at " + position + " volume " + volume
                + " pitch " + pitch + (relative ? " relative" : ""));
    }

    public void method_19653() {
        if (!stopped) System.out.println("[Sound] stopped " + buffer.location());
        stopped = true;
    }

    /**
     * Turns true only after method_19653 here; the game's source also reports stopped once OpenAL
     * finishes playing it.
     */
    public boolean method_19655() {
        return stopped;
    }
}
