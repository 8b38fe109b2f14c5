/*
 * Takes over drawing for class_4185 buttons; other class_4264 subclasses keep their normal
 * rendering. Each button fades and grows in over 180 ms from its first drawn frame and eases
 * toward a hover highlight. It then draws a smooth rectangle with centred 10 px text. The
 * per-instance animation state lives in two unique fields.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.gui.LexoraStyle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_4264;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_4264.class)
public abstract class ButtonWidgetMixin extends class_339 {

	/**
	 * Needed only so the mixin can extend class_339, which takes these arguments.
	 */
	protected ButtonWidgetMixin(int x, int y, int width, int height, class_2561 message) {
		super(x, y, width, height, message);
	}

	@Unique
	private float lexora$hoverAnim = 0f;
	@Unique
	private long lexora$firstRenderMs = -1;

	@Inject(method = "method_48579", at = @At("HEAD"), cancellable = true)
	private void lexora$renderWidget(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		if (!((Object) this instanceof class_4185))
			return;
		// The cancel comes after the type check, so only class_4185 instances skip the vanilla
		// drawing.
		ci.cancel();
		long now = System.currentTimeMillis();
		if (lexora$firstRenderMs < 0)
			lexora$firstRenderMs = now;
		// appear rises from 0 to 1 over 180 ms through easeOutCubic. At 90 ms the input is 0.5.
		float appear = LexoraStyle.easeOutCubic(Math.min(1f, (now - lexora$firstRenderMs) / 180f));

		float targetHover = (method_49606() && field_22763) ? 1f : 0f;
		// Moves 18% of the remaining gap each frame, so the speed depends on frame rate. Starting
		// from 0 toward 1 it gives 0.18, then 0.3276. Tiny residues snap to 0.
		lexora$hoverAnim += (targetHover - lexora$hoverAnim) * 0.18f;
		if (lexora$hoverAnim < 0.005f)
			lexora$hoverAnim = 0f;

		int x = method_46426();
		int y = method_46427();
		float cx = x + field_22758 / 2f;
		float cy = y + field_22759 / 2f;
		// The scale runs from 0.85 to 1 as the button appears, times up to 1.02 on hover.
		// Translating around the centre makes it grow in place. The last translate also adds a
		// downward offset of up to 6 px that fades out.
		float scale = (1f + lexora$hoverAnim * 0.02f) * LexoraStyle.lerp(0.85f, 1f, appear);

		context.method_51448().pushMatrix();
		context.method_51448().translate(cx, cy);
		context.method_51448().scale(scale, scale);
		context.method_51448().translate(-cx, -cy + (1f - appear) * 6f);

		// Inactive buttons use fixed dim colours and ignore hover.
		int bg = field_22763 ? LexoraStyle.blendColors(0xCC181818, 0xCC2E2E2E, lexora$hoverAnim) : 0x66101010;
		LexoraStyle.drawSmoothRect(context, x, y, field_22758, field_22759, LexoraStyle.adjustAlpha(bg, appear));

		int textBase = field_22763 ? LexoraStyle.blendColors(0xFFE8E8E8, 0xFFFFFFFF, lexora$hoverAnim) : 0xFF5A5A5A;
		int textColor = LexoraStyle.adjustAlpha(textBase, appear);
		String text = method_25369().getString();
		float tw = LexoraStyle.font().getWidth(text, 10f);
		// Centres the text horizontally by its measured width and vertically for the 10 px size,
		// nudged up by 0.5.
		LexoraStyle.font().draw(context, text, x + (field_22758 - tw) / 2f, y + (field_22759 - 10f) / 2f - 0.5f, 10f,
				textColor);

		context.method_51448().popMatrix();
	}
}
