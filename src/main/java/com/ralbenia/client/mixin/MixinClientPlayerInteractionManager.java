/*
 * Runs at the start of class_636.method_2918 and classifies the hit as critical from the attacking
 * player's state before any of the original attack code runs. The same target and crit flag are
 * then passed, in a fixed order, to AttackManager, HitWave, HitBubble and ShiftTap. Finally, any
 * emotion keyed by the player's name string is cancelled.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.emotion.EmotionManager;
import com.ralbenia.client.modules.HitBubble;
import com.ralbenia.client.modules.HitWave;
import com.ralbenia.client.modules.ShiftTap;
import com.ralbenia.client.utils.AttackManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public class MixinClientPlayerInteractionManager {

    @Inject(method = "method_2918", at = @At("HEAD"))
    private void onAttackEntity(
            class_1657 player,
            class_1297 target,
            CallbackInfo ci
    ) {

        // Either a negative field_1351 from method_18798 or a positive field_6017 counts as
        // falling; both at zero gives false.
        boolean isFalling = player.method_18798().field_1351 < 0.0
                || player.field_6017 > 0.0;
        // A crit needs method_24828 false, isFalling true, and method_6101, method_5799 and
        // method_5765 all false; e.g. a negative field_1351 with method_24828 true still gives
        // isCrit false.
        boolean isCrit = !player.method_24828()
                && isFalling
                && !player.method_6101()
                && !player.method_5799()
                && !player.method_5765();

        AttackManager.registerHit(target, isCrit);
        HitWave.addWave(target, isCrit);
        HitBubble.onHit(target, isCrit);
        ShiftTap.onHit(isCrit);

        EmotionManager.cancelEmotion(player.method_5477().getString());
    }
}
