/*
 * Builds a Cloth Config screen with one category holding two boolean toggles that mirror the
 * ConductorConfig switches for SoundSystem play and tick interception. Each toggle starts from the
 * current static value, writes back through its save consumer, and is flagged as needing a
 * restart; the saving runnable then calls ConductorConfig.save() for the whole screen.
 */
package me.zenrotix.conductor.config;

import me.zenrotix.conductor.ConductorConfig;
import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ConductorConfigScreen {

    public static class_437 create(class_437 parent) {
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43471("conductor.config.title"));

        ConfigEntryBuilder eb = builder.entryBuilder();

        ConfigCategory category = builder.getOrCreateCategory(
                class_2561.method_43471("conductor.config.category.mixin_controls"));

        // The save consumer only assigns the static field; writing it out is left to the saving
        // runnable registered below.
        category.addEntry(eb.startBooleanToggle(
                        class_2561.method_43471("conductor.config.sound_system_play"),
                        ConductorConfig.mixinSoundSystemPlayEnabled)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("conductor.config.sound_system_play.tooltip"))
                .setSaveConsumer(val -> ConductorConfig.mixinSoundSystemPlayEnabled = val)
                .requireRestart()
                .build());

        category.addEntry(eb.startBooleanToggle(
                        class_2561.method_43471("conductor.config.sound_system_tick"),
                        ConductorConfig.mixinSoundSystemTickEnabled)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("conductor.config.sound_system_tick.tooltip"))
                .setSaveConsumer(val -> ConductorConfig.mixinSoundSystemTickEnabled = val)
                .requireRestart()
                .build());

        // Registered once for the whole screen, so a single save() call covers both toggles.
        builder.setSavingRunnable(ConductorConfig::save);

        return builder.build();
    }
}
