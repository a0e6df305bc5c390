// Stand-in for Cloth Config's BooleanListEntry: a toggle with its value, default, tooltip and save consumer.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;

import net.minecraft.class_2561;

public class BooleanListEntry {
    private final class_2561 name, tooltip;
    private final boolean original, defaultValue, requiresRestart;
    private final Consumer<Boolean> saveConsumer;
    private boolean value;

    public BooleanListEntry(class_2561 name, boolean value, boolean defaultValue, class_2561 tooltip,
                            Consumer<Boolean> saveConsumer, boolean requiresRestart) {
        this.name = name;
        this.original = this.value = value;
        this.defaultValue = defaultValue;
        this.tooltip = tooltip;
        this.saveConsumer = saveConsumer;
        this.requiresRestart = requiresRestart;
    }

    public void toggle() {
        value = !value;
    }

    /** Hands the value to the save consumer; true when a changed value needs a restart */
    public boolean save() {
        saveConsumer.accept(value);
        return requiresRestart && value != original;
    }

    @Override
    public String toString() {
        return name + ": " + value + " (default " + defaultValue + (requiresRestart ? ", restart required" : "") + ")"
                + (tooltip == null ? "" : " - " + tooltip);
    }
}
