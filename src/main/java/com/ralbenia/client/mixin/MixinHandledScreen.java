/*
 * Wires InvAnimState and ItemScroller into class_465 screens at three points. InvAnimState.onInit
 * runs after method_25426 finishes, and preRender runs just before method_25420 calls method_2389.
 * When method_71085 returns, postRender runs, followed by ItemScroller.handleDrag. Each hook
 * passes the screen instance, cast through Object, or its class_332 context.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.modules.ItemScroller;
import com.ralbenia.client.utils.InvAnimState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1735;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public class MixinHandledScreen {

    @Shadow protected class_1735 field_2787;

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        InvAnimState.onInit((class_465)(Object)this);
    }

    /**
     * The INVOKE point places preRender immediately before the method_2389 call inside
     * method_25420, after anything method_25420 draws before that call.
     */
    @Inject(
            method = "method_25420",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_465;method_2389(" +
                            "Lnet/minecraft/class_332;FII)V")
    )
    private void preDrawBackground(
            class_332 context,
            int mouseX,
            int mouseY,
            float delta,
            CallbackInfo ci
    ) {
        InvAnimState.preRender((class_465)(Object)this, context);
    }

    @Inject(method = "method_71085", at = @At("RETURN"))
    private void postRender(
            class_332 context,
            int mouseX,
            int mouseY,
            float delta,
            CallbackInfo ci
    ) {
        InvAnimState.postRender(context);

        // handleDrag runs after postRender, once per method_71085 call, with the current
        // field_2787 value.
        ItemScroller.handleDrag(
                (class_465)(Object)this,
                field_2787
        );
    }
}
