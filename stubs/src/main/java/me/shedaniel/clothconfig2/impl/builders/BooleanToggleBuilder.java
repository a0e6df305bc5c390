// Stand-in for Cloth Config's BooleanToggleBuilder.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import net.minecraft.class_2561;

public class BooleanToggleBuilder {
    private final class_2561 name;
    private final boolean value;
    private boolean defaultValue, requiresRestart;
    private class_2561 tooltip;
    private Consumer<Boolean> saveConsumer = value -> { };

    public BooleanToggleBuilder(class_2561 name, boolean value) {
        this.name = name;
        this.value = value;
    }

    public BooleanToggleBuilder setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    /**
     * Takes one line here; Cloth Config's setTooltip takes a varargs array of lines.
     */
    public BooleanToggleBuilder setTooltip(class_2561 tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public BooleanToggleBuilder setSaveConsumer(Consumer<Boolean> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public BooleanToggleBuilder requireRestart() {
        requiresRestart = true;
        return this;
    }

    public BooleanListEntry build() {
        return new BooleanListEntry(name, value, defaultValue, tooltip, saveConsumer, requiresRestart);
    }
}
