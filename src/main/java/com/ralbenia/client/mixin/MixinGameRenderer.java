/*
 * Brackets the first-person hand pass with two HandShaderBridge calls, so whatever
 * HandShaderBridge holds between onBeforeHand and onAfterHand covers exactly the hand drawing.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.utils.HandShaderBridge;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures the frame before and after the first-person hand is drawn, for the hand shaders.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class MixinGameRenderer {

    /**
     * The parameters are unused but must match method_3172's signature for the injection to apply.
     */
    @Inject(method = "method_3172", at = @At("HEAD"))
    private void lexora$beforeHand(float tickProgress, boolean sleeping, Matrix4f positionMatrix, CallbackInfo ci) {
        HandShaderBridge.onBeforeHand();
    }

    /**
     * A RETURN injection runs at every return point of method_3172, so onAfterHand follows
     * onBeforeHand on each normal exit.
     */
    @Inject(method = "method_3172", at = @At("RETURN"))
    private void lexora$afterHand(float tickProgress, boolean sleeping, Matrix4f positionMatrix, CallbackInfo ci) {
        HandShaderBridge.onAfterHand();
    }
}
