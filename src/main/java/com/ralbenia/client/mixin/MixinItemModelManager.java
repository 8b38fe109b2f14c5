package com.ralbenia.client.mixin;

import com.ralbenia.client.modules.ItemReplacer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10442;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Hooks the item model resolution so that the model is chosen for the
 * replacement stack supplied by {@link ItemReplacer}.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_10442.class)
public abstract class MixinItemModelManager {

    /**
     * Replaces the first {@link class_1799} parameter at the HEAD of the method.
     */
    @ModifyVariable(
            method = "method_65596",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0
    )
    private class_1799 lexora$hookModelUpdate(class_1799 itemStack) {
        // The model is resolved for whatever stack getRenderStack returns, in place of the
        // original argument.
        return ItemReplacer.getRenderStack(itemStack);
    }
}
