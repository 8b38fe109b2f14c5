/*
 * Two argument hooks on the same submit call in method_64078 rewrite the overlay (argument 5) and
 * the colour (argument 6) that each armour piece's model is drawn with. Neither decides per piece
 * on its own: they read state that HitColorHandler, ArmorDurabilityColor and WinterArmorFrost must
 * already hold for the piece being drawn, so that state has to be set before the submit and
 * cleared after it.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.modules.ArmorDurabilityColor;
import com.ralbenia.client.modules.HitColorHandler;
import com.ralbenia.client.modules.weather.winter.WinterArmorFrost;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10197;
import net.minecraft.class_4608;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Applies what MixinArmorFeatureRenderer begins for each armour piece to the piece's model as the
 * equipment renderer submits it: the hurt overlay while HitColorHandler marks the wearer hurt, and
 * the durability and frost tints.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_10197.class)
public class MixinArmorPieceTint {
    /**
     * Both hooks target this one call, so they change arguments of the same submission.
     */
    private static final String SUBMIT = "Lnet/minecraft/class_11785;method_73490(Lnet/minecraft/class_3879;Ljava/lang/Object;Lnet/minecraft/class_4587;Lnet/minecraft/class_1921;IIILnet/minecraft/class_1058;ILnet/minecraft/class_11683$class_11792;)V";

    @ModifyArg(method = "method_64078", at = @At(value = "INVOKE", target = SUBMIT), index = 5)
    private int lexora$hurtOverlay(int overlay) {
        if (HitColorHandler.isArmorRendering && HitColorHandler.isHurt) {
            // Packs u 0 with the v that method_23212 gives for true, replacing whatever overlay
            // the renderer chose.
            return class_4608.method_23625(0, class_4608.method_23212(true));
        }
        return overlay;
    }

    @ModifyArg(method = "method_64078", at = @At(value = "INVOKE", target = SUBMIT), index = 6)
    private int lexora$tint(int color) {
        // Durability is applied first and frost gets its result; with no tint active, each step
        // multiplies by 0xFFFFFFFF and leaves the colour unchanged.
        return WinterArmorFrost.tint(ArmorDurabilityColor.tint(color));
    }
}
