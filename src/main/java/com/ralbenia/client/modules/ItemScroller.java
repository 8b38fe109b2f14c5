/*
 * Called each frame from a container screen; while the module is on and left button and left shift
 * are held, it quick-moves each new non-empty slot the mouse enters, remembering the last one so a
 * slot is clicked once per pass.
 */
package com.ralbenia.client.modules;

import com.ralbenia.client.core.ClientData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_465;

import org.lwjgl.glfw.GLFW;

/**
 * "Item Scroller": dragging over a container with the left button and shift held shift-clicks
 * each slot the mouse passes once, so a whole row of stacks moves in one stroke.
 */
@Environment(EnvType.CLIENT)
public final class ItemScroller {
    /**
     * The last slot seen during the current stroke; cleared whenever the drag condition fails.
     */
    private static class_1735 lastSlot = null;

    private ItemScroller() {}

    public static boolean isEnabled() {
        return ClientData.moduleStates.getOrDefault("Item Scroller", false);
    }

    /**
     * Called each frame with the slot under the mouse (null when none).
     */
    public static void handleDrag(class_465<?> screen, class_1735 focusedSlot) {
        class_310 mc = class_310.method_1551();
        boolean dragging = isEnabled() && mc.field_1729.method_1608()
                && class_3675.method_15987(mc.method_22683(), GLFW.GLFW_KEY_LEFT_SHIFT);
        if (!dragging) {
            lastSlot = null;
            return;
        }
        // Staying on the same slot does nothing, so holding still never repeats a click.
        if (focusedSlot == null || focusedSlot == lastSlot) return;
        // An empty slot is still recorded, so a stack moved into it does not get clicked on the
        // same pass.
        lastSlot = focusedSlot;
        if (focusedSlot.method_7677().method_7960()) return;
        // Clicks on the screen's own handler by the slot's handler id, with the quick-move action.
        mc.field_1761.method_2906(screen.method_17577().field_7763, focusedSlot.field_7874, 0, class_1713.field_7794, mc.field_1724);
    }
}
