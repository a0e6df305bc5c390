// Stand-in for Minecraft's Text (class_2561): a translatable text, shown in English from assets/<namespace>/lang/en_us.json.
package net.minecraft;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public record class_2561(String key) {
    private static final Map<String, JsonObject> LANGUAGES = new HashMap<>();

    public static class_2561 method_43471(String key) {
        return new class_2561(key);
    }

    /** The English translation, or the key when there is none */
    public String method_10851() {
        JsonObject lang = LANGUAGES.computeIfAbsent(key.split("\\.")[0], namespace -> {
            InputStream in = class_2561.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
            return in == null ? new JsonObject()
                    : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        });
        return lang.has(key) ? lang.get(key).getAsString() : key;
    }

    @Override
    public String toString() {
        return method_10851();
    }
}
