/*
 * Sends raw key and character events to the VirtualDesktopManager singleton, but only while it is
 * enabled and in typing mode. The game's own handler is cancelled only when the manager reports
 * that it consumed the event.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.modules.virtualdesktop.VirtualDesktopManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_309.class)
public class MixinKeyboard {

    @Inject(method = "method_1466", at = @At("HEAD"), cancellable = true)
    private void onKey(long windowHandle, int action, class_11908 keyInput, CallbackInfo ci) {
        VirtualDesktopManager vdm = VirtualDesktopManager.getInstance();
        if (!vdm.isEnabled() || !vdm.isTyping()) return;
        // The three key-input components and the action are passed through. A false result lets
        // the game process the key as usual.
        if (vdm.handleKeyboardKey(keyInput.comp_4795(), keyInput.comp_4796(), action, keyInput.comp_4797())) {
            ci.cancel();
        }
    }

    @Inject(method = "method_1457", at = @At("HEAD"), cancellable = true)
    private void onChar(long windowHandle, class_11905 charInput, CallbackInfo ci) {
        VirtualDesktopManager vdm = VirtualDesktopManager.getInstance();
        if (!vdm.isEnabled() || !vdm.isTyping()) return;
        // Character input follows the same rule: unhandled characters still reach the game.
        if (vdm.handleKeyboardChar(charInput.comp_4793(), charInput.comp_4794())) {
            ci.cancel();
        }
    }
}
