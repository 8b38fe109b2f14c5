/*
 * Replaces method_74288 of class_11938 for each particle: the hook calls the particle's
 * method_3070 itself, calls method_3085 on it if that throws, and then always cancels the original
 * body.
 */
package com.ralbenia.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11938;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_11938.class)
public class MixinParticleRenderer {
    // Ticks the particle directly; a particle that throws is removed instead of crashing the client
    @Inject(method = "method_74288", at = @At("HEAD"), cancellable = true)
    private void onTickParticle(class_703 particle, CallbackInfo ci) {
        // A null particle is skipped, but the original body is still cancelled.
        if (particle != null) {
            try {
                particle.method_3070();
            } catch (Throwable t) {
                particle.method_3085();
            }
        }
        ci.cancel();
    }
}
