/*
 * Slides a screen into place when it opens. onInit records the open time, and inventorySlideOffset
 * turns elapsed time into a vertical offset that starts at −50 and eases back to 0 with a slight
 * overshoot. preRender and postRender must be paired around each frame's drawing; isPushed records
 * whether preRender pushed a translated matrix, so postRender pops only then. forceClose resets
 * the start time, which turns the offset off until the next onInit.
 */
package com.ralbenia.client.utils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class InvAnimState {

    /**
     * Translation applied at t = 0, in the same units the matrix translate uses.
     */
    private static final float SLIDE_OFFSET  = -50f;
    private static final float ANIM_DURATION_MS = 230f;

    /**
     * 0 means no open is recorded, which makes the offset 0 and isAnimating false.
     */
    private static long openStartTime = 0;
    private static boolean isPushed = false;

    public static boolean isEnabled() {
        // Each flag counts as on if either map says so, and a missing key counts as on.
        boolean animations = (com.ralbenia.client.gui.LexoraGui.moduleStates != null && com.ralbenia.client.gui.LexoraGui.moduleStates.getOrDefault("Animations", true))
                || com.ralbenia.client.core.ClientData.moduleStates.getOrDefault("Animations", true);
        boolean animInv = (com.ralbenia.client.gui.LexoraGui.moduleStates != null && com.ralbenia.client.gui.LexoraGui.moduleStates.getOrDefault("Anim Inventory", true))
                || com.ralbenia.client.core.ClientData.moduleStates.getOrDefault("Anim Inventory", true);
        return animations && animInv;
    }

    /**
     * A LexoraGui entry wins whenever the key exists; otherwise the ClientData value is used,
     * defaulting to 2.5.
     */
    public static float getSpeed() {
        if (com.ralbenia.client.gui.LexoraGui.numSettings != null && com.ralbenia.client.gui.LexoraGui.numSettings.containsKey("Inv Anim Speed")) {
            return com.ralbenia.client.gui.LexoraGui.numSettings.get("Inv Anim Speed");
        }
        return com.ralbenia.client.core.ClientData.numSettings.getOrDefault("Inv Anim Speed", 2.5f);
    }

    public static void onInit(class_437 screen) {
        openStartTime = System.currentTimeMillis();
        isPushed = false;
    }

    public static float inventorySlideOffset() {
        if (!isEnabled() || openStartTime == 0) return 0f;

        float speed = getSpeed();
        // 2.5 is the base speed: speed 2.5 gives 230 ms, speed 5 gives 115 ms, and any speed at or
        // below 1.25 is held at 460 ms.
        float durationMs = ANIM_DURATION_MS / Math.max(speed / 2.5f, 0.5f);
        float t = Math.min(1f, (System.currentTimeMillis() - openStartTime) / durationMs);

        float c1 = 1.70158f;
        float c3 = c1 + 1f;
        float tMinus1 = t - 1f;
        // Back ease-out: at t = 0 the ease is 0, giving an offset of −50; at t = 0.8 it is about
        // 1.047, giving +2.3; at t = 1 it is exactly 1, giving 0.
        float ease = 1f + c3 * tMinus1 * tMinus1 * tMinus1 + c1 * tMinus1 * tMinus1;

        return SLIDE_OFFSET * (1f - ease);
    }

    public static void preRender(class_437 screen, class_332 context) {
        if (!isEnabled() || screen == null || context == null) { isPushed = false; return; }

        float offset = inventorySlideOffset();
        // Once the animation ends the offset is 0, so no matrix is pushed and postRender has
        // nothing to pop.
        if (offset == 0f) { isPushed = false; return; }

        context.method_51448().pushMatrix();
        context.method_51448().translate(0, offset);
        isPushed = true;
    }

    public static void postRender(class_332 context) {
        if (isPushed && context != null) {
            // Errors from the pop are ignored, and isPushed is cleared either way so the next
            // frame starts fresh.
            try { context.method_51448().popMatrix(); } catch (Exception ignored) {}
            isPushed = false;
        }
    }

    /**
     * Both always return false, so callers never see a closing phase.
     */
    public static boolean requestClose(class_437 screen) { return false; }
    public static boolean isClosing() { return false; }

    public static boolean isAnimating() {
        if (!isEnabled() || openStartTime == 0) return false;
        float speed = getSpeed();
        // Uses the same duration formula as inventorySlideOffset; the two must stay in step.
        float durationMs = ANIM_DURATION_MS / Math.max(speed / 2.5f, 0.5f);
        return (System.currentTimeMillis() - openStartTime) < durationMs;
    }

    public static void forceClose(class_437 screen) {
        openStartTime = 0;
        isPushed = false;
    }
}
