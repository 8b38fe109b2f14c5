/*
 * Draws a replacement hotbar HUD: a nine-slot panel with a highlight pill that slides toward the
 * selected slot, slot numbers, item stacks, an optional side panel for the method_6079 stack and a
 * side panel for the cooldown from method_7261. The bar's position comes from HudManager overrides
 * or is centred at the screen bottom, and getStatusBarShift reports how far other bars must move
 * up to clear it. Each setting is read from LexoraGui's maps first, then ClientData, then a
 * fallback. The slide animation keeps its state in static fields across frames, so render is meant
 * to run once per frame.
 */
package com.ralbenia.client.events;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.gui.HudManager;
import com.ralbenia.client.gui.LexoraGui;
import com.ralbenia.client.gui.modern.ModernClickGui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4061;
import net.minecraft.class_746;
import net.minecraft.class_9779;

import org.joml.Matrix3x2fStack;

@Environment(EnvType.CLIENT)
public final class HotbarHudRenderer {

    /**
     * 190 is 5 px padding, nine 20 px slots and 5 px padding (5 + 9*20 + 5), so slot i is centred
     * at barX + 5 + i*20 + 10.
     */
    public static final float BAR_WIDTH = 190f;
    public static final float BAR_HEIGHT = 24f;
    public static final float SLOT_STEP = 20f;

    private HotbarHudRenderer() {}

    /**
     * Either map can turn the hotbar on; LexoraGui's map may be null and is guarded, while
     * ClientData's is not.
     */
    public static boolean isHotbarEnabled() {
        return ClientData.moduleStates.getOrDefault("Hotbar", false)
                || (LexoraGui.moduleStates != null && LexoraGui.moduleStates.getOrDefault("Hotbar", false));
    }

    /**
     * A hotbarX of -1 means no stored position, so the bar is centred: a screen width of 427 gives
     * (427 - 190) / 2 = 118.5, truncated to 118. The method returns 0 until method_22683 is
     * available.
     */
    public static int getVisualX() {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_22683() == null) return 0;
        int screenW = mc.method_22683().method_4486();
        if (HudManager.hotbarX != -1) return HudManager.hotbarX;
        return (int) ((screenW - BAR_WIDTH) / 2f);
    }

    /**
     * Without a stored Y, the bar sits BAR_HEIGHT above the bottom, raised by the offset setting:
     * height 240 with offset 0 gives 216, and offset 10 gives 206.
     */
    public static int getVisualY() {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_22683() == null) return 0;
        int screenH = mc.method_22683().method_4502();
        if (HudManager.hotbarY != -1) return HudManager.hotbarY;
        
        // Global vertical offset option (Hotbar Offset Y)
        float offsetY = getNumSetting("Hotbar Offset Y", 0f);
        return (int) (screenH - BAR_HEIGHT - offsetY);
    }

    /**
     * inCenter tests overlap with the 190 px span centred on the screen (±95), and inBottom
     * requires the bar to sit below 40% of the height. Height 240 with barY 216 shifts by 24 -
     * 23.5 = 0.5, and barY 206 shifts by 10.5. Bars pushed past the bottom clamp to 0. Cartoon
     * mode returns 0 because render draws AnimatedStatusBarsRenderer itself.
     */
    public static float getStatusBarShift() {
        if (!isHotbarEnabled()) return 0f;
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_22683() == null || mc.field_1724 == null) return 0f;
        int screenW = mc.method_22683().method_4486();
        int screenH = mc.method_22683().method_4502();
        
        float barX = getVisualX();
        float barY = getVisualY();
        boolean inCenter = barX + BAR_WIDTH > screenW / 2f - 95 && barX < screenW / 2f + 95;
        boolean inBottom = barY > screenH * 0.4f;
        
        if (inCenter && inBottom) {
            if (AnimatedStatusBarsRenderer.isCartoonMode()) return 0f;
            float shift = (screenH - barY) - 23.5f;
            return Math.max(0f, shift);
        }
        return 0f;
    }

    /**
     * -1 marks the animation as not started, so the first animated frame snaps to the real slot
     * instead of sliding from slot 0.
     */
    private static float animSelectedSlot = -1f;
    /**
     * 0 means no previous frame, which makes render use a 0.016 s step.
     */
    private static long lastAnimTime = 0;

    /**
     * Both flags default to true when neither map has the key. LexoraGui's value wins whenever it
     * contains the key.
     */
    public static boolean isHotbarAnimEnabled() {
        boolean animationsActive = true;
        if (LexoraGui.moduleStates != null && LexoraGui.moduleStates.containsKey("Animations")) {
            animationsActive = LexoraGui.moduleStates.get("Animations");
        } else if (ClientData.moduleStates.containsKey("Animations")) {
            animationsActive = ClientData.moduleStates.get("Animations");
        }

        boolean animHotbar = true;
        if (LexoraGui.moduleStates != null && LexoraGui.moduleStates.containsKey("Anim Hotbar")) {
            animHotbar = LexoraGui.moduleStates.get("Anim Hotbar");
        } else if (ClientData.moduleStates.containsKey("Anim Hotbar")) {
            animHotbar = ClientData.moduleStates.get("Anim Hotbar");
        }

        return animationsActive && animHotbar;
    }

    /**
     * Nothing is drawn without field_1724 and field_1687, when field_1690.field_1842 is set, or
     * when method_7325 is true.
     */
    public static void render(class_332 context, class_9779 tickCounter) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1690.field_1842) return;
        if (mc.field_1724.method_7325()) return;

        // In cartoon mode the animated bars are drawn first, so the hotbar panel drawn next sits
        // on top of them.
        if (AnimatedStatusBarsRenderer.isCartoonMode()) {
            AnimatedStatusBarsRenderer.render(context, tickCounter);
        }
        
        float barX = getVisualX();
        float barY = getVisualY();
        
        float radius = getNumSetting("Hotbar Radius", 8f);
        boolean blurEnabled = getBoolSetting("Hotbar Blur", true);
        boolean showNumbers = getBoolSetting("Hotbar Numbers", true);
        boolean showOffhand = getBoolSetting("Hotbar Offhand", true);
        int alpha = 255;
        
        boolean dark = HudThemeHelper.isDark();

        HudThemeHelper.drawHudPanel(context, barX, barY, BAR_WIDTH, BAR_HEIGHT, radius, alpha, blurEnabled);

        int selectedSlot = mc.field_1724.method_31548().method_67532();
        
        // Exponential smoothing keeps the slide speed independent of frame rate. At dt 0.016 each
        // frame covers 1 - e^-0.448 ≈ 36% of the remaining gap, so a jump from slot 0 to 4 moves
        // about 1.44 slots on the first frame. Clamping dt to 0.05 caps one step at about 75%
        // after a stall. The 0.002 snap ends the endless approach.
        if (isHotbarAnimEnabled()) {
            long now = System.currentTimeMillis();
            float dt = lastAnimTime > 0 ? (now - lastAnimTime) / 1000f : 0.016f;
            lastAnimTime = now;
            dt = class_3532.method_15363(dt, 0.001f, 0.05f);
            if (animSelectedSlot < 0f) {
                animSelectedSlot = selectedSlot;
            } else {
                float speed = 28f;
                animSelectedSlot += (selectedSlot - animSelectedSlot) * (1f - (float)Math.exp(-speed * dt));
                if (Math.abs(selectedSlot - animSelectedSlot) < 0.002f) {
                    animSelectedSlot = selectedSlot;
                }
            }
        } else {
            // When animation is off, the time is still refreshed so that turning it back on
            // measures dt from now.
            animSelectedSlot = selectedSlot;
            lastAnimTime = System.currentTimeMillis();
        }

        // A fractional slot value puts the pill between slots: with barX 118 and slot 2.5, the
        // centre is 118 + 5 + 50 + 10 = 183.
        float activeCenterX = barX + 5f + (animSelectedSlot * SLOT_STEP) + 10f;
        int theme1 = HudThemeHelper.getThemeColor1();
        int theme2 = HudThemeHelper.getThemeColor2();
        // The pill's alpha byte is ORed above a theme colour mixed with white in dark mode and
        // with black otherwise, and it fades left to right into the second theme colour.
        int pillLeft = dark
                ? (0x34 << 24) | HudThemeHelper.mixRgb(theme1, 0xFFFFFF, 0.55f)
                : (0x28 << 24) | HudThemeHelper.mixRgb(theme1, 0x000000, 0.20f);
        int pillRight = dark
                ? (0x2E << 24) | HudThemeHelper.mixRgb(theme2, 0xFFFFFF, 0.50f)
                : (0x22 << 24) | HudThemeHelper.mixRgb(theme2, 0x000000, 0.20f);
        RoundedRectShader.drawGradient(context, activeCenterX - 9.2f, barY + 2.6f, 18.4f, 18.8f, 5.2f, pillLeft, pillRight);

        for (int i = 0; i < 9; i++) {
            float slotCenterX = barX + 5f + (i * SLOT_STEP) + 10f;
            // Distance is measured to the animated position, so a number lights up only while the
            // pill is within half a slot of it.
            float distToActive = Math.abs((float) i - animSelectedSlot);

            if (showNumbers) {
                String numStr = String.valueOf(i + 1);
                int numColor = distToActive < 0.5f ? HudThemeHelper.getTextColor(alpha) : (dark ? 0x7E8294 : 0x757A8B);
                float numW = ModernClickGui.SFUI.getWidth(numStr, 5f);
                float numX = slotCenterX - numW / 2f;
                float numY = barY + 1.5f;
                // The shadow pass at +0.5 px is drawn before the coloured text so the text sits on
                // top.
                ModernClickGui.SFUI.draw(context, numStr, numX + 0.5f, numY + 0.5f, 5f, 0x99000000);
                ModernClickGui.SFUI.draw(context, numStr, numX, numY, 5f, numColor);
            }

            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (!stack.method_7960()) {
                // The item nearest the pill rises up to 1.2 px: at distance 0.25 the lift is 0.75,
                // or 0.9 px, before the int truncation.
                float lift = Math.max(0f, 1.0f - distToActive);
                int itemX = (int) (slotCenterX - 8f);
                int itemY = (int) (barY + 4.5f - lift * 1.2f);
                renderHotbarItem(context, itemX, itemY, tickCounter, mc.field_1724, stack, i + 1);
            }
        }
        
        // Render Offhand Panel
        if (showOffhand) {
            class_1799 offhandStack = mc.field_1724.method_6079();
            // The side panel also appears with an empty stack whenever method_6068 is non-null. It
            // goes left of the bar for class_1306.field_6183 and right otherwise, opposite the
            // cooldown panel.
            if (!offhandStack.method_7960() || mc.field_1724.method_6068() != null) {
                boolean isRightArm = mc.field_1724.method_6068() == class_1306.field_6183;
                float offW = BAR_HEIGHT;
                float offH = BAR_HEIGHT;
                float offX = isRightArm ? barX - offW - 4.5f : barX + BAR_WIDTH + 4.5f;
                float offY = barY;
                
                HudThemeHelper.drawHudPanel(context, offX, offY, offW, offH, radius, alpha, blurEnabled);
                
                if (showNumbers) {
                    int numColor = dark ? 0x7E8294 : 0x757A8B;
                    float fW = ModernClickGui.SFUI.getWidth("F", 5f);
                    float fX = offX + (offW - fW) / 2f;
                    float fY = offY + 1.5f;
                    ModernClickGui.SFUI.draw(context, "F", fX + 0.5f, fY + 0.5f, 5f, 0x99000000);
                    ModernClickGui.SFUI.draw(context, "F", fX, fY, 5f, numColor);
                }
                
                if (!offhandStack.method_7960()) {
                    int oItemX = (int) (offX + 4f);
                    int oItemY = (int) (offY + 4.5f);
                    renderHotbarItem(context, oItemX, oItemY, tickCounter, mc.field_1724, offhandStack, 0);
                }
            }
        }

        // Render Attack Cooldown Panel
        if (mc.field_1690.method_42565().method_41753() == class_4061.field_18153) {
            // The panel shows only while the value is below 1.0, and it is placed on the side
            // opposite the method_6079 panel.
            float cd = mc.field_1724.method_7261(0.0f);
            if (cd < 1.0f) {
                boolean isRightArm = mc.field_1724.method_6068() == class_1306.field_6183;
                float cdW = BAR_HEIGHT - 4f;
                float cdH = BAR_HEIGHT;
                float cdX = isRightArm ? barX + BAR_WIDTH + 4.5f : barX - cdW - 4.5f;
                float cdY = barY;
                
                HudThemeHelper.drawHudPanel(context, cdX, cdY, cdW, cdH, 6f, alpha, blurEnabled);
                
                int barBg = HudThemeHelper.getBarTrackColor(alpha);
                int c1 = (alpha << 24) | HudThemeHelper.getThemeColor1();
                int c2 = (alpha << 24) | HudThemeHelper.getThemeColor2();
                
                // The track is 20 - 8 = 12 px wide. At cd 0.5 the fill is 6 px. Fills under 0.5 px
                // (cd below about 0.042) are skipped. The corner radius is capped at half the fill
                // width.
                float barW = cdW - 8f;
                float barH = 2.2f;
                float bx = cdX + 4f;
                float by = cdY + cdH - 4.2f;
                
                RoundedRectShader.draw(context, bx, by, barW, barH, 1.1f, barBg);
                if (barW * cd > 0.5f) {
                    RoundedRectShader.drawGradient(context, bx, by, barW * cd, barH, Math.min(1.1f, barW * cd * 0.5f), c1, c2);
                }
                
                class_1799 mainHand = mc.field_1724.method_6047();
                if (!mainHand.method_7960()) {
                    // Scaling by 0.8 draws the 16 px item at 12.8 px inside the 20 px panel. Push
                    // and pop keep the transform from leaking into later drawing.
                    Matrix3x2fStack ms = context.method_51448();
                    ms.pushMatrix();
                    ms.translate(cdX + 2f, cdY + 2f);
                    ms.scale(0.8f, 0.8f);
                    context.method_51423(mc.field_1724, mainHand, 0, 0, 99);
                    ms.popMatrix();
                }
            }
        }
    }

    /**
     * When method_7965 minus the partial tick is positive, the item is squeezed horizontally and
     * stretched vertically around (x+8, y+12). A remaining value of 2.5 gives squash 1.5, which
     * scales x by 0.667 and y by 1.25. The pop repeats the same test as the push, and the overlay
     * from method_51431 is drawn after the pop, so it is not distorted.
     */
    private static void renderHotbarItem(class_332 context, int x, int y, class_9779 tickCounter,
                                          class_746 player, class_1799 stack, int seed) {
        if (stack.method_7960()) return;
        class_310 mc = class_310.method_1551();
        // Pickup bob: squash the item around its center while the animation time remains
        float remaining = stack.method_7965() - tickCounter.method_60637(false);
        if (remaining > 0.0f) {
            float squash = 1.0f + remaining / 5.0f;
            context.method_51448().pushMatrix();
            context.method_51448().translate(x + 8, y + 12);
            context.method_51448().scale(1.0f / squash, (squash + 1.0f) / 2.0f);
            context.method_51448().translate(-(float) (x + 8), -(float) (y + 12));
        }
        context.method_51423(player, stack, x, y, seed);
        if (remaining > 0.0f) {
            context.method_51448().popMatrix();
        }
        context.method_51431(mc.field_1772, stack, x, y);
    }

    /**
     * The three lookups share one precedence: LexoraGui's map, then ClientData's, then the
     * fallback. LexoraGui's maps may be null and are checked first.
     */
    public static float getNumSetting(String key, float fallback) {
        if (LexoraGui.numSettings != null && LexoraGui.numSettings.containsKey(key)) return LexoraGui.numSettings.get(key).floatValue();
        if (ClientData.numSettings.containsKey(key)) return ClientData.numSettings.get(key).floatValue();
        return fallback;
    }

    public static boolean getBoolSetting(String key, boolean fallback) {
        if (LexoraGui.moduleStates != null && LexoraGui.moduleStates.containsKey(key)) return LexoraGui.moduleStates.get(key);
        if (ClientData.moduleStates.containsKey(key)) return ClientData.moduleStates.get(key);
        return fallback;
    }

    public static String getModeSetting(String key, String fallback) {
        if (LexoraGui.modeSettings != null && LexoraGui.modeSettings.containsKey(key)) return LexoraGui.modeSettings.get(key);
        if (ClientData.modeSettings.containsKey(key)) return ClientData.modeSettings.get(key);
        return fallback;
    }
}
