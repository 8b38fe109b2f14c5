/*
 * Adjusts the class_8685 that method_52814 returns on a class_742, but only for the local player
 * or for FakePlayerManager's fake player. When CosmeticManager has a custom cape enabled and has a
 * texture for it, a new record carries that cape. Otherwise the fake player receives the local
 * player's skin. Every other player keeps the original value.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.cosmetic.CosmeticManager;
import com.ralbenia.client.utils.FakePlayerManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12079;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_742.class)
public class MixinPlayerCape {

    @Inject(method = "method_52814", at = @At("RETURN"), cancellable = true)
    private void onGetSkinTextures(CallbackInfoReturnable<class_8685> cir) {
        class_310 client = class_310.method_1551();

        // Until a local player exists, nothing can be matched, so the returned value is left as it
        // is.
        if (client.field_1724 == null)
            return;

        class_742 self = (class_742)(Object)this;

        // Matching on method_5667 as well as on the reference also catches another instance that
        // carries the same value.
        boolean isMe = self == client.field_1724
                || (self.method_5667() != null && self.method_5667().equals(client.field_1724.method_5667()));

        boolean isBot = (FakePlayerManager.fakePlayer != null
                && self.method_5628() == FakePlayerManager.fakePlayer.method_5628());

        if (!isMe && !isBot)
            return;

        CosmeticManager cm = CosmeticManager.getInstance();

        // The fake player mirrors the local player's skin
        class_8685 baseSkin = (isBot && client.field_1724 != null)
                ? client.field_1724.method_52814()
                : cir.getReturnValue();

        if (cm.isCustomCapeEnabled()) {
            class_2960 customCape = cm.getActiveCapeTexture();

            if (customCape != null && baseSkin != null) {
                // The new record copies the first, fourth and fifth components from baseSkin,
                // wraps the cape in class_12079.class_10726 and sets the third component to null.
                class_8685 customSkin = new class_8685(
                        baseSkin.comp_1626(),
                        new class_12079.class_10726(customCape),
                        null,
                        baseSkin.comp_1629(),
                        baseSkin.comp_1630()
                );
                cir.setReturnValue(customSkin);
                return;
            }
        }

        // Reached only when no custom cape applies, so the local player keeps the original value
        // here.
        if (isBot && baseSkin != null) {
            cir.setReturnValue(baseSkin);
        }
    }
}
