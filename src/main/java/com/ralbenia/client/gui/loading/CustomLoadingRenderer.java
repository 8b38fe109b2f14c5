/*
 * Draws a full-screen loading screen with a smoke shader background, dark gradients at the top and
 * bottom, a fixed logo with a badge, and a title, optional subtitle and progress bar that slide up
 * and fade in. renderConnectScreen is the public entry point, and it passes a negative progress,
 * which selects the sweeping indeterminate indicator instead of a filled bar. The entrance
 * animation lives in static fields shared across calls: riseProgress advances by each frame's
 * delta and restarts after a render gap of more than 2.5 seconds. getRiseOffset reports the same
 * eased offset to outside callers.
 */
package com.ralbenia.client.gui.loading;

import com.ralbenia.client.events.RoundedRectShader;
import com.ralbenia.client.gui.MsdfFont;
import com.ralbenia.client.gui.main_menu.SmokeBackgroundShader;
import com.ralbenia.client.gui.main_menu.arc.ArcAnimation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class CustomLoadingRenderer {

    private static final class_2960 FONT_TEX = class_2960.method_60655("ralbenia", "msdf_data/font.png");
    private static final class_2960 FONT_JSON = class_2960.method_60655("ralbenia", "msdf_data/font.json");
    private static MsdfFont  msdfFont      = null;

    /**
     * The font is created on the first call and the same instance is returned afterwards.
     */
    private static MsdfFont getFont() {
        if (msdfFont == null) msdfFont = new MsdfFont(FONT_TEX, FONT_JSON);
        return msdfFont;
    }

    /**
     * Entrance progress, kept between 0 and 1 by renderBaseLoading; lastRenderTime is the
     * wall-clock time of the previous frame and is 0 before the first one.
     */
    private static float riseProgress = 0f;
    private static long  lastRenderTime = 0L;

    /**
     * The offset is 55 pixels times one minus the eased progress, so it shrinks toward zero as the
     * animation finishes; screenHeight does not enter the result.
     */
    public static float getRiseOffset(int screenHeight) {
        float ease = ArcAnimation.easeOutCubic(ArcAnimation.clamp01(riseProgress));
        return (1f - ease) * 55f;
    }

    public static void renderConnectScreen(class_332 context, class_437 screen, String status,
                                           int mouseX, int mouseY, float delta) {
        // A progress of -1 means no known fraction, which takes the indeterminate branch of the
        // bar.
        renderBaseLoading(context, screen, "Подключение", status, -1f, mouseX, mouseY, delta);
    }

    private static void renderBaseLoading(class_332 context, class_437 screen,
                                          String title, String subtitle, float progress,
                                          int mouseX, int mouseY, float delta) {
        long now = System.currentTimeMillis();
        // после долгого перерыва анимация появления начинается заново
        if (lastRenderTime == 0L || now - lastRenderTime > 2500L) riseProgress = 0f;
        // For example, a delta of 0.1 adds 0.28 per frame, so the entrance completes after about
        // four frames of that size.
        lastRenderTime = now;
        riseProgress += delta * 2.8f;
        if (riseProgress > 1f) riseProgress = 1f;

        float ease   = ArcAnimation.easeOutCubic(riseProgress);
        float riseOffset = (1f - ease) * 55f;
        // Text and bar opacity follow the same eased value as the slide, while the logo and badge
        // are drawn at full opacity from the first frame.
        float alpha  = ease;

        // фон — дым на весь экран
        SmokeBackgroundShader.render(context, screen.field_22789, screen.field_22790, mouseX, mouseY, 1.0f);

        // градиент сверху/снизу
        context.method_25296(0, 0, screen.field_22789, 70, 0x99050508, 0x00050508);
        // The bottom gradient covers the last 80 pixels and darkens toward the edge, mirroring the
        // 70-pixel band at the top.
        context.method_25296(0, screen.field_22790 - 80, screen.field_22789, screen.field_22790, 0x00050508, 0xAA050508);

        float cx = screen.field_22789 / 2f;

        // логотип
        MsdfFont f = getFont();
        // The logo sits at 28% of the screen height and does not use riseOffset, so it stays put
        // while the text below rises.
        float logoY = screen.field_22790 * 0.28f;
        String logoText = "lexora.";
        float logoSize  = 28f;
        float logoW = f.getWidth(logoText, logoSize);
        f.draw(context, logoText, cx - logoW / 2f, logoY, logoSize, 0xFFFFFFFF);

        // бейдж CLIENT 1.21.11
        String badgeText = "CLIENT 1.21.11";
        float badgeSize  = 8f;
        // The badge starts 6 pixels right of the logo's right edge and 7 pixels lower, so its
        // position depends on the measured logo width.
        f.draw(context, badgeText, cx + logoW / 2f + 6f, logoY + 7f, badgeSize, 0x80FFFFFF);

        // At riseOffset 55 the text starts 55 pixels below its resting point of 46% of the screen
        // height.
        float textY = screen.field_22790 * 0.46f + riseOffset;

        // заголовок
        float titleSize = 14.5f;
        float tw = f.getWidth(title, titleSize);
        int titleCol = ArcAnimation.adjustAlpha(0xFFEDEDF2, alpha);
        f.draw(context, title, cx - tw / 2f, textY, titleSize, titleCol);

        if (subtitle != null && !subtitle.isEmpty()) {
            float subSize = 8.5f;
            float sw = f.getWidth(subtitle, subSize);
            int subCol = ArcAnimation.adjustAlpha(0xFF9E9EB0, alpha);
            f.draw(context, subtitle, cx - sw / 2f, textY + 20f, subSize, subCol);
        }

        // прогресс бар
        float barW = 260f;
        float barH = 4f;
        float barX = cx - barW / 2f;
        // The bar is 260 by 4 pixels, centred, and placed 44 pixels below the title's top.
        float barY = textY + 44f;

        RoundedRectShader.draw(context, barX, barY, barW, barH, 2f, ArcAnimation.adjustAlpha(0x22FFFFFF, alpha));

        if (progress >= 0) {
            // For example, a progress of 0.4 fills 104 of the 260 pixels; values outside 0 to 1
            // are clamped first.
            float fillW = barW * ArcAnimation.clamp01(progress);
            if (fillW > 0) {
                RoundedRectShader.drawVerticalGradient(context, barX, barY, fillW, barH, 2f,
                        ArcAnimation.adjustAlpha(0xFF7D8CFF, alpha), ArcAnimation.adjustAlpha(0xFF5865F2, alpha));
            }
            // The int cast truncates, so 0.999 shows as 99% and only a full 1.0 shows 100%; the
            // label is right-aligned 11 pixels above the bar.
            String pctStr = (int)(ArcAnimation.clamp01(progress) * 100) + "%";
            float pw = f.getWidth(pctStr, 8f);
            f.draw(context, pctStr, barX + barW - pw, barY - 11f, 8f, ArcAnimation.adjustAlpha(0xFF8A9BFF, alpha));
        } else {
            // неопределённый прогресс: индикатор ходит туда-сюда
            float t = (System.currentTimeMillis() % 2000) / 2000f;
            float indW = 75f;
            // The cosine term goes 0 to 1 and back over each 2000 ms cycle, so the 75-pixel
            // indicator moves from barX to barX + 185 at t = 0.5 and returns.
            float indX = barX + (barW - indW) * (0.5f - 0.5f * (float) Math.cos(t * Math.PI * 2.0));
            RoundedRectShader.drawVerticalGradient(context, indX, barY, indW, barH, 2f,
                    ArcAnimation.adjustAlpha(0xFF7D8CFF, alpha), ArcAnimation.adjustAlpha(0xFF5865F2, alpha));
        }
    }
}
