/*
 * Exposes the private field_18893 of class_4224, the OpenAL source id that MixinSoundSystem passes
 * to PhysicSound.
 */
package com.ralbenia.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4224;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The OpenAL source id of a sound source.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4224.class)
public interface SourceAccessor {
    /**
     * Generated getter; it only reads the field.
     */
    @Accessor("field_18893")
    int lexora$getPointer();
}
