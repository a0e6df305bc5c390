// Stand-in for Minecraft's SoundInstance (class_1113): what a played sound tells the sound system.
package net.minecraft;

public interface class_1113 {
    class_2960 method_4775();

    class_1146 method_4783(class_1144 soundManager);

    class_3419 method_4774();

    double method_4784();

    double method_4779();

    double method_4778();

    float method_4781();

    float method_4782();

    class_1114 method_4777();

    boolean method_4787();

    enum class_1114 { field_5478 }
}
