/*
 * Draws a main-menu carousel of square cards laid along a circular arc. It also draws the flyout
 * action buttons under the chosen card, a bottom button bar, three modal dialogs and a burst of
 * spark particles. renderArc places each ArcItem from its index and the fractional scroll
 * position, eases the item's hover and select values, then draws the far cards first and the
 * active card last. Each button's hover state is a float field that eases toward 0 or 1 by the dt
 * passed in, so these methods expect one call per frame. updateParticles advances the ring, flash
 * and sparks, and renderParticles, called at the end of renderArc, draws them.
 */
package com.ralbenia.client.gui.main_menu.arc;

import com.ralbenia.client.events.RoundedRectShader;
import com.ralbenia.client.gui.MsdfFont;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_642;

/**
 * Holds per-renderer animation state (sparks, ring wave, contour flash and button hover values),
 * so one instance should serve one menu screen; the static constants and trimToWidth need no
 * instance.
 */
@Environment(EnvType.CLIENT)
public class ArcCardRenderer {

    // Базовый размер карточки (до масштабирования)
    public static final float CARD_BASE_SIZE = 126.0f;
    public static final float RADIUS_BASE_RATIO = 0.72f;
    
    // Цвета интерфейса
    public static final int COL_BG_DARK = 0xEE11121B;
    public static final int COL_BG_CARD = 0xDD181926;
    public static final int COL_BORDER_NORMAL = 0x30FFFFFF;
    public static final int COL_BORDER_HOVER = 0x90FFFFFF;
    public static final int COL_BORDER_ACCENT = 0xFF7D8CFF;
    public static final int COL_TEXT_WHITE = 0xFFEDEDF2;
    public static final int COL_TEXT_MUTED = 0xFF9E9EB0;
    public static final int COL_DANGER = 0xFFEE4444;

    /**
     * A spark is active while life > 0; life counts down in seconds and is divided by maxLife to
     * get the fade fraction used when drawing.
     */
    @Environment(EnvType.CLIENT)
    private static class SparkParticle {
        float x, y;
        float vx, vy;
        float life;
        float maxLife;
        float size;
        int color;
    }

    /**
     * Fixed pool allocated once so triggering and updating sparks never allocates;
     * triggerAddCardEffect reuses slots 0 to 15.
     */
    private final SparkParticle[] sparks = new SparkParticle[32];
    /**
     * Ring wave state: it is visible while ringWaveAlpha is above 0.01, and updateParticles grows
     * the radius and lowers the alpha together.
     */
    private float ringWaveRadius = 0.0f;
    private float ringCx = 0.0f, ringCy = 0.0f;
    private float ringWaveAlpha = 0.0f;
    /**
     * Drives the white outline flash that drawSingleCard adds to cards whose appearAnim is still
     * below 1.
     */
    private float contourFlashAlpha = 0.0f;

    // Анимации наведения кнопок
    public float actionBtn0Hover = 0, actionBtn1Hover = 0, actionBtn2Hover = 0;
    /**
     * bottomBtn2Hover serves the back button in both modes, so its eased value carries over when
     * the mode changes.
     */
    public float bottomBtn0Hover = 0, bottomBtn1Hover = 0, bottomBtn2Hover = 0;
    public float emptyAddBtnHover = 0;
    /**
     * Shared by the add/edit modal and the direct-IP modal, which reuse these fields for their
     * confirm and cancel buttons.
     */
    public float modalSaveHover = 0, modalCancelHover = 0;
    public float packToggleHover = 0;
    public float delConfirmHover = 0, delCancelHover = 0;

    /**
     * Every slot starts with life 0, i.e. inactive, so renderParticles and updateParticles skip
     * them until an add effect fires.
     */
    public ArcCardRenderer() {
        for (int i = 0; i < sparks.length; i++) {
            sparks[i] = new SparkParticle();
            sparks[i].life = 0.0f;
        }
    }

    // Обрезает текст с многоточием чтобы влез в ширину
    public static String trimToWidth(MsdfFont font, String str, float maxW, float size) {
        // Null and empty input both yield an empty string, so callers can pass item titles without
        // checks.
        if (str == null || str.isEmpty()) return "";
        if (font.getWidth(str, size) <= maxW) return str;
        
        String ellipsis = "...";
        float ellW = font.getWidth(ellipsis, size);
        // When even the ellipsis alone is too wide, it is returned untrimmed rather than an empty
        // string.
        if (ellW >= maxW) return ellipsis;

        int len = str.length();
        // Drops one character per step until prefix plus ellipsis fits; e.g. maxW 50 and ellipsis
        // width 8 leave 42 for the prefix. If len reaches 0 the result is just the ellipsis. Each
        // step measures the whole prefix again, so the cost grows with string length.
        while (len > 0 && font.getWidth(str.substring(0, len), size) + ellW > maxW) {
            len--;
        }
        return str.substring(0, len) + ellipsis;
    }

    // Запускается когда игрок добавляет новую карточку
    public void triggerAddCardEffect(float cx, float cy) {
        // Starts the ring at radius 16 with full alpha, centred on the new card; calling again
        // while an effect runs restarts it from here.
        ringWaveRadius = 16.0f;
        ringWaveAlpha = 1.0f;
        ringCx = cx;
        ringCy = cy;
        contourFlashAlpha = 1.0f;

        // выпускаем искры в 16 разные стороны
        for (int i = 0; i < 16; i++) {
            SparkParticle sp = sparks[i];
            sp.x = cx;
            sp.y = cy;
            
            // Base angles i·π/8 for i = 0..15 cover the full circle in 22.5° steps, each jittered
            // by up to ±0.2 rad.
            double angle = (i * (Math.PI / 8.0)) + (Math.random() * 0.4 - 0.2);
            // Initial speed is 70 to 160 px/s; lifetime below is 0.55 to 0.70 s and dot size 2 to
            // 4.5 px.
            float speed = 70.0f + (float) (Math.random() * 90.0);
            
            sp.vx = (float) Math.cos(angle) * speed;
            sp.vy = (float) Math.sin(angle) * speed;
            
            sp.maxLife = 0.55f + (float) (Math.random() * 0.15);
            sp.life = sp.maxLife;
            sp.size = 2.0f + (float) (Math.random() * 2.5);
            // чередуем белые и акцентные искры
            sp.color = (i % 2 == 0) ? 0xFFFFFFFF : 0xFF8A9BFF;
        }
    }

    // Обновление анимации искр
    public void updateParticles(float dt) {
        // The ring grows 170 px/s while its alpha drops 1.7 per second, so it fades in about 0.59
        // s, reaching roughly radius 116 from the starting 16.
        if (ringWaveAlpha > 0) {
            ringWaveRadius += dt * 170.0f;
            ringWaveAlpha -= dt * 1.7f;
            if (ringWaveAlpha < 0) ringWaveAlpha = 0;
        }
        if (contourFlashAlpha > 0) {
            // The contour flash fades at 2 per second, lasting about 0.5 s; both fades clamp at 0
            // so the > 0 checks stop further updates.
            contourFlashAlpha -= dt * 2.0f;
            if (contourFlashAlpha < 0) contourFlashAlpha = 0;
        }

        for (SparkParticle sp : sparks) {
            if (sp.life > 0) {
                // Sparks whose life has run out are skipped, so their position and velocity stay
                // frozen until the next trigger overwrites them.
                sp.life -= dt;
                sp.x += sp.vx * dt;
                sp.y += sp.vy * dt;
                // трение
                sp.vx *= (1.0f - dt * 2.5f);
                sp.vy *= (1.0f - dt * 2.5f);
            }
        }
    }

    // Рисуем искры
    public void renderParticles(class_332 context, float alpha) {
        // волна вокруг центра
        if (ringWaveAlpha > 0.01f) {
            // Drawing an outline with box size 2r and corner radius r makes the rounded rect a
            // circle of radius r around the stored centre.
            float r = ringWaveRadius;
            int col = ArcAnimation.adjustAlpha(0xFF8A9BFF, ringWaveAlpha * alpha);
            RoundedRectShader.drawOutline(context, ringCx - r, ringCy - r, r * 2.0f, r * 2.0f, r, 1.2f, col);
        }

        // искорки
        for (SparkParticle sp : sparks) {
            if (sp.life > 0.01f) {
                // Spark opacity follows the remaining life fraction, e.g. 0.3 s left of 0.6 s
                // gives half the given alpha; the corner radius of size/2 makes each spark a round
                // dot.
                float lifeFrac = sp.life / sp.maxLife;
                int col = ArcAnimation.adjustAlpha(sp.color, lifeFrac * alpha);
                RoundedRectShader.draw(context, sp.x - sp.size/2.0f, sp.y - sp.size/2.0f, sp.size, sp.size, sp.size/2.0f, col);
            }
        }
    }

    // Главная функция отрисовки всей дуги
    public void renderArc(class_332 context, MsdfFont font, List<ArcItem> items, ArcItem selectedItem, 
                          float scrollProgress, float arcAlpha, float centerOffsetY, 
                          int screenWidth, int screenHeight, int mouseX, int mouseY, float dt, ArcMode mode) {
        // Nothing, including particles, is drawn when the whole arc is essentially faded out.
        if (arcAlpha <= 0.005f) return;

        float cx = screenWidth / 2.0f;
        
        // если список пустой — покажем подсказку
        if (items.isEmpty()) {
            // Empty state: a 240×80 panel centred on screen, shifted by centerOffsetY like the arc
            // itself.
            float emptyW = 240.0f;
            float emptyH = 80.0f;
            float emptyX = cx - emptyW / 2.0f;
            float emptyY = (screenHeight - emptyH) / 2.0f + centerOffsetY;
            
            RoundedRectShader.drawVerticalGradient(context, emptyX, emptyY, emptyW, emptyH, 8.0f,
                ArcAnimation.adjustAlpha(0xDC181926, arcAlpha),
                ArcAnimation.adjustAlpha(0xDC101018, arcAlpha));
            RoundedRectShader.drawOutline(context, emptyX, emptyY, emptyW, emptyH, 8.0f, 0.8f,
                ArcAnimation.adjustAlpha(COL_BORDER_NORMAL, arcAlpha));
                
            String title = (mode == ArcMode.SERVERS) ? "Список серверов пуст" : "Миры не найдены";
            float tw = font.getWidth(title, 10.0f);
            font.draw(context, title, cx - tw / 2.0f, emptyY + 16.0f, 10.0f, ArcAnimation.adjustAlpha(COL_TEXT_MUTED, arcAlpha));
            
            // The add button is offered only in server mode; its hover test uses the same
            // rectangle that is drawn.
            if (mode == ArcMode.SERVERS) {
                float btnW = 140.0f;
                float btnH = 22.0f;
                float btnX = cx - btnW / 2.0f;
                float btnY = emptyY + emptyH - 32.0f;
                
                boolean hov = mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;
                // Exponential easing: each frame moves the value a fraction min(1, 6·dt) of the
                // way to the target, about 10% per frame at 60 fps; the clamp keeps long frames
                // from overshooting.
                emptyAddBtnHover += (((hov ? 1.0f : 0.0f) - emptyAddBtnHover) * Math.min(1.0f, dt * 6.0f));
                
                int bgTop = ArcAnimation.blendColor(0xDC222332, 0xDC34364A, emptyAddBtnHover);
                int bgBot = ArcAnimation.blendColor(0xDC141520, 0xDC202230, emptyAddBtnHover);
                RoundedRectShader.drawVerticalGradient(context, btnX, btnY, btnW, btnH, 5.0f,
                    ArcAnimation.adjustAlpha(bgTop, arcAlpha),
                    ArcAnimation.adjustAlpha(bgBot, arcAlpha));
                    
                int bCol = ArcAnimation.blendColor(COL_BORDER_NORMAL, COL_BORDER_HOVER, emptyAddBtnHover);
                RoundedRectShader.drawOutline(context, btnX, btnY, btnW, btnH, 5.0f, 0.7f, ArcAnimation.adjustAlpha(bCol, arcAlpha));
                
                String addLabel = "+ Добавить сервер";
                float lw = font.getWidth(addLabel, 8.5f);
                int tCol = ArcAnimation.blendColor(COL_TEXT_MUTED, COL_TEXT_WHITE, emptyAddBtnHover);
                font.draw(context, addLabel, cx - lw / 2.0f, btnY + 6.5f, 8.5f, ArcAnimation.adjustAlpha(tCol, arcAlpha));
            }
            return;
        }

        // расчёт геометрии дуги
        float radius = Math.max(340.0f, screenHeight * 0.78f);
        float cy = screenHeight + radius - (screenHeight * 0.38f) + centerOffsetY;
        
        // Шаг между карточками — 156 пикселей (126 размер + 30 отступ)
        float cardSpacingPx = 156.0f;
        // Converts the fixed 156 px spacing into an angle so neighbouring card centres are 156 px
        // apart along the arc; for radius 374.4 this is about 0.417 rad.
        float angleStep = cardSpacingPx / radius;
        
        // Вычисляем координаты
        for (int i = 0; i < items.size(); i++) {
            ArcItem item = items.get(i);
            // offset is fractional during scrolling; the card whose index equals scrollProgress
            // sits at the top of the arc.
            float offset = i - scrollProgress;
            float dist = Math.abs(offset);
            
            // Cards more than 3.2 slots from centre get zero alpha and an off-screen position.
            // Skipping them also leaves their hover and select animations unchanged. At most seven
            // cards can pass this test.
            if (dist > 3.2f) {
                item.screenAlpha = 0.0f;
                item.screenScale = 0.5f;
                item.screenX = -999.0f;
                item.screenY = -999.0f;
                continue;
            }
            
            // theta = −π/2 puts offset 0 straight above the circle centre; positive offsets move
            // clockwise to the right.
            float theta = -1.5707963f + (offset * angleStep);
            float cpx = cx + (float) Math.cos(theta) * radius;
            float cpy = cy + (float) Math.sin(theta) * radius;

            // размер зависит от удаленности от центра
            float baseScale = Math.max(0.68f, 1.0f - (dist * 0.11f));
            // Alpha stays full up to dist 1.2 and falls linearly to 0 at dist 3.0, e.g. dist 2.1
            // gives 0.5, before the arc's own alpha is applied.
            float baseAlpha = ArcAnimation.clamp01(1.0f - ((dist - 1.2f) / 1.8f)) * arcAlpha;
            
            // небольшие поправки для удаления/появления
            if (item.deleteAnim > 0) {
                // A deleting card shrinks and fades to nothing as deleteAnim reaches 1.
                baseScale *= 1.0f - item.deleteAnim;
                baseAlpha *= 1.0f - item.deleteAnim;
            }
            if (item.appearAnim < 1.0f) {
                // A new card grows from 30% to full size while fading in with appearAnim.
                baseScale *= 0.3f + (0.7f * item.appearAnim);
                baseAlpha *= item.appearAnim;
            }
            
            // выбранная карта чуть больше
            baseScale *= (1.0f + (0.08f * item.selectAnim));
            
            // The 8% selection boost uses the selectAnim left from the previous frame, because the
            // value is only eased further down in this loop.
            float w = CARD_BASE_SIZE * baseScale;
            float h = CARD_BASE_SIZE * baseScale;
            
            item.screenX = cpx - (w / 2.0f);
            item.screenY = cpy - (h / 2.0f);
            item.cardWidth = w;
            item.cardHeight = h;
            item.screenScale = baseScale;
            item.screenAlpha = baseAlpha;
            // Records the card's angle from the top as a tilt in degrees damped to 45%; the
            // drawing code in this class does not apply it.
            item.screenAngle = (float) Math.toDegrees(theta + 1.5707963f) * 0.45f;
            
            boolean isSel = (item == selectedItem);
            // The hover test uses this frame's rectangle, so a card that moves under a still
            // cursor is hovered without mouse motion.
            boolean hov = mouseX >= item.screenX && mouseX <= item.screenX + w && mouseY >= item.screenY && mouseY <= item.screenY + h;
            
            // плавные анимации hover и selected
            item.hoverAnim += (((hov ? 1.0f : 0.0f) - item.hoverAnim) * Math.min(1.0f, dt * 6.0f));
            item.selectAnim += (((isSel ? 1.0f : 0.0f) - item.selectAnim) * Math.min(1.0f, dt * 6.5f));
        }

        // With no current selection, the first card still fading out of selection stays active, so
        // it keeps drawing on top and its buttons can play their closing animation.
        ArcItem activeCard = selectedItem;
        if (activeCard == null) {
            for (ArcItem it : items) {
                if (it.selectAnim > 0.005f) { activeCard = it; break; }
            }
        }

        // дальние от центра карты рисуем первыми — чтобы нормально накладывались
        List<ArcItem> visibleItems = new ArrayList<>();
        for (ArcItem item : items) {
            // The active card is left out here so it can be drawn once, after all others.
            if (item.screenAlpha > 0.01f && item != activeCard) {
                visibleItems.add(item);
            }
        }
        // Sorts by horizontal distance of the card centre from screen centre, largest first, so
        // cards nearer the middle are painted over farther ones.
        visibleItems.sort((a, b) -> Float.compare(
            Math.abs((b.screenX + b.cardWidth / 2.0f) - cx), 
            Math.abs((a.screenX + a.cardWidth / 2.0f) - cx)
        ));

        for (ArcItem item : visibleItems) {
            drawSingleCard(context, font, item, screenWidth, screenHeight);
        }
        
        // активная карточка всегда сверху
        if (activeCard != null && activeCard.screenAlpha > 0.01f) {
            drawSingleCard(context, font, activeCard, screenWidth, screenHeight);
            
            if (activeCard.selectAnim > 0.005f) {
                // The last argument tells the flyout whether the card is really selected or only
                // fading out, which picks the opening or closing animation.
                renderSelectedFlyoutButtons(context, font, activeCard, cx, mouseX, mouseY, dt, mode, selectedItem == activeCard);
            }
        }
        
        // Particles are drawn last so the add effect appears above every card and button.
        renderParticles(context, arcAlpha);
    }

    // Рисуем одну карточку в списке
    private void drawSingleCard(class_332 context, MsdfFont font, ArcItem item, int screenWidth, int screenHeight) {
        float x = item.screenX;
        float y = item.screenY;
        float w = item.cardWidth;
        float h = item.cardHeight;
        float alpha = item.screenAlpha;
        float scale = item.screenScale;
        
        // проверка — не рисуем если за пределами экрана
        if (x + w < -50 || x > screenWidth + 50 || y + h < -50 || y > screenHeight + 50) return;
        if (alpha <= 0.01f) return;

        // Corner radius and every inset below scale with the card, so shrunken side cards keep the
        // same proportions.
        float r = 8.0f * scale;
        
        // свечение если наведена или выбрана
        if (item.hoverAnim > 0.01f || item.selectAnim > 0.01f) {
            // pulse oscillates between 0 and 1 with a period of about 1.26 s (2π / 0.005 ms).
            float pulse = 0.5f + 0.5f * (float) Math.sin(System.currentTimeMillis() * 0.005);
            // The glow takes the stronger of hover (up to 0.25) and selection (0.35 to 0.51 with
            // the pulse); the glow rect extends 3·scale beyond each edge.
            float glowAlpha = Math.max(item.hoverAnim * 0.25f, item.selectAnim * (0.35f + 0.16f * pulse)) * alpha;
            int glowCol = ArcAnimation.adjustAlpha(COL_BORDER_ACCENT, glowAlpha);
            RoundedRectShader.draw(context, x - 3.0f * scale, y - 3.0f * scale, w + 6.0f * scale, h + 6.0f * scale, r + 2.0f * scale, glowCol);
        }
        
        // градиент фон
        RoundedRectShader.drawVerticalGradient(context, x, y, w, h, r, 
            ArcAnimation.adjustAlpha(0xEE161726, alpha),
            ArcAnimation.adjustAlpha(0xEE0E0F18, alpha));
        
        // квадратный блок с иконкой/текстом
        float badgeSize = 54.0f * scale;
        // The badge is a 54·scale square centred horizontally, 14·scale below the card top.
        float bx = x + (w - badgeSize) / 2.0f;
        float by = y + (14.0f * scale);
        float rBadge = 7.0f * scale;
        
        // A texture is drawn over its full 0 to 1 UV range; without one, a two-colour gradient
        // with a centred fallback letter stands in.
        if (item.iconTexture != null) {
            int tint = ArcAnimation.adjustAlpha(0xFFFFFFFF, alpha);
            RoundedRectShader.drawTextured(context, item.iconTexture, bx, by, badgeSize, badgeSize, rBadge, 0, 0, 1, 1, tint);
            RoundedRectShader.drawOutline(context, bx, by, badgeSize, badgeSize, rBadge, 0.8f, ArcAnimation.adjustAlpha(0x40FFFFFF, alpha));
        } else {
            // fallback — буква на цветном градиенте
            int c1 = ArcAnimation.adjustAlpha(item.fallbackColor1, alpha);
            int c2 = ArcAnimation.adjustAlpha(item.fallbackColor2, alpha);
            RoundedRectShader.drawVerticalGradient(context, bx, by, badgeSize, badgeSize, rBadge, c1, c2);
            
            float letterSize = 25.0f * scale;
            float lw = font.getWidth(item.fallbackLetter, letterSize);
            // The letter is centred using its measured width and the font size as its height, then
            // nudged down by 1·scale.
            font.draw(context, item.fallbackLetter, bx + (badgeSize - lw) / 2.0f, by + (badgeSize - letterSize) / 2.0f + (1.0f * scale), letterSize, ArcAnimation.adjustAlpha(0xFFFFFFFF, alpha));
            RoundedRectShader.drawOutline(context, bx, by, badgeSize, badgeSize, rBadge, 0.7f, ArcAnimation.adjustAlpha(COL_BORDER_NORMAL, alpha));
        }

        // тёмный градиент снизу под текстом
        float gradH = 44.0f * scale;
        // A 44·scale band fading to dark at the card bottom keeps the title and subtitle readable
        // over the badge area.
        RoundedRectShader.drawVerticalGradient(context, x, y + h - gradH, w, gradH, r, 
            ArcAnimation.adjustAlpha(0x000E0F16, alpha), 
            ArcAnimation.adjustAlpha(0xCC0E0F16, alpha));

        // основной текст
        float titleSize = 9.5f * scale;
        // Titles are trimmed to the card width minus 8·scale on each side, then centred using the
        // trimmed width.
        String dispTitle = trimToWidth(font, item.title, w - 16.0f * scale, titleSize);
        float tw = font.getWidth(dispTitle, titleSize);
        int tCol = ArcAnimation.adjustAlpha(COL_TEXT_WHITE, alpha);
        font.draw(context, dispTitle, x + (w - tw) / 2.0f, y + h - 26.0f * scale, titleSize, tCol);

        // подпись
        float subSize = 7.0f * scale;
        String dispSub = trimToWidth(font, item.subTitle, w - 16.0f * scale, subSize);
        float sw = font.getWidth(dispSub, subSize);
        int sCol = ArcAnimation.adjustAlpha(COL_TEXT_MUTED, alpha);
        font.draw(context, dispSub, x + (w - sw) / 2.0f, y + h - 13.0f * scale, subSize, sCol);

        // обводка — светлее при hover, акцентная если selected
        int normalBorder = ArcAnimation.blendColor(COL_BORDER_NORMAL, COL_BORDER_HOVER, item.hoverAnim);
        // Border colour blends in two steps, normal to hover and then to accent by selection, so
        // selection wins once selectAnim reaches 1.
        int borderCol = ArcAnimation.blendColor(normalBorder, COL_BORDER_ACCENT, item.selectAnim);
        // Stroke thickens from 0.8 to 1.3 as the card becomes selected.
        float stroke = 0.8f + (0.5f * item.selectAnim);
        RoundedRectShader.drawOutline(context, x, y, w, h, r, stroke, ArcAnimation.adjustAlpha(borderCol, alpha));
        
        // белая вспышка контура после добавления карточки
        if (contourFlashAlpha > 0.01f && item.appearAnim < 1.0f) {
            int flashCol = ArcAnimation.adjustAlpha(0xFFFFFFFF, contourFlashAlpha * alpha);
            RoundedRectShader.drawOutline(context, x, y, w, h, r, 1.5f, flashCol);
        }
    }

    // кнопки которые вылетают из под выбранной карты (Играть/Изменить/Удалить)
    private void renderSelectedFlyoutButtons(class_332 context, MsdfFont font, ArcItem item, float cx, int mouseX, int mouseY, float dt, ArcMode mode, boolean isSelected) {
        // Buttons vanish below 0.02, and a card that is only fading out stops drawing them
        // earlier, at 0.05.
        if (item.selectAnim <= 0.02f) return;
        
        if (!isSelected && item.selectAnim <= 0.05f) return;

        float btnW = 82.0f;
        float btnH = 21.0f;
        float btnGap = 6.0f;
        // Three 82 px buttons with 6 px gaps span 258 px, so their left edges end at cx − 129, cx
        // − 41 and cx + 47.
        float totalW = 3 * btnW + 2 * btnGap;
        float startX = cx - totalW / 2.0f;
        // All buttons start from the middle button's final x and from 6 px below the card, so the
        // outer two fan out sideways while dropping to 20 px below the card.
        float originX = cx - btnW / 2.0f;
        float originY = item.screenY + item.cardHeight + 6.0f;
        float targetY = item.screenY + item.cardHeight + 20.0f;
        
        String[] labels = (mode == ArcMode.SERVERS) ? 
            new String[]{"Подключиться", "Изменить", "Удалить"} : 
            new String[]{"Играть", "Изменить", "Удалить"};

        for (int i = 0; i < 3; i++) {
            // каждая кнопка появляется с задержкой чтоб выглядело красиво
            float phase = isSelected ? (i * 0.08f) : ((2 - i) * 0.06f);
            // Dividing by 1 − phase makes every button reach 1 when selectAnim does; the max
            // guards against a zero divisor.
            float localAnim = ArcAnimation.clamp01((item.selectAnim - phase) / Math.max(0.01f, 1.0f - phase));
            float progress = isSelected ? 
                ArcAnimation.easeOutBack(localAnim) : 
                ArcAnimation.easeInOutCubic(localAnim);
            
            if (progress <= 0.05f) continue;
            
            float destX = startX + i * (btnW + btnGap);
            float curX = ArcAnimation.lerp(originX, destX, progress);
            float curY = ArcAnimation.lerp(originY, targetY, progress);
            
            // Hover is only possible on a really selected card, so buttons that are closing cannot
            // light up.
            boolean hov = isSelected && mouseX >= curX && mouseX <= curX + btnW && mouseY >= curY && mouseY <= curY + btnH;
            float hoverVal;
            // One shared hover field per button position works because only the single active card
            // shows flyout buttons.
            switch (i) {
                case 0 -> {
                    actionBtn0Hover += (((hov ? 1.0f : 0.0f) - actionBtn0Hover) * Math.min(1.0f, dt * 6.0f));
                    hoverVal = actionBtn0Hover;
                }
                case 1 -> {
                    actionBtn1Hover += (((hov ? 1.0f : 0.0f) - actionBtn1Hover) * Math.min(1.0f, dt * 6.0f));
                    hoverVal = actionBtn1Hover;
                }
                default -> {
                    actionBtn2Hover += (((hov ? 1.0f : 0.0f) - actionBtn2Hover) * Math.min(1.0f, dt * 6.0f));
                    hoverVal = actionBtn2Hover;
                }
            }
            
            // A hovered button rises by up to 1 px.
            curY -= hoverVal * 1.0f;

            // цвета кнопок — первая акцентная, вторая обычная, третья красная
            int topBg, botBg, borderCol, textCol;
            if (i == 0) {
                topBg = ArcAnimation.blendColor(0xDC293452, 0xDC3A4A76, hoverVal);
                botBg = ArcAnimation.blendColor(0xDC1B2236, 0xDC283350, hoverVal);
                borderCol = ArcAnimation.blendColor(0x807080FF, 0xEE7080FF, hoverVal);
                textCol = ArcAnimation.blendColor(0xFFE0E5FF, 0xFFFFFFFF, hoverVal);
            } else if (i == 2) {
                topBg = ArcAnimation.blendColor(0xDC381A22, 0xDC502430, hoverVal);
                botBg = ArcAnimation.blendColor(0xDC221015, 0xDC331820, hoverVal);
                borderCol = ArcAnimation.blendColor(0x70FF5060, 0xEEFF5060, hoverVal);
                textCol = ArcAnimation.blendColor(0xFFFFB0B8, 0xFFFFFFFF, hoverVal);
            } else {
                topBg = ArcAnimation.blendColor(0xDC222330, 0xDC323446, hoverVal);
                botBg = ArcAnimation.blendColor(0xDC141520, 0xDC202230, hoverVal);
                borderCol = ArcAnimation.blendColor(COL_BORDER_NORMAL, COL_BORDER_HOVER, hoverVal);
                textCol = ArcAnimation.blendColor(COL_TEXT_MUTED, COL_TEXT_WHITE, hoverVal);
            }
            
            // Fades with the card, with selection and with early progress; progress · 1.4 reaches
            // full opacity at about 71% of the motion.
            float alpha = item.screenAlpha * item.selectAnim * ArcAnimation.clamp01(progress * 1.4f);
            if (alpha <= 0.04f) continue;
            
            if (hoverVal > 0.01f) {
                RoundedRectShader.draw(context, curX - 2.0f, curY - 2.0f, btnW + 4.0f, btnH + 4.0f, 6.0f, ArcAnimation.adjustAlpha(borderCol, 0.22f * hoverVal * alpha));
            }
            
            RoundedRectShader.drawVerticalGradient(context, curX, curY, btnW, btnH, 5.0f, 
                ArcAnimation.adjustAlpha(topBg, alpha),
                ArcAnimation.adjustAlpha(botBg, alpha));
            RoundedRectShader.drawOutline(context, curX, curY, btnW, btnH, 5.0f, 0.7f, ArcAnimation.adjustAlpha(borderCol, alpha));
            
            // The label colour is built by hand: the top byte is replaced with 255·alpha and the
            // RGB kept, and labels below alpha 5 are skipped.
            int alphaByte = (int) (255.0f * alpha);
            if (alphaByte > 4) {
                int finalCol = (alphaByte << 24) | (textCol & 0x00FFFFFF);
                float tw = font.getWidth(labels[i], 7.5f);
                float textX = curX + (btnW - tw) / 2.0f;
                float textY = curY + (btnH - 7.5f) / 2.0f + 0.5f;
                font.draw(context, labels[i], textX, textY, 7.5f, finalCol);
            }
        }
    }

    // полоска снизу с кнопками
    public void renderBottomBar(class_332 context, MsdfFont font, float barAnim, int screenWidth, int screenHeight, int mouseX, int mouseY, float dt, ArcMode mode) {
        if (barAnim <= 0.01f) return;
        
        float cx = screenWidth / 2.0f;
        // At barAnim 1 the bar sits 38 px above the bottom edge; at 0 it is pushed 50 px lower,
        // below the screen.
        float y = screenHeight - 38.0f + ((1.0f - barAnim) * 50.0f);
        float h = 25.0f;
        
        if (mode == ArcMode.SERVERS) {
            float w0 = 142.0f; // по IP
            float w1 = 120.0f; // добавить
            float w2 = 82.0f;  // назад
            float gap = 8.0f;
            // Server mode lays out three buttons of 142, 120 and 82 px with 8 px gaps, 360 px in
            // total, centred on the screen.
            float totalW = w0 + w1 + w2 + 2 * gap;
            float startX = cx - totalW / 2.0f;
            
            float x0 = startX;
            boolean hov0 = mouseX >= x0 && mouseX <= x0 + w0 && mouseY >= y && mouseY <= y + h;
            bottomBtn0Hover += (((hov0 ? 1.0f : 0.0f) - bottomBtn0Hover) * Math.min(1.0f, dt * 6.0f));
            drawPillButton(context, font, x0, y, w0, h, "Подключиться по IP", bottomBtn0Hover, barAnim, false);
            
            float x1 = x0 + w0 + gap;
            boolean hov1 = mouseX >= x1 && mouseX <= x1 + w1 && mouseY >= y && mouseY <= y + h;
            bottomBtn1Hover += (((hov1 ? 1.0f : 0.0f) - bottomBtn1Hover) * Math.min(1.0f, dt * 6.0f));
            drawPillButton(context, font, x1, y, w1, h, "+ Добавить сервер", bottomBtn1Hover, barAnim, false);
            
            float x2 = x1 + w1 + gap;
            boolean hov2 = mouseX >= x2 && mouseX <= x2 + w2 && mouseY >= y && mouseY <= y + h;
            bottomBtn2Hover += (((hov2 ? 1.0f : 0.0f) - bottomBtn2Hover) * Math.min(1.0f, dt * 6.0f));
            drawPillButton(context, font, x2, y, w2, h, "Назад", bottomBtn2Hover, barAnim, false);
        } else {
            // Other modes show only the back button, centred, with the same hover field as the
            // server-mode back button.
            float w = 92.0f;
            float bx = cx - w / 2.0f;
            boolean hov = mouseX >= bx && mouseX <= bx + w && mouseY >= y && mouseY <= y + h;
            bottomBtn2Hover += (((hov ? 1.0f : 0.0f) - bottomBtn2Hover) * Math.min(1.0f, dt * 6.0f));
            drawPillButton(context, font, bx, y, w, h, "Назад", bottomBtn2Hover, barAnim, false);
        }
    }

    /**
     * primary picks the accent palette, otherwise the neutral one; alpha scales every colour, and
     * the label is centred horizontally at a fixed 7.5 px from the top.
     */
    private void drawPillButton(class_332 context, MsdfFont font, float x, float y, float w, float h, String label, float hover, float alpha, boolean primary) {
        int topBg = primary ? ArcAnimation.blendColor(0xDC293452, 0xDC3A4A76, hover) : ArcAnimation.blendColor(0xDC222330, 0xDC323446, hover);
        int botBg = primary ? ArcAnimation.blendColor(0xDC1B2236, 0xDC283350, hover) : ArcAnimation.blendColor(0xDC141520, 0xDC202230, hover);
        int borderCol = primary ? ArcAnimation.blendColor(0x807080FF, 0xDD7080FF, hover) : ArcAnimation.blendColor(COL_BORDER_NORMAL, COL_BORDER_HOVER, hover);
        int textCol = primary ? ArcAnimation.blendColor(0xFFE0E5FF, 0xFFFFFFFF, hover) : ArcAnimation.blendColor(COL_TEXT_MUTED, COL_TEXT_WHITE, hover);
        
        RoundedRectShader.drawVerticalGradient(context, x, y, w, h, 5.0f, 
            ArcAnimation.adjustAlpha(topBg, alpha),
            ArcAnimation.adjustAlpha(botBg, alpha));
        RoundedRectShader.drawOutline(context, x, y, w, h, 5.0f, 0.7f, 
            ArcAnimation.adjustAlpha(borderCol, alpha));
            
        float tw = font.getWidth(label, 8.5f);
        font.draw(context, label, x + (w - tw) / 2.0f, y + 7.5f, 8.5f, ArcAnimation.adjustAlpha(textCol, alpha));
    }

    // Модалка для добавления или редактирования
    public void renderModalAddEdit(class_332 context, MsdfFont font, ArcInputField nameField, ArcInputField addrField, 
                                   class_642.class_643 policy, boolean isServer, boolean isEdit,
                                   float formAnim, int screenWidth, int screenHeight, int mouseX, int mouseY, float dt) {
        if (formAnim <= 0.01f) return;
        // All fades and the slide use the eased value, not the raw formAnim.
        float ease = ArcAnimation.easeOutCubic(formAnim);
        
        context.method_25294(0, 0, screenWidth, screenHeight, ArcAnimation.adjustAlpha(0x99000000, ease));
        
        float pw = 330.0f;
        // The server form is taller to fit the address field and the resource-pack row; the other
        // form has just the name field.
        float ph = isServer ? 232.0f : 158.0f;
        float px = (screenWidth - pw) / 2.0f;
        // The panel starts 35 px below centre and rises into place as ease reaches 1.
        float py = (screenHeight - ph) / 2.0f + ((1.0f - ease) * 35.0f);
        
        RoundedRectShader.drawVerticalGradient(context, px, py, pw, ph, 8.0f,
            ArcAnimation.adjustAlpha(0xEE161724, ease),
            ArcAnimation.adjustAlpha(0xEE0E0F17, ease));
        RoundedRectShader.drawOutline(context, px, py, pw, ph, 8.0f, 0.8f, ArcAnimation.adjustAlpha(COL_BORDER_NORMAL, ease));
        
        // Outside edit mode the title is always the add-server one, whatever isServer is.
        String title = isEdit ? (isServer ? "Изменить сервер" : "Изменить мир") : "Добавить сервер";
        font.draw(context, title, px + 18.0f, py + 16.0f, 11.0f, ArcAnimation.adjustAlpha(COL_TEXT_WHITE, ease));
        
        float fieldX = px + 18.0f;
        float fieldW = pw - 36.0f;
        float fieldH = 25.0f;
        
        // поле имени
        nameField.x = fieldX;
        nameField.y = py + 48.0f;
        nameField.width = fieldW;
        nameField.height = fieldH;
        nameField.render(context, font, dt, ease);
        
        // поле адреса — только для серверов
        if (isServer && addrField != null) {
            addrField.x = fieldX;
            addrField.y = py + 98.0f;
            addrField.width = fieldW;
            addrField.height = fieldH;
            addrField.render(context, font, dt, ease);
            
            // переключатель скачивания ресурс-пака
            float packY = py + 144.0f;
            font.draw(context, "Скачивание ресурс-пака:", fieldX, packY - 12.0f, 7.5f, ArcAnimation.adjustAlpha(COL_TEXT_MUTED, ease));
            
            float packW = fieldW;
            float packH = 22.0f;
            boolean hovPack = mouseX >= fieldX && mouseX <= fieldX + packW && mouseY >= packY && mouseY <= packY + packH;
            packToggleHover += (((hovPack ? 1.0f : 0.0f) - packToggleHover) * Math.min(1.0f, dt * 6.0f));
            
            // Maps the current policy to the label shown on the toggle; the toggle itself is drawn
            // only here.
            String packLabel = switch (policy) {
                case field_3768 -> "Включено";
                case field_3764 -> "Отключено";
                case field_3767 -> "Спрашивать";
            };
            int packBgTop = ArcAnimation.blendColor(0xDC1E1F2C, 0xDC2D2E40, packToggleHover);
            int packBgBot = ArcAnimation.blendColor(0xDC12131C, 0xDC1E1F2C, packToggleHover);
            RoundedRectShader.drawVerticalGradient(context, fieldX, packY, packW, packH, 5.0f,
                ArcAnimation.adjustAlpha(packBgTop, ease), ArcAnimation.adjustAlpha(packBgBot, ease));
            RoundedRectShader.drawOutline(context, fieldX, packY, packW, packH, 5.0f, 0.6f,
                ArcAnimation.adjustAlpha(ArcAnimation.blendColor(COL_BORDER_NORMAL, COL_BORDER_HOVER, packToggleHover), ease));
            
            float ptw = font.getWidth(packLabel, 8.5f);
            font.draw(context, packLabel, fieldX + (packW - ptw) / 2.0f, packY + 6.5f, 8.5f, ArcAnimation.adjustAlpha(COL_TEXT_WHITE, ease));
        }
        
        // кнопки внизу
        float btnW = (fieldW - 10.0f) / 2.0f;
        float btnH = 24.0f;
        float btnY = py + ph - 34.0f;
        
        float saveX = fieldX;
        boolean hovSave = mouseX >= saveX && mouseX <= saveX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;
        modalSaveHover += (((hovSave ? 1.0f : 0.0f) - modalSaveHover) * Math.min(1.0f, dt * 6.0f));
        drawPillButton(context, font, saveX, btnY, btnW, btnH, "Сохранить", modalSaveHover, ease, true);
        
        float cancelX = fieldX + btnW + 10.0f;
        boolean hovCancel = mouseX >= cancelX && mouseX <= cancelX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;
        modalCancelHover += (((hovCancel ? 1.0f : 0.0f) - modalCancelHover) * Math.min(1.0f, dt * 6.0f));
        drawPillButton(context, font, cancelX, btnY, btnW, btnH, "Отмена", modalCancelHover, ease, false);
    }

    // модалка для подключения по IP напрямую
    public void renderModalDirectIp(class_332 context, MsdfFont font, ArcInputField ipField, float ipAnim, int screenWidth, int screenHeight, int mouseX, int mouseY, float dt) {
        if (ipAnim <= 0.01f) return;
        
        float ease = ArcAnimation.easeOutCubic(ipAnim);
        context.method_25294(0, 0, screenWidth, screenHeight, ArcAnimation.adjustAlpha(0x88000000, ease));
        
        float pw = 330.0f;
        float ph = 145.0f;
        float px = (screenWidth - pw) / 2.0f;
        // The panel rests 30 px above the bottom edge; at ease 0 the extra ph + 50 = 195 px puts
        // its top 20 px below the screen.
        float py = screenHeight - ph - 30.0f + ((1.0f - ease) * (ph + 50.0f));
        
        RoundedRectShader.drawVerticalGradient(context, px, py, pw, ph, 8.0f,
            ArcAnimation.adjustAlpha(0xEE161724, ease),
            ArcAnimation.adjustAlpha(0xEE0E0F17, ease));
        RoundedRectShader.drawOutline(context, px, py, pw, ph, 8.0f, 0.8f, ArcAnimation.adjustAlpha(COL_BORDER_NORMAL, ease));
        
        font.draw(context, "Прямое подключение по IP", px + 18.0f, py + 16.0f, 10.5f, ArcAnimation.adjustAlpha(COL_TEXT_WHITE, ease));
        
        float fieldX = px + 18.0f;
        float fieldW = pw - 36.0f;
        float fieldH = 25.0f;
        
        ipField.x = fieldX;
        ipField.y = py + 48.0f;
        ipField.width = fieldW;
        ipField.height = fieldH;
        ipField.render(context, font, dt, ease);
        
        float btnW = (fieldW - 10.0f) / 2.0f;
        float btnH = 24.0f;
        float btnY = py + ph - 34.0f;
        
        float connX = fieldX;
        boolean hovConn = mouseX >= connX && mouseX <= connX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;
        // Reuses the add/edit modal's hover fields for the connect and cancel buttons.
        modalSaveHover += (((hovConn ? 1.0f : 0.0f) - modalSaveHover) * Math.min(1.0f, dt * 6.0f));
        drawPillButton(context, font, connX, btnY, btnW, btnH, "Подключиться", modalSaveHover, ease, true);
        
        float cancelX = fieldX + btnW + 10.0f;
        boolean hovCancel = mouseX >= cancelX && mouseX <= cancelX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;
        modalCancelHover += (((hovCancel ? 1.0f : 0.0f) - modalCancelHover) * Math.min(1.0f, dt * 6.0f));
        drawPillButton(context, font, cancelX, btnY, btnW, btnH, "Отмена", modalCancelHover, ease, false);
    }

    // окно подтверждения удаления
    public void renderModalConfirmDelete(class_332 context, MsdfFont font, ArcItem item, float delAnim, int screenWidth, int screenHeight, int mouseX, int mouseY, float dt) {
        if (delAnim <= 0.01f) return;
        // Without an item there is no name to show, so nothing is drawn, not even the dimming
        // layer.
        if (item == null) return;
        
        float ease = ArcAnimation.easeOutCubic(delAnim);
        context.method_25294(0, 0, screenWidth, screenHeight, ArcAnimation.adjustAlpha(0x99000000, ease));
        
        float pw = 310.0f;
        float ph = 135.0f;
        float px = (screenWidth - pw) / 2.0f;
        float py = (screenHeight - ph) / 2.0f + ((1.0f - ease) * 30.0f);
        
        RoundedRectShader.drawVerticalGradient(context, px, py, pw, ph, 8.0f,
            ArcAnimation.adjustAlpha(0xEE161724, ease),
            ArcAnimation.adjustAlpha(0xEE0E0F17, ease));
        RoundedRectShader.drawOutline(context, px, py, pw, ph, 8.0f, 0.8f, ArcAnimation.adjustAlpha(COL_BORDER_NORMAL, ease));
        
        String title = item.isServer() ? "Удалить сервер?" : "Удалить мир?";
        font.draw(context, title, px + 18.0f, py + 16.0f, 11.0f, ArcAnimation.adjustAlpha(COL_TEXT_WHITE, ease));
        
        // The quoted name is trimmed to the panel's inner width of 274 px.
        String name = trimToWidth(font, "«" + item.title + "»", pw - 36.0f, 9.0f);
        font.draw(context, name, px + 18.0f, py + 38.0f, 9.0f, ArcAnimation.adjustAlpha(0xFFFF7080, ease));
        
        String note = "Это действие необратимо.";
        font.draw(context, note, px + 18.0f, py + 56.0f, 7.5f, ArcAnimation.adjustAlpha(COL_TEXT_MUTED, ease));
        
        float fieldW = pw - 36.0f;
        float btnW = (fieldW - 10.0f) / 2.0f;
        float btnH = 24.0f;
        float btnY = py + ph - 34.0f;
        
        float delX = px + 18.0f;
        boolean hovDel = mouseX >= delX && mouseX <= delX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;
        delConfirmHover += (((hovDel ? 1.0f : 0.0f) - delConfirmHover) * Math.min(1.0f, dt * 6.0f));
        
        // The delete button is drawn inline with the red palette instead of drawPillButton, which
        // only offers the neutral and accent palettes.
        int topBg = ArcAnimation.blendColor(0xDC381A22, 0xDC502430, delConfirmHover);
        int botBg = ArcAnimation.blendColor(0xDC221015, 0xDC331820, delConfirmHover);
        int borderCol = ArcAnimation.blendColor(0x70FF5060, 0xDDFF5060, delConfirmHover);
        int textCol = ArcAnimation.blendColor(0xFFFFB0B8, 0xFFFFFFFF, delConfirmHover);
        
        RoundedRectShader.drawVerticalGradient(context, delX, btnY, btnW, btnH, 5.0f,
            ArcAnimation.adjustAlpha(topBg, ease), ArcAnimation.adjustAlpha(botBg, ease));
        RoundedRectShader.drawOutline(context, delX, btnY, btnW, btnH, 5.0f, 0.7f, ArcAnimation.adjustAlpha(borderCol, ease));
        
        float dtw = font.getWidth("Удалить", 8.5f);
        font.draw(context, "Удалить", delX + (btnW - dtw) / 2.0f, btnY + 7.5f, 8.5f, ArcAnimation.adjustAlpha(textCol, ease));
        
        // Cancel sits one button width plus the 10 px gap to the right of delete, matching the
        // other modals' layout.
        float cancelX = delX + btnW + 10.0f;
        boolean hovCancel = mouseX >= cancelX && mouseX <= cancelX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;
        delCancelHover += (((hovCancel ? 1.0f : 0.0f) - delCancelHover) * Math.min(1.0f, dt * 6.0f));
        drawPillButton(context, font, cancelX, btnY, btnW, btnH, "Отмена", delCancelHover, ease, false);
    }
}
