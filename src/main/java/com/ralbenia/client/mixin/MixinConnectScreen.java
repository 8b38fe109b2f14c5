/*
 * Replaces class_412's render with a custom connection screen. The original body is cancelled and
 * CustomLoadingRenderer draws the screen and status text. Every class_339 child is then resized to
 * 120 by 24, centred horizontally and placed under the status area before the superclass render
 * draws the children. The button's height tracks CustomLoadingRenderer.getRiseOffset, so it moves
 * with whatever offset that returns each frame.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.gui.loading.CustomLoadingRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_412;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_412.class)
public abstract class MixinConnectScreen extends class_437 {

    @Shadow private class_2561 field_2413;

    protected MixinConnectScreen(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25394", at = @At("HEAD"), cancellable = true)
    private void lexora$onRender(
            class_332 context,
            int mouseX,
            int mouseY,
            float delta,
            CallbackInfo ci
    ) {
        // Cancelling at HEAD skips the whole original render, so the only drawing is what this
        // method does.
        ci.cancel();

        // A fallback status string is used when field_2413 is null.
        String statusText = field_2413 != null
                ? field_2413.getString()
                : "Подключение к серверу...";

        CustomLoadingRenderer.renderConnectScreen(
                context, this, statusText, mouseX, mouseY, delta
        );

        int btnW = 120;
        int btnH = 24;
        // With field_22789 = 854, btnX = 427 - 60 = 367.
        int btnX = field_22789 / 2 - btnW / 2;
        float riseOffset = CustomLoadingRenderer.getRiseOffset(field_22790);
        // The button sits at 46% of field_22790, plus 70, plus the rise offset; with field_22790 =
        // 400 and a zero offset, btnY = (int)(184 + 70) = 254.
        int btnY = (int) (field_22790 * 0.46f + 70 + riseOffset);

        // Every class_339 child gets the same box, so several buttons would overlap.
        for (class_364 child : method_25396()) {
            if (child instanceof class_339 w) {
                w.method_46421(btnX);
                w.method_46419(btnY);
                w.method_25358(btnW);
                w.method_53533(btnH);
            }
        }

        // This calls class_437's method_25394 directly, not the cancelled class_412 override, so
        // the repositioned widgets are still drawn.
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
