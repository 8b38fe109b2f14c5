/*
 * Wraps per-piece armor rendering in class_970. The head hook on method_4169 cancels all armor
 * drawing when Optimization.isNoArmor is true. Otherwise it sets static HitColorHandler flags and
 * starts the durability tint and winter frost for the stack. The return hook ends them in reverse
 * order and clears the flags, so the shared static state lasts only for one piece. A separate head
 * hook on method_17157 passes renderer states with field_53333 set to FiguraCompat.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.emotion.FiguraCompat;
import com.ralbenia.client.modules.ArmorDurabilityColor;
import com.ralbenia.client.modules.HitColorHandler;
import com.ralbenia.client.modules.Optimization;
import com.ralbenia.client.modules.weather.winter.WinterArmorFrost;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10034;
import net.minecraft.class_11659;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_572;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_970.class)
public abstract class MixinArmorFeatureRenderer<S extends class_10034, M extends class_572<S>, A extends class_572<S>> {

	/**
	 * order = 2000 runs this after injectors with the default order of 1000 at the same point.
	 */
	@Inject(method = "method_17157", at = @At("HEAD"), order = 2000)
	private void lexora$allowArmorWhenInvisible(class_4587 matrices, class_11659 queue, int light, S state,
			float limbAngle, float limbDistance, CallbackInfo ci) {
		if (state != null && state.field_53333) {
			FiguraCompat.clearArmorAvatarIfInvisible(this, true);
		}
	}

	@Inject(method = "method_4169", at = @At("HEAD"), cancellable = true)
	private void lexora$beginTint(class_4587 matrices, class_11659 queue, class_1799 stack, class_1304 slot,
			int light, S state, CallbackInfo ci) {
		// Cancelling at the head skips the return hook. The flags are set only past this check, so
		// no begin call is ever left without its end.
		if (Optimization.isNoArmor()) {
			ci.cancel();
			return;
		}
		HitColorHandler.isArmorRendering = true;
		// Marks the piece as hurt only when the handler is enabled and the state has field_53460
		// set or field_53449 above 0.
		HitColorHandler.isHurt = HitColorHandler.isEnabled() && state != null
				&& (state.field_53460 || state.field_53449 > 0.0F);
		ArmorDurabilityColor.beginTint(stack);
		WinterArmorFrost.beginFrost(stack);
	}

	@Inject(method = "method_4169", at = @At("RETURN"))
	private void lexora$endTint(class_4587 matrices, class_11659 queue, class_1799 stack, class_1304 slot,
			int light, S state, CallbackInfo ci) {
		// Ends the frost, then the tint, then resets the flags: the reverse of the begin order.
		WinterArmorFrost.endFrost(matrices, null, light, null);
		ArmorDurabilityColor.endTint();
		HitColorHandler.isArmorRendering = false;
		HitColorHandler.isHurt = false;
	}
}
