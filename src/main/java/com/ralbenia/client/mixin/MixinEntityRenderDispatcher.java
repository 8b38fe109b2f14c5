/*
 * Hooks the start of class_898.method_3950 and forces a false result to skip an entity under three
 * Optimization settings, checked in order. The first hides every class_1531, the second culls
 * class_1542 beyond the item cull distance, and the third culls any entity beyond the general cull
 * distance. When none applies, no value is set and vanilla logic decides. Null entities and
 * mc.field_1724 are left to vanilla.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.modules.Optimization;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1531;
import net.minecraft.class_1542;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4604;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_898.class)
public class MixinEntityRenderDispatcher {

    @Inject(
            method = "method_3950",
            at = @At("HEAD"),
            cancellable = true
    )
    private <E extends class_1297> void onShouldRender(
            E entity,
            class_4604 frustum,
            double x,
            double y,
            double z,
            CallbackInfoReturnable<Boolean> cir
    ) {
        if (entity == null) return;

        class_310 mc = class_310.method_1551();
        // mc.field_1724 is compared by reference and is never culled by these rules.
        if (entity == mc.field_1724) return;

        if (Optimization.isNoArmorStands()
                && entity instanceof class_1531) {
            cir.setReturnValue(false);
            return;
        }

        // Item distance is measured from method_71156 of mc.field_1773.method_19418(); failing
        // null checks skip only this rule, not the later one.
        if (Optimization.isFastItems()
                && entity instanceof class_1542
                && mc.field_1773 != null
                && mc.field_1773.method_19418() != null) {

            double distSq = mc.field_1773.method_19418()
                    .method_71156()
                    .method_1025(entity.method_73189());

            float itemDist = Optimization.getItemsCullDistance();
            // Squared values are compared to avoid a square root; with itemDist 16, an item at
            // squared distance 300 exceeds 256 and is hidden.
            if (distSq > itemDist * itemDist) {
                cir.setReturnValue(false);
                return;
            }
        }

        // A class_1542 that passed the item check can still be culled here by the general
        // distance.
        if (Optimization.isEntityCullingEnabled()
                && mc.field_1773 != null
                && mc.field_1773.method_19418() != null) {

            class_243 camPos = mc.field_1773.method_19418()
                    .method_71156();

            double distSq = camPos.method_1025(entity.method_73189());

            // getEntityCullDistanceSq is compared as is, so it must already be squared; no return
            // follows because this is the last rule.
            if (distSq > Optimization.getEntityCullDistanceSq()) {
                cir.setReturnValue(false);
            }
        }
    }
}
