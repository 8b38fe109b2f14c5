/*
 * Draws animated status bars above the hotbar on each frame: an experience strip, health and
 * hunger bars side by side, a level badge between them, and armor and air bars stacked above those
 * two. render measures the frame time once into statusBarsDt, and each bar method reads it while
 * easing its own static value toward the player's live value through HudAnimHelper. Every position
 * comes from HotbarHudRenderer's visual origin and BAR_WIDTH. Because all animation state is
 * static, the class backs one HUD per client.
 */
package com.ralbenia.client.events;

import com.ralbenia.client.gui.modern.ModernClickGui;
import com.ralbenia.client.utils.HudAnimHelper;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1294;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_746;
import net.minecraft.class_9779;
import net.minecraft.class_9848;

@Environment(EnvType.CLIENT)
public final class AnimatedStatusBarsRenderer {

    private AnimatedStatusBarsRenderer() {}

    private static final class_2960 HEART_FULL = class_2960.method_60655("minecraft", "hud/heart/full");
    private static final class_2960 HEART_ABSORB = class_2960.method_60655("minecraft", "hud/heart/absorbing_full");
    private static final class_2960 FOOD_FULL = class_2960.method_60655("minecraft", "hud/food_full");
    private static final class_2960 ARMOR_FULL = class_2960.method_60655("minecraft", "hud/armor_full");
    private static final class_2960 AIR_BUBBLE = class_2960.method_60655("minecraft", "hud/air");

    /**
     * Returns false whenever the hotbar is disabled. Otherwise any setting other than the three
     * plain-style names counts as cartoon, compared without case, so "vanilla" gives false; a null
     * setting counts as cartoon.
     */
    public static boolean isCartoonMode() {
        if (!HotbarHudRenderer.isHotbarEnabled()) return false;
        String mode = HotbarHudRenderer.getModeSetting("Hotbar Status Style", "Мультяшные");
        if (mode == null) return true;
        return !"Обычные".equalsIgnoreCase(mode) && !"Vanilla".equalsIgnoreCase(mode) && !"Обычный".equalsIgnoreCase(mode);
    }

    /**
     * A value of -1 marks a fraction not yet seeded, so the first frame copies the live value in
     * instead of sweeping up from zero; animAbsorption and animArmorAlpha start at 0 instead, so
     * they ease up from nothing.
     */
    private static float animHealth = -1f;
    private static float damageLagHealth = -1f;
    private static float lastHealthValue = -1f;
    private static long lastDamageTime = 0L;
    private static float animHunger = -1f;
    private static float animExp = -1f;
    private static float animAbsorption = 0f;
    private static float animArmor = -1f;
    private static float animArmorAlpha = 0f;

    /**
     * Zero means no earlier frame; the first frame then assumes 0.016 s, about 60 fps.
     */
    private static long statusBarsLastNano = 0L;
    private static float statusBarsDt = 0.016f;

    public static void render(class_332 context, class_9779 tickCounter) {
        long nowNano = System.nanoTime();
        // Converts the nanosecond gap to seconds, e.g. 33,000,000 ns gives 0.033 s, and
        // HudAnimHelper.clampDt bounds it before any easing uses it.
        statusBarsDt = HudAnimHelper.clampDt(statusBarsLastNano == 0L ? 0.016f : ((nowNano - statusBarsLastNano) / 1_000_000_000f));
        statusBarsLastNano = nowNano;

        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        // The timestamp is updated before this early return, so the first frame drawn after a
        // hidden stretch does not see one huge delta.
        if (player == null || mc.field_1690.field_1842 || player.method_7325()) return;

        float barX = HotbarHudRenderer.getVisualX();
        float barY = HotbarHudRenderer.getVisualY();

        boolean dark = HudThemeHelper.isDark();
        renderExpBar(context, player, barX, barY, dark);

        // Each bar is 84 wide. Health is inset 2 from the hotbar's left edge and hunger 2 from its
        // right edge, and both sit 11 above the hotbar origin.
        float barW = 84f;
        float barH = 8.5f;
        float barRadius = barH / 2f;
        float statusY = barY - 11f;
        float hpX = barX + 2f;
        float foodX = barX + HotbarHudRenderer.BAR_WIDTH - barW - 2f;

        renderHealthBar(context, player, hpX, statusY, barW, barH, barRadius, dark);
        renderHungerBar(context, player, foodX, statusY, barW, barH, barRadius, dark);
        // The badge is drawn after both bars, so it is painted over them wherever they overlap.
        renderLevelBadge(context, player, barX, statusY, dark);
        // Armor reuses the health bar's x and air reuses the hunger bar's x, each stacked above
        // its partner.
        renderArmorBar(context, player, hpX, statusY, barW, dark);
        renderAirBar(context, player, foodX, statusY, barW, dark);
    }

    private static void renderHealthBar(class_332 context, class_746 player, float x, float y, float w, float h, float r, boolean dark) {
        float maxHp = player.method_6063();
        // Guards the division below; a non-positive max falls back to 20.
        if (maxHp <= 0f) maxHp = 20f;
        float curHp = class_3532.method_15363(player.method_6032(), 0f, maxHp);
        float absorption = player.method_6067();

        float targetHealthPct = curHp / maxHp;

        // On the first frame the fill, the trail and the last value are all seeded, so no false
        // hit is detected.
        if (animHealth < 0f) {
            animHealth = targetHealthPct;
            damageLagHealth = targetHealthPct;
            lastHealthValue = curHp;
        }

        // A drop of more than 0.05 health since the last frame counts as a hit and restarts the
        // trail's hold timer; healing and tiny jitter do not.
        if (curHp < lastHealthValue - 0.05f) {
            lastDamageTime = System.currentTimeMillis();
        }
        lastHealthValue = curHp;

        // Rate 24 here against 15 for the trail, so the fill settles faster and the trail visibly
        // lags behind it.
        animHealth = HudAnimHelper.expSmooth(animHealth, targetHealthPct, 24f, statusBarsDt);
        
        // The damage trail holds briefly after a hit, then shrinks towards the current health
        if (System.currentTimeMillis() - lastDamageTime > 260) {
            damageLagHealth = HudAnimHelper.expSmooth(damageLagHealth, animHealth, 15f, statusBarsDt);
        } else if (damageLagHealth < animHealth) {
            // During the hold the trail is only ever raised to the fill, never lowered, so healing
            // during the hold cannot leave the fill above the trail.
            damageLagHealth = animHealth;
        }

        animAbsorption = HudAnimHelper.expSmooth(animAbsorption, absorption, 24f, statusBarsDt);

        int trackBg = dark ? 0xA80E1018 : 0xA81E222E;
        // A dead player's track turns dark red.
        if (curHp <= 0f) trackBg = 0xAA3B0008;
        RoundedRectShader.draw(context, x, y, w, h, r, trackBg);

        // The trail is drawn only when it is at least 0.5% ahead of the fill, and lagW above 1
        // skips a sliver-thin piece.
        if (damageLagHealth > animHealth + 0.005f) {
            float lagW = w * class_3532.method_15363(damageLagHealth, 0f, 1f);
            if (lagW > 1f) {
                // The radius is capped at half the width so narrow pieces remain valid rounded
                // shapes, e.g. lagW 6 gives radius 3 instead of 4.25.
                float lagR = Math.min(r, lagW * 0.5f);
                RoundedRectShader.draw(context, x, y, lagW, h, lagR, 0x99FFB85C);
            }
        }

        float fillW = w * class_3532.method_15363(animHealth, 0f, 1f);
        if (fillW > 0.5f) {
            int hpLeft = 0xFFFF3B60;
            int hpRight = 0xFFFF6B6B;

            // Palettes are checked in order (field_5899, then field_5920, then absorption), and
            // only the first match applies.
            if (player.method_6059(class_1294.field_5899)) {
                hpLeft = 0xFF7CB342;
                hpRight = 0xFFAEE571;
            } else if (player.method_6059(class_1294.field_5920)) {
                hpLeft = 0xFF28282E;
                hpRight = 0xFF454552;
            } else if (absorption > 0f) {
                hpLeft = 0xFFFF4D6D;
                hpRight = 0xFFFFC15E;
            }

            // Pulse the fill alpha when health is low
            if (targetHealthPct < 0.2f && curHp > 0f) {
                // Sine times 0.14 gives an alpha factor from 0.72 to 1.0. At sine -1, 0.72 × 255 =
                // 183.6, which gives alpha 183. The argument advances 0.008 rad per ms, a period
                // of about 785 ms.
                float pulse = (float) Math.sin((System.currentTimeMillis()) * 0.008) * 0.14f;
                int alpha = (int) ((0.86f + pulse) * 255);
                hpLeft = (alpha << 24) | (hpLeft & 0xFFFFFF);
                hpRight = (alpha << 24) | (hpRight & 0xFFFFFF);
            }

            float fillR = Math.min(r, fillW * 0.5f);
            RoundedRectShader.drawGradient(context, x, y, fillW, h, fillR, hpLeft, hpRight);
            
            // The gloss strip is inset 1.5 on each side, and requiring more than 4 keeps its width
            // fillW - 3 above 1.
            if (fillW > 4f) {
                RoundedRectShader.draw(context, x + 1.5f, y + 0.7f, fillW - 3f, 1.3f, 0.65f, 0x3EFFFFFF);
            }
        }

        class_2960 heartIcon = absorption > 0f ? HEART_ABSORB : HEART_FULL;
        context.method_52706(class_10799.field_56883, heartIcon, (int)(x + 1.5f), (int)(y + 1f), 7, 7);

        // Shows health plus absorption rounded up, e.g. 13.5 + 4 gives 17.5, which shows as 18.
        int totalHp = (int) Math.ceil(curHp + absorption);
        String hpText = String.valueOf(totalHp);
        float txtW = ModernClickGui.SFUI.getWidth(hpText, 5.5f);
        float txtX = x + w - txtW - 3.5f;
        float txtY = y + 1.5f;
        int txtCol = curHp <= 0f ? 0xFFFF4455 : 0xFFFFFFFF;

        // The shadow is drawn first at a 0.5 offset, so the white text lands on top.
        ModernClickGui.SFUI.draw(context, hpText, txtX + 0.5f, txtY + 0.5f, 5.5f, 0x88000000);
        ModernClickGui.SFUI.draw(context, hpText, txtX, txtY, 5.5f, txtCol);
    }

    private static void renderHungerBar(class_332 context, class_746 player, float x, float y, float w, float h, float r, boolean dark) {
        int food = player.method_7344().method_7586();
        // The food value is read as out of 20 and clamped, so the fill never overshoots.
        float targetFoodPct = class_3532.method_15363(food / 20f, 0f, 1f);
        if (animHunger < 0f) animHunger = targetFoodPct;

        animHunger = HudAnimHelper.expSmooth(animHunger, targetFoodPct, 24f, statusBarsDt);

        int trackBg = dark ? 0xA80E1018 : 0xA81E222E;
        RoundedRectShader.draw(context, x, y, w, h, r, trackBg);

        float fillW = w * class_3532.method_15363(animHunger, 0f, 1f);
        if (fillW > 0.5f) {
            int foodLeft = 0xFFFFB74D;
            int foodRight = 0xFFFF8F00;

            // The field_5903 effect swaps in a green palette.
            if (player.method_6059(class_1294.field_5903)) {
                foodLeft = 0xFF9CCC65;
                foodRight = 0xFF689F38;
            }

            // The hunger bar fills from right to left
            float fx = x + w - fillW;
            float fillR = Math.min(r, fillW * 0.5f);
            RoundedRectShader.drawGradient(context, fx, y, fillW, h, fillR, foodLeft, foodRight);
            
            if (fillW > 4f) {
                RoundedRectShader.draw(context, fx + 1.5f, y + 0.7f, fillW - 3f, 1.3f, 0.65f, 0x3EFFFFFF);
            }
        }

        // Mirrors the health bar: the icon goes at the right end where the fill is anchored, and
        // the number goes at the left end.
        context.method_52706(class_10799.field_56883, FOOD_FULL, (int)(x + w - 8.5f), (int)(y + 1f), 7, 7);

        String foodText = String.valueOf(food);
        float txtX = x + 3.5f;
        float txtY = y + 1.5f;
        ModernClickGui.SFUI.draw(context, foodText, txtX + 0.5f, txtY + 0.5f, 5.5f, 0x88000000);
        ModernClickGui.SFUI.draw(context, foodText, txtX, txtY, 5.5f, 0xFFFFFFFF);
    }

    private static void renderLevelBadge(class_332 context, class_746 player, float barX, float y, boolean dark) {
        int level = player.field_7520;
        // No badge is drawn for level 0 or below.
        if (level <= 0) return;

        String lvlStr = String.valueOf(level);
        float txtW = ModernClickGui.SFUI.getWidth(lvlStr, 5.5f);
        // The badge is at least 16 wide, otherwise the text plus 3 of padding on each side, e.g.
        // text width 12 gives 18.
        float badgeW = Math.max(16f, txtW + 6f);
        float badgeH = 8.5f;
        // Centers the badge across BAR_WIDTH, the same span the health and hunger bars are inset
        // within.
        float badgeX = barX + (HotbarHudRenderer.BAR_WIDTH - badgeW) / 2f;
        float badgeY = y;

        int badgeBg = dark ? 0xCC10121A : 0xE2F0F2F8;
        int badgeText = 0xFF2ECC71;

        RoundedRectShader.draw(context, badgeX, badgeY, badgeW, badgeH, 4.25f, badgeBg);
        float tx = badgeX + (badgeW - txtW) / 2f;
        float ty = badgeY + 1.5f;

        ModernClickGui.SFUI.draw(context, lvlStr, tx + 0.5f, ty + 0.5f, 5.5f, 0x99000000);
        ModernClickGui.SFUI.draw(context, lvlStr, tx, ty, 5.5f, badgeText);
    }

    private static void renderExpBar(class_332 context, class_746 player, float barX, float barY, boolean dark) {
        // field_7510 is clamped to 0..1 and used directly as the fill fraction.
        float targetExp = class_3532.method_15363(player.field_7510, 0f, 1f);
        if (animExp < 0f) animExp = targetExp;

        animExp = HudAnimHelper.expSmooth(animExp, targetExp, 24f, statusBarsDt);

        // The strip is 184 wide, 3 in from the hotbar's left edge and 3.2 above its origin, so it
        // reaches 0.6 above the origin.
        float expW = 184f;
        float expH = 2.6f;
        float expR = expH / 2f;
        float expX = barX + 3f;
        float expY = barY - 3.2f;

        int trackBg = dark ? 0x66000000 : 0x55FFFFFF;
        RoundedRectShader.draw(context, expX, expY, expW, expH, expR, trackBg);

        float fillW = expW * class_3532.method_15363(animExp, 0f, 1f);
        if (fillW > 0.5f) {
            float fillR = Math.min(expR, fillW * 0.5f);
            RoundedRectShader.drawGradient(context, expX, expY, fillW, expH, fillR, 0xFF00E676, 0xFF1DE9B6);
        }
    }

    private static void renderArmorBar(class_332 context, class_746 player, float hpX, float statusY, float barW, boolean dark) {
        int armor = player.method_6096();
        float targetArmorPct = class_3532.method_15363(armor / 20f, 0f, 1f);
        if (animArmor < 0f) animArmor = targetArmorPct;

        animArmor = HudAnimHelper.expSmooth(animArmor, targetArmorPct, 24f, statusBarsDt);

        // The armor bar fades in and out depending on whether any armor is worn
        float targetAlpha = armor > 0 ? 1f : 0f;
        // The fade eases at rate 24, with a 0.005 snap threshold passed to HudAnimHelper.
        animArmorAlpha = HudAnimHelper.snapExpSmooth(animArmorAlpha, targetAlpha, 24f, statusBarsDt, 0.005f);

        // animArmor is still eased above before this return, so the fill is current once the bar
        // fades back in.
        if (animArmorAlpha <= 0.01f) return;

        int aInt = (int)(animArmorAlpha * 255);
        float armH = 7f;
        float armR = armH / 2f;
        // The bar is 7 tall with a 2-unit gap above the health bar.
        float armY = statusY - armH - 2f;

        int trackBg = dark ? 0xA80E1018 : 0xA81E222E;
        // Scales the track's own alpha by the fade, e.g. 0xA8 (168) at half fade becomes 84; the
        // shift binds before the OR.
        trackBg = (int)(((trackBg >>> 24) * animArmorAlpha)) << 24 | (trackBg & 0xFFFFFF);
        RoundedRectShader.draw(context, hpX, armY, barW, armH, armR, trackBg);

        float fillW = barW * class_3532.method_15363(animArmor, 0f, 1f);
        if (fillW > 0.5f) {
            // Fixed RGB values take their alpha from the fade, so the gradient fades with the
            // track.
            int armLeft = (aInt << 24) | 0x38BDF8;
            int armRight = (aInt << 24) | 0x818CF8;
            float fillR = Math.min(armR, fillW * 0.5f);
            RoundedRectShader.drawGradient(context, hpX, armY, fillW, armH, fillR, armLeft, armRight);
            
            if (fillW > 4f) {
                int glossCol = ((int)(62 * animArmorAlpha) << 24) | 0xFFFFFF;
                RoundedRectShader.draw(context, hpX + 1.5f, armY + 0.6f, fillW - 3f, 1.1f, 0.55f, glossCol);
            }
        }

        // The icon is tinted from the fade alpha, so it fades along with the bar.
        context.method_52707(class_10799.field_56883, ARMOR_FULL, (int)(hpX + 1.5f), (int)(armY + 0.5f), 6, 6, class_9848.method_61317(animArmorAlpha));

        String armText = String.valueOf(armor);
        float txtW = ModernClickGui.SFUI.getWidth(armText, 5.0f);
        float txtX = hpX + barW - txtW - 3f;
        float txtY = armY + 1f;
        int txtCol = (aInt << 24) | 0xE2E8F0;

        // Scales the shadow's 0x88 alpha by the fade, just like the text color.
        int shCol = (int)(0x88 * animArmorAlpha) << 24;
        ModernClickGui.SFUI.draw(context, armText, txtX + 0.5f, txtY + 0.5f, 5.0f, shCol);
        ModernClickGui.SFUI.draw(context, armText, txtX, txtY, 5.0f, txtCol);
    }

    private static void renderAirBar(class_332 context, class_746 player, float foodX, float statusY, float barW, boolean dark) {
        int air = player.method_5669();
        int maxAir = player.method_5748();

        // The bar appears only while air is below max; with maxAir 0 and air non-negative this
        // returns before the division.
        if (air >= maxAir) return;

        // Air is drawn straight from the live value with no easing, and it fills from the right
        // like hunger.
        float airPct = class_3532.method_15363((float) air / maxAir, 0f, 1f);
        float airH = 7f;
        float airR = airH / 2f;
        float airY = statusY - airH - 2f;

        int trackBg = dark ? 0xA80E1018 : 0xA81E222E;
        RoundedRectShader.draw(context, foodX, airY, barW, airH, airR, trackBg);

        float fillW = barW * airPct;
        if (fillW > 0.5f) {
            float fx = foodX + barW - fillW;
            float fillR = Math.min(airR, fillW * 0.5f);
            RoundedRectShader.drawGradient(context, fx, airY, fillW, airH, fillR, 0xFF38EF7D, 0xFF00D2FF);
            
            if (fillW > 4f) {
                RoundedRectShader.draw(context, fx + 1.5f, airY + 0.6f, fillW - 3f, 1.1f, 0.55f, 0x3EFFFFFF);
            }
        }

        context.method_52706(class_10799.field_56883, AIR_BUBBLE, (int)(foodX + barW - 7.5f), (int)(airY + 0.5f), 6, 6);

        // Remaining air shown in seconds (20 ticks per second)
        String airText = String.valueOf((int) Math.ceil(air / 20f)) + "s";
        float txtX = foodX + 3f;
        float txtY = airY + 1f;
        // The seconds round up, e.g. 150 ticks is 7.5 and shows as "8s"; the shadow is drawn
        // first.
        ModernClickGui.SFUI.draw(context, airText, txtX + 0.5f, txtY + 0.5f, 5.0f, 0x88000000);
        ModernClickGui.SFUI.draw(context, airText, txtX, txtY, 5.0f, 0xFFE2E8F0);
    }
}
