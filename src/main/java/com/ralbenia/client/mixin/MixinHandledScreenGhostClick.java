/*
 * Intercepts mouse clicks on class_490 screens that land on a slot listed in
 * LoadoutRestoreExecutor.ghosts(). A hit removes that ghost entry and clears the screen with
 * method_1507(null). It then sends an "ah search" command built from the ghost's item id and
 * custom name, and reports the click handled so the rest of method_25402 does not run. Clicks
 * outside ghost slots, or on other class_465 subclasses, fall through unchanged.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.inventorymanager.ItemIdentity;
import com.ralbenia.client.inventorymanager.LoadoutRestoreExecutor;
import com.ralbenia.client.inventorymanager.LoadoutSlotData;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_310;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class MixinHandledScreenGhostClick {

    @Shadow @Final protected class_1703 field_2797;
    @Shadow protected int field_2776;
    @Shadow protected int field_2800;

    @Inject(
            method = "method_25402",
            at = @At("HEAD"),
            cancellable = true
    )
    private void lexora$interceptGhostClick(
            class_11909 click,
            boolean doubled,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // The mixin targets every class_465, so this check limits it to class_490; the cast
        // through Object is needed because the mixin class itself is unrelated to class_490.
        if (!((Object) this instanceof class_490)) return;

        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();

        Map<Integer, LoadoutSlotData> ghosts = LoadoutRestoreExecutor.ghosts();
        // An empty map returns before any slot lookup.
        if (ghosts.isEmpty()) return;

        Integer clickedSlot = null;
        LoadoutSlotData clickedData = null;

        // The first ghost whose 16 by 16 box holds the cursor wins, in map order, which matters
        // only if boxes overlap.
        for (Map.Entry<Integer, LoadoutSlotData> entry : ghosts.entrySet()) {
            // Each ghost key is used as an index into field_2797.method_7611, so keys must be
            // valid slot indexes for that handler.
            class_1735 slot = field_2797.method_7611(entry.getKey());
            // Slot coordinates are offset by the screen origin; e.g. origin 100,50 and slot 8,18
            // give a box from 108,68 up to, but not including, 124,86.
            int sx = field_2776 + slot.field_7873;
            int sy = field_2800 + slot.field_7872;
            if (mouseX >= sx && mouseX < sx + 16
                    && mouseY >= sy && mouseY < sy + 16) {
                clickedSlot = entry.getKey();
                clickedData = entry.getValue();
                break;
            }
        }

        if (clickedSlot == null) return;

        // The ghost is dismissed before anything else, so it is gone even if no network handler
        // exists.
        LoadoutRestoreExecutor.dismissGhost(clickedSlot);

        String query = ItemIdentity.displayName(
                clickedData.itemId, clickedData.customName
        );

        class_310 client = class_310.method_1551();
        client.method_1507(null);

        class_634 netHandler = client.method_1562();
        if (netHandler != null) {
            // When method_1562 returns null no command is sent, but the click is still consumed
            // below.
            netHandler.method_45730("ah search " + query);
        }

        // Setting true cancels the rest of method_25402 for this click.
        cir.setReturnValue(true);
    }
}
