// Stand-in for Minecraft's SoundLoader (class_4237): loads sound files by location.
package net.minecraft;

import java.util.concurrent.CompletableFuture;

public class class_4237 {
    public CompletableFuture<class_4231> method_19743(class_2960 location) {
        // Completes at once without reading the file, unlike Minecraft's loader.
        return CompletableFuture.completedFuture(new class_4231(location));
    }
}
