// Stand-in for Minecraft's SoundEngine (class_4225): opens the OpenAL device and context, hands out sources.
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;

public class class_4225 {
    public void method_19614() {
        long device = ALC10.alcOpenDevice((ByteBuffer) null);
        if (device == 0L) throw new IllegalStateException("Failed to open OpenAL device");
        long context = ALC10.alcCreateContext(device, (IntBuffer) null);
        ALC10.alcMakeContextCurrent(context);
        AL.createCapabilities(ALC.createCapabilities(device));
    }

    public class_4224 method_19663(class_4105 mode) {
        // Ignores the mode and has no limit; Minecraft returns null once its source pool is full.
        return new class_4224();
    }

    public enum class_4105 { field_18352 }
}
