// Stand-in for Cloth Config's built screen: lists its entries, toggles one, and saves them all.
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public class ClothConfigScreen extends class_437 {
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_2561 title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    private List<BooleanListEntry> entries() {
        return categories.stream().flatMap(category -> category.entries.stream()).toList();
    }

    /** Toggles entry n, counted from 1 across the categories */
    public BooleanListEntry toggle(int n) {
        BooleanListEntry entry = entries().get(n - 1);
        entry.toggle();
        return entry;
    }

    /** Saves every entry, then runs the saving runnable; true when a restart is required */
    public boolean save() {
        boolean restart = false;
        for (BooleanListEntry entry : entries()) restart |= entry.save();
        savingRunnable.run();
        return restart;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(field_22785.toString());
        int n = 0;
        for (ConfigCategory category : categories) {
            text.append("\n [").append(category.name).append("]");
            for (BooleanListEntry entry : category.entries) text.append("\n  ").append(++n).append(". ").append(entry);
        }
        return text.toString();
    }
}
