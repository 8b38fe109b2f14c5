/*
 * Draws a button whose background and label fade, grow and slide up over the first 180 ms after it
 * is first drawn, and that grows slightly and brightens as a hover value eases toward its target
 * each frame. A press calls the PressAction given to the constructor.
 */
package com.ralbenia.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11907;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;
import org.joml.Matrix3x2fStack;

@Environment(EnvType.CLIENT)
public class LexoraButtonWidget extends class_4264 {
    private final PressAction onPress;
    private float hoverAnim = 0f;
    /**
     * Stays -1 until the first render stamps the time, so the appear animation starts when the
     * button is first drawn, not when it is built.
     */
    private long firstRenderMs = -1L;

    public LexoraButtonWidget(int x, int y, int width, int height, class_2561 message, PressAction onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    public void method_25306(class_11907 input) {
        this.onPress.onPress(this);
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }

    @Override
    protected void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        long now = System.currentTimeMillis();
        if (firstRenderMs < 0L) {
            firstRenderMs = now;
        }
        float appear = LexoraStyle.easeOutCubic(Math.min(1f, (now - firstRenderMs) / 180f));
        float targetHover = (method_49606() && this.field_22763) ? 1f : 0f;
        // Closes 18% of the remaining gap each frame, so the speed depends on frame rate; from 0
        // toward 1 it reads 0.18, then about 0.33.
        hoverAnim += (targetHover - hoverAnim) * 0.18f;
        // Snaps the tail to zero, which the exponential approach would never reach exactly.
        if (hoverAnim < 0.005f) hoverAnim = 0f;

        int x = method_46426();
        int y = method_46427();
        float cx = x + this.field_22758 / 2f;
        float cy = y + this.field_22759 / 2f;
        // Full hover with full appear gives 1.02; on the first frame, appear 0 scales this by
        // 0.85.
        float scale = 1f + hoverAnim * 0.02f;
        scale *= LexoraStyle.lerp(0.85f, 1f, appear);

        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        // Scaling between the two translations keeps it centred on the button, and the extra
        // offset starts the button 6 px lower.
        matrices.translate(cx, cy);
        matrices.scale(scale, scale);
        matrices.translate(-cx, -cy + (1f - appear) * 6f);

        // Background
        int bg = this.field_22763
            ? LexoraStyle.blendColors(0xCC181818, 0xCC2E2E2E, hoverAnim)
            : 0x66101010;
        LexoraStyle.drawSmoothRect(context, x, y, this.field_22758, this.field_22759, LexoraStyle.adjustAlpha(bg, appear));

        int textBase = this.field_22763
            ? LexoraStyle.blendColors(0xFFE8E8E8, 0xFFFFFFFF, hoverAnim)
            : 0xFF5A5A5A;
        int textColor = LexoraStyle.adjustAlpha(textBase, appear);

        String text = method_25369().getString();
        // Width at size 10 centres the label horizontally; vertical centring takes 10 as the line
        // height and lifts it half a pixel.
        float tw = LexoraStyle.font().getWidth(text, 10f);
        LexoraStyle.font().draw(context, text,
            x + (this.field_22758 - tw) / 2f, y + (this.field_22759 - 10f) / 2f - 0.5f, 10f, textColor);

        // Matches the push so later drawing keeps the unscaled transform.
        matrices.popMatrix();
    }

    @Environment(EnvType.CLIENT)
    public interface PressAction {
        void onPress(LexoraButtonWidget button);
    }
}
