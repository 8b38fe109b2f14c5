/*
 * After method_3129 has built the movement input, this overrides it in priority order:
 * virtual-desktop typing first, then ElytraSwap, then ItemSwap. The early returns mean at most one
 * branch applies per tick. All writes go through InputAccessor, which sets the movement vector and
 * the input record.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.modules.ElytraSwap;
import com.ralbenia.client.modules.ItemSwap;
import com.ralbenia.client.modules.virtualdesktop.VirtualDesktopManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10185;
import net.minecraft.class_241;
import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_743.class)
public class MixinKeyboardInput {

    @Inject(method = "method_3129", at = @At("RETURN"))
    private void onTick(CallbackInfo ci) {
        if (VirtualDesktopManager.getInstance().isTyping()) {
            // The cast through Object is needed because the mixin class has no static relation to
            // class_744. The instanceof check skips the write if the accessor is not applied.
            class_744 self = (class_744) (Object) this;
            if (self instanceof InputAccessor accessor) {
                // 直接静音所有运动输入
                accessor.setMovementVector(class_241.field_1340);
                // Replacing the whole record with the field_54098 constant clears every key, not
                // just movement.
                accessor.setInput(class_10185.field_54098);
            }
            return;
        }

        if (ElytraSwap.shouldSuppressMovement()) {
            class_744 self = (class_744) (Object) this;
            if (self instanceof InputAccessor accessor) {
                accessor.setMovementVector(class_241.field_1340);
                // Only the four directional flags are cleared here; the last three components are
                // copied from the current record.
                class_10185 currentInput = accessor.getInput();
                // 只清除四个方向输入，其余按键状态保持不变
                accessor.setInput(new class_10185(
                    false, false, false, false,
                    currentInput.comp_3163(),
                    currentInput.comp_3164(),
                    currentInput.comp_3165()
                ));
            }
            return;
        }

        // ItemSwap is checked last and clears the full input record, as typing mode does.
        if (ItemSwap.shouldSuppressMovement()) {
            class_744 self = (class_744) (Object) this;
            if (self instanceof InputAccessor accessor) {
                accessor.setMovementVector(class_241.field_1340);
                accessor.setInput(class_10185.field_54098);
            }
        }
    }
}
