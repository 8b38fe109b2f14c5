/*
 * Hooks the start of method_22702 on class_630: when BendManager.isBending reports the instance,
 * BendManager.renderBentCuboids draws it from the shadowed field_3663 list with the same matrix
 * entry, vertex consumer, light, overlay and colour, and the original drawing is cancelled.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.emotion.BendManager;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_630.class)
public class MixinModelPart {

    @Shadow
    private List<class_630.class_628> field_3663;

    @Inject(method = "method_22702", at = @At("HEAD"), cancellable = true)
    private void onRenderCuboids(class_4587.class_4665 entry, class_4588 vertices, int light, int overlay, int color, CallbackInfo ci) {
        // The cast through Object lets the mixin class pass itself as class_630, which it does not
        // extend at compile time.
        if (BendManager.isBending((class_630)(Object)this)) {
            BendManager.renderBentCuboids((class_630)(Object)this, field_3663, entry, vertices, light, overlay, color);
            ci.cancel();
        }
    }
}
