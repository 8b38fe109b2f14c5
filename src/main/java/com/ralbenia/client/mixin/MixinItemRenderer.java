/*
 * When Optimization.isNoGlint() is true, both HEAD injections return early. method_72988 then
 * gives only the passed layer, and method_23181 gives the buffer the source provides for that
 * layer via method_73477, so no glint layer is added. Otherwise both original methods run
 * unchanged.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.modules.Optimization;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_918.class)
public class MixinItemRenderer {

    @Inject(method = "method_72988", at = @At("HEAD"), cancellable = true)
    private static void onGetGlintRenderLayers(class_1921 entityRenderLayer, boolean hasGlint, boolean splitIntoLayers, CallbackInfoReturnable<List<class_1921>> cir) {
        if (Optimization.isNoGlint()) {
            // The hasGlint and splitIntoLayers arguments are ignored here, and the one-element
            // List.of result is immutable.
            cir.setReturnValue(List.of(entityRenderLayer));
        }
    }

    @Inject(method = "method_23181", at = @At("HEAD"), cancellable = true)
    private static void onGetItemGlintConsumer(class_4597 multiBufferSource, class_1921 entityRenderLayer, boolean hasGlint, boolean splitIntoLayers, CallbackInfoReturnable<class_4588> cir) {
        if (Optimization.isNoGlint()) {
            cir.setReturnValue(multiBufferSource.method_73477(entityRenderLayer));
        }
    }
}
