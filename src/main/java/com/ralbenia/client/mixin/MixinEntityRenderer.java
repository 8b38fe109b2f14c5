/*
 * Lets Optimization switch off nametag and shadow work in every class_897 subclass by cancelling
 * three methods at HEAD. With isNoNametags on, method_3926 draws nothing and method_3921 answers
 * false. With isNoShadows on, method_73154 is skipped after the shadow fields on the render state
 * are reset. Each setting is read on every call, so toggling takes effect on the next call.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.modules.Optimization;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_897.class)
public abstract class MixinEntityRenderer<T extends class_1297, S extends class_10017> {

    @Inject(
            method = "method_3926",
            at = @At("HEAD"),
            cancellable = true
    )
    private void onRenderLabel(
            S state,
            class_4587 matrices,
            class_11659 queue,
            class_12075 cameraRenderState,
            CallbackInfo ci
    ) {
        if (Optimization.isNoNametags()) {
            ci.cancel();
        }
    }

    @Inject(
            method = "method_3921",
            at = @At("HEAD"),
            cancellable = true
    )
    private void onHasLabel(
            T entity,
            double squaredDistance,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Both label hooks read the same setting, so method_3921 and method_3926 always agree.
        if (Optimization.isNoNametags()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(
            method = "method_73154",
            at = @At("HEAD"),
            cancellable = true
    )
    private void onUpdateShadow(
            T entity,
            S state,
            CallbackInfo ci
    ) {
        if (Optimization.isNoShadows()) {
            // Cancelling alone would leave field_61823 and field_61822 holding whatever they held
            // before; clearing the list and zeroing the value first leaves them empty.
            state.field_61823.clear();
            state.field_61822 = 0;
            ci.cancel();
        }
    }
}
