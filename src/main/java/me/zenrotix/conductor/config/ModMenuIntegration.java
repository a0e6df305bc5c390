/*
 * Gives Mod Menu the config screen factory, the method reference ConductorConfigScreen::create,
 * which Mod Menu calls with the parent screen whenever the screen is opened.
 */
package me.zenrotix.conductor.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Mod Menu entrypoint: opens the Cloth Config screen.
 */
@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ConductorConfigScreen::create;
    }
}
