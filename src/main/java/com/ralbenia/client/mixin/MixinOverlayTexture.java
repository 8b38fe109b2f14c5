/*
 * Recolours rows 0-7 of the class_1043 texture held by class_4608 whenever method_23212 is called
 * with hurt set to true. The constructor hook copies that texture into a static field so the
 * static hook can reach it. The hook picks the HitColorHandler colour when it is enabled and
 * 0xFF0000 otherwise, then writes it into the 16 by 8 pixel block on the client thread. The last
 * colour and the time of the last repaint are kept in static fields, so repaints are not repeated
 * on every call.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.modules.HitColorHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_310;
import net.minecraft.class_4608;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_4608.class)
public class MixinOverlayTexture {

    @Shadow @Final private class_1043 field_21013;
    /**
     * Each construction overwrites this field, so only the most recently built instance gets
     * repainted.
     */
    private static class_1043 activeTexture;
    /**
     * A masked colour lies between 0 and 0xFFFFFF, so it can never equal -1, and the first hurt
     * call always repaints.
     */
    private static int lastColor = -1;
    private static long lastUpdateTime = 0;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        activeTexture = field_21013;
    }

    @Inject(method = "method_23212", at = @At("HEAD"))
    private static void onGetV(boolean hurt, CallbackInfoReturnable<Integer> cir) {
        // The hook never cancels, so the original return value is kept even when it repaints.
        if (!hurt || activeTexture == null) return;

        boolean enabled = HitColorHandler.isEnabled();
        long time = System.currentTimeMillis();
        int targetColor = 0xFF0000;
        if (enabled) {
            targetColor = HitColorHandler.getCustomColor() & 0xFFFFFF;
        }

        // Repaints when the colour changes, or every 500 ms while the custom colour is on: with
        // the last repaint at 1000 ms, a call at 1501 ms repaints with the same colour but a call
        // at 1400 ms does not.
        if (targetColor != lastColor || (enabled && time - lastUpdateTime > 500)) {
            lastColor = targetColor;
            lastUpdateTime = time;

            int r = (targetColor >> 16) & 0xFF;
            int g = (targetColor >> 8) & 0xFF;
            int b = targetColor & 0xFF;

            // The hurt rows keep the game's alpha (0xB2), which sets how strongly the colour tints:
            // 0x00FF00 becomes 0xB200FF00.
            int argb = 0xB2000000 | (r << 16) | (g << 8) | b;

            class_310 mc = class_310.method_1551();
            if (mc != null) {
                // Repaint the hurt rows (0-7) of the overlay texture on the client thread
                mc.execute(() -> {
                    class_1011 image = activeTexture.method_4525();
                    if (image != null) {
                        for (int y = 0; y < 8; y++) {
                            for (int x = 0; x < 16; x++) {
                                image.method_61941(x, y, argb);
                            }
                        }
                        activeTexture.method_4524();
                    }
                });
            }
        }
    }
}
