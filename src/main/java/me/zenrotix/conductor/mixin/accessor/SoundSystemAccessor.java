/*
 * Exposes private SoundSystem fields to Conductor's mixins through Mixin-generated getters, each
 * named after the vanilla field it reads. The collection getters return the field objects
 * themselves, so writes made through them, such as those in the play and tick mixins, change
 * SoundSystem's own bookkeeping.
 */
package me.zenrotix.conductor.mixin.accessor;

import com.google.common.collect.Multimap;

import java.util.Map;

import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_1144;
import net.minecraft.class_3419;
import net.minecraft.class_4235;
import net.minecraft.class_4237;
import net.minecraft.class_4238;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accesses private fields of SoundSystem from non-SoundSystem classes.
 */
@Mixin(class_1140.class)
public interface SoundSystemAccessor {

    @Accessor("taskQueue")
    class_4238 conductor$getTaskQueue();

    @Accessor("channel")
    class_4235 conductor$getChannel();

    @Accessor("sources")
    Map<class_1113, class_4235.class_4236> conductor$getSources();

    @Accessor("sounds")
    Multimap<class_3419, class_1113> conductor$getSounds();

    @Accessor("soundStartTicks")
    Map<class_1113, Integer> conductor$getSoundStartTicks();

    @Accessor("soundManager")
    class_1144 conductor$getSoundManager();

    @Accessor("soundLoader")
    class_4237 conductor$getSoundLoader();

    /**
     * Being a primitive, this returns the tick count at the moment of the call, not a value that
     * updates later.
     */
    @Accessor("ticks")
    int conductor$getTicks();

    @Accessor("soundEndTicks")
    Map<class_1113, Integer> conductor$getSoundEndTicks();
}
