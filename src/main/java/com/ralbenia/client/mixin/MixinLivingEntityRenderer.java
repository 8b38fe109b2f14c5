/*
 * Changes the label-visibility check in method_4055 only for the local player entity. The
 * no-nametags optimization forces false; otherwise an enabled Self Nametags setting forces true.
 * Every other case leaves the return value unset, so the original logic decides.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.gui.LexoraGui;
import com.ralbenia.client.modules.Optimization;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public abstract class MixinLivingEntityRenderer<T extends class_1309> {

    /**
     * Four spellings of the module name are checked in both maps, and any true entry enables it.
     * Because each lookup defaults to false and the results are ORed, a false in ClientData does
     * not override a true in LexoraGui.
     */
    private static boolean lexora$isSelfNametagsEnabled() {
        return ClientData.moduleStates.getOrDefault("Self Nametags", false)
                || LexoraGui.moduleStates.getOrDefault("Self Nametags", false)
                || ClientData.moduleStates.getOrDefault("Self Nametag", false)
                || LexoraGui.moduleStates.getOrDefault("Self Nametag", false)
                || ClientData.moduleStates.getOrDefault("Self NameTags", false)
                || LexoraGui.moduleStates.getOrDefault("Self NameTags", false)
                || ClientData.moduleStates.getOrDefault("Self Name Tags", false)
                || LexoraGui.moduleStates.getOrDefault("Self Name Tags", false);
    }

    @Inject(method = "method_4055", at = @At("HEAD"), cancellable = true)
    private void lexora$allowSelfNametag(T entity, double squaredDistance, CallbackInfoReturnable<Boolean> cir) {
        class_310 mc = class_310.method_1551();
        // Returning without setting a value lets the original check run for any other entity.
        if (mc == null || entity != mc.field_1724) {
            return;
        }

        // This check comes first, so hiding nametags wins over the self-nametag setting.
        if (Optimization.isNoNametags()) {
            cir.setReturnValue(false);
            return;
        }

        if (lexora$isSelfNametagsEnabled()) {
            cir.setReturnValue(true);
        }
    }
}
