// Stand-in for Minecraft's SoundManager (class_1144): the sound events of assets/minecraft/sounds.json.
package net.minecraft;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;

public class class_1144 {
    private final Map<class_2960, class_1146> sounds = new HashMap<>();

    public class_1144() {
        try (Reader reader = new InputStreamReader(
                class_1144.class.getResourceAsStream("/assets/minecraft/sounds.json"), StandardCharsets.UTF_8)) {
            JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(event -> {
                List<class_1111> files = new ArrayList<>();
                // Each entry must be a plain string here; an object entry with a name and weight,
                // which the game's sounds.json allows, makes getAsString throw.
                event.getValue().getAsJsonObject().getAsJsonArray("sounds")
                        .forEach(file -> files.add(new class_1111(class_2960.method_60654(file.getAsString()))));
                sounds.put(class_2960.method_60655("minecraft", event.getKey()), new class_1146(files));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The sound set of an event id, null when unknown */
    public class_1146 method_4869(class_2960 id) {
        return sounds.get(id);
    }
}
