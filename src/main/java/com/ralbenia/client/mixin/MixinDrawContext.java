/*
 * Adds a highlight over each non-empty item that class_332 draws. RETURN injections on two
 * item-drawing methods place the highlight on top of the item. HealingHelper takes priority: when
 * its getHighlightColor is non-null for the item's method_7909 value, HealingHelper draws;
 * otherwise ItemHighlighter is called. At most one helper draws per item, and the cast through
 * Object hands the target class_332 instance to the helpers.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.modules.HealingHelper;
import com.ralbenia.client.modules.ItemHighlighter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_332.class)
public class MixinDrawContext {

    @Inject(method = "method_51428", at = @At("RETURN"))
    private void onDrawItem(
            class_1799 item,
            int x,
            int y,
            int seed,
            CallbackInfo ci
    ) {
        // Null or method_7960 items skip both helpers, so empty slots get no highlight.
        if (item == null || item.method_7960()) return;

        // getHighlightColor serves only as a test here; renderHighlight receives the item type,
        // not the colour.
        if (HealingHelper.getHighlightColor(item.method_7909()) != null) {
            HealingHelper.renderHighlight(
                    (class_332)(Object)this,
                    item.method_7909(),
                    x, y
            );
        } else {
            ItemHighlighter.renderHighlight(
                    (class_332)(Object)this,
                    item.method_7909(),
                    x, y
            );
        }
    }

    /**
     * Same rule as onDrawItem, for the overload that also takes an entity. The entity is not used
     * here. Keep both bodies in sync.
     */
    @Inject(method = "method_51423", at = @At("RETURN"))
    private void onDrawItemForEntity(
            class_1309 entity,
            class_1799 item,
            int x,
            int y,
            int seed,
            CallbackInfo ci
    ) {
        // The same early exit as onDrawItem applies.
        if (item == null || item.method_7960()) return;

        if (HealingHelper.getHighlightColor(item.method_7909()) != null) {
            HealingHelper.renderHighlight(
                    (class_332)(Object)this,
                    item.method_7909(),
                    x, y
            );
        } else {
            ItemHighlighter.renderHighlight(
                    (class_332)(Object)this,
                    item.method_7909(),
                    x, y
            );
        }
    }
}
