/*
 * Replaces one call inside method_4854 so that PhysicSound sees each source's OpenAL id and its
 * sound just before that call goes ahead, and resets EFX state at the head of method_4837. Both
 * reach the module through its single instance, which owns the EFX objects.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.modules.PhysicSound;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_4224;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Physic Sound: each sound's OpenAL source gets its filter and echo send just before it starts
 * (or has them cleared while the module is off), and the EFX objects are rebuilt after the sound
 * engine restarts on a new context.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
public class MixinSoundSystem {

    /**
     * A redirect handler receives the call's receiver first, then the enclosing method's
     * arguments, which is how the sound reaches it.
     */
    @Redirect(method = "method_4854", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4224;method_19650()V"))
    private void lexora$applyAcoustics(class_4224 source, class_1113 sound) {
        int pointer = ((SourceAccessor) source).lexora$getPointer();
        if (PhysicSound.getInstance().isEnabled()) {
            PhysicSound.getInstance().processAcoustics(pointer, sound);
        } else {
            // Clearing on every start while disabled means a source used earlier with the module
            // on does not keep its old filter.
            PhysicSound.getInstance().reset(pointer);
        }
        // The original call is made last and always; without it the redirected call would never
        // happen.
        source.method_19650();
    }

    @Inject(method = "method_4837", at = @At("HEAD"))
    private void lexora$invalidate(CallbackInfo ci) {
        // Runs before method_4837's own body, so the old EFX objects are dropped before anything
        // new is set up.
        PhysicSound.getInstance().invalidate();
    }
}
