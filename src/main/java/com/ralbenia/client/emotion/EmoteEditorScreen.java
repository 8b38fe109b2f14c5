/*
 * Draws a centered editor window for an eight-slot emote wheel and turns pointer and key input
 * into changes to EmotionManager.myRadialSlots, the shared array that wheel drawing, card badges
 * and the slot handlers read. The drawing override has three parts, all scaled about the screen
 * middle by an opening animation: a header, a left wheel panel with two buttons, and a right panel
 * with a search box above a scrollable four-column card grid. The input handlers repeat the same
 * layout arithmetic on inverse-scaled pointer coordinates. The wheel is the exception: its center
 * comes from the last drawing pass. A press on a card or filled slot arms a drag, motion past 4
 * units starts it, and the ending handler drops the emote into the slot under the pointer and then
 * resets all drag state.
 */
package com.ralbenia.client.emotion;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.events.RoundedRectShader;
import com.ralbenia.client.gui.MsdfFont;
import com.ralbenia.client.gui.modern.ModernGuiIcons;
import com.ralbenia.client.render.bridge.LexoraGuiDraw;
import com.ralbenia.client.utils.SoundUtil;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

/**
 * The animated values openAnim, gridScroll and slotScales advance once per drawing pass, so how
 * fast they move depends on how often the window is drawn.
 */
@Environment(EnvType.CLIENT)
public class EmoteEditorScreen extends class_437 {
    /**
     * Passed to field_22787.method_1507 when the editor closes, whether by the close box or by
     * Escape.
     */
    private final class_437 parent;

    /**
     * One font instance, built from a glyph atlas image and its JSON metrics, shared by every
     * editor. All text and all width measurements go through it, so truncation and centering match
     * what is drawn.
     */
    private static final MsdfFont SFUI = new MsdfFont(
            class_2960.method_60655("ralbenia", "msdf_data/font.png"),
            class_2960.method_60655("ralbenia", "msdf_data/font.json")
    );

    /**
     * Opening progress from 0 to 1. Each drawing pass closes 22% of the remaining gap (0, 0.22,
     * 0.39, 0.53…) and the value snaps to 1 once above 0.999, after about 28 passes. It fades
     * colors through withAlpha and sets the window scale, so the hit tests also depend on it.
     */
    private float openAnim = 0f;
    /**
     * Raw search text, shown as typed; only the filter trims and lowercases it.
     */
    private String searchInput = "";
    private boolean searchFocused = false;
    /**
     * Emotes currently in the grid, rebuilt by updateFilteredEmotes. The card at index i sits at
     * column i % 4 and row i / 4, both when drawing and when hit testing.
     */
    private final List<EmoteRegistry.EmoteInfo> filteredEmotes = new ArrayList<>();

    /**
     * Vertical offset of the grid content, never positive: 0 shows the first row and -maxScroll
     * the last. This drawn value eases 25% per pass toward targetGridScroll, which the scroll
     * handler moves and the drawing pass clamps.
     */
    private float gridScroll = 0f;
    private float targetGridScroll = 0f;
    /**
     * Emote under the last left press on a card or on a filled slot. It is kept until the press
     * ends and is copied into draggedEmote once the pointer moves more than 4 units.
     */
    private EmoteRegistry.EmoteInfo clickedCardEmote = null;
    private EmoteRegistry.EmoteInfo draggedEmote = null;
    private boolean isDragging = false;
    private float dragStartX = 0;
    private float dragStartY = 0;
    /**
     * Time and id of the last single card click, used to detect a second click on the same card
     * within 350 ms.
     */
    private long lastCardClickTime = 0L;
    private String lastClickedEmoteId = "";

    /**
     * Wheel slot a drag started from, or -1 when it started on a grid card; on drop this decides
     * between a swap and a plain equip.
     */
    private int dragSourceSlot = -1;

    /**
     * Upper bounds for the window size; on smaller screens the window is instead 30 units less
     * than field_22789 and field_22790.
     */
    private static final float WIN_WIDTH = 600f;
    private static final float WIN_HEIGHT = 350f;

    /**
     * Written by the left-panel drawing pass and read by the press and release handlers, so wheel
     * hit tests use the layout of the last drawn frame.
     */
    private float wheelCenterX = 0;
    private float wheelCenterY = 0;
    /**
     * Slot centers lie this far from the wheel center. Hover and press use a 20-unit hit circle
     * and drops use 24, both wider than the 16-unit drawn slot; with neighbors about 52 apart,
     * these circles do not overlap.
     */
    private static final float WHEEL_RADIUS = 68f;
    private static final float SLOT_RADIUS = 16f;
    private static final float HUB_RADIUS = 28f;
    /**
     * Index of the slot within 20 units of the pointer in the last drawing pass, or -1 if none.
     */
    private int hoveredWheelSlot = -1;
    /**
     * Eased drawing scale for each wheel slot, one entry per slot, starting at 1.
     */
    private final float[] slotScales = new float[8];

    /**
     * Besides clearing the excluded emote from the shared slots, the constructor sets every slot
     * scale to 1 and builds the filtered list from an empty query, so the grid opens with all
     * offered emotes.
     */
    public EmoteEditorScreen(class_437 parent) {
        super(class_2561.method_43470("Редактор эмоций"));
        this.parent = parent;
        for (int i = 0; i < slotScales.length; i++) {
            slotScales[i] = 1f;
            // The "waving" emote is not offered in the editor, so it is cleared from the wheel
            if ("waving".equals(EmotionManager.myRadialSlots[i])) {
                EmotionManager.myRadialSlots[i] = "none";
            }
        }
        updateFilteredEmotes();
    }

    /**
     * Rebuilds filteredEmotes from EmoteRegistry.getAllEmotes() in registry order. The query is
     * trimmed and lowercased. An empty query keeps every emote; otherwise the query must be a
     * substring of the lowercased cleanName or id, so "ab" keeps id "xab_y". The waving emote is
     * dropped by id or by display name whatever the query, matching its removal from the wheel in
     * the constructor.
     */
    private void updateFilteredEmotes() {
        filteredEmotes.clear();
        String q = searchInput.trim().toLowerCase();
        for (EmoteRegistry.EmoteInfo e : EmoteRegistry.getAllEmotes()) {
            if ("waving".equals(e.id) || "Приветствие".equalsIgnoreCase(e.cleanName)) continue;
            if (q.isEmpty()
                    || e.cleanName.toLowerCase().contains(q)
                    || e.id.toLowerCase().contains(q)) {
                filteredEmotes.add(e);
            }
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        openAnim += (1f - openAnim) * 0.22f;
        if (openAnim > 0.999f) openAnim = 1f;

        boolean dark = !ClientData.lightTheme;

        // Full-screen dim layer with RGB zero and alpha 140 × openAnim; at openAnim 0.5 the alpha
        // is 70, giving 0x46000000.
        int overlayAlpha = (int) (140f * openAnim);
        context.method_25294(0, 0, this.field_22789, this.field_22790, (overlayAlpha << 24));

        // Window is capped at 600×350 and centered; with field_22789 = 400 the width is 370 and
        // winX is 15.
        float winW = Math.min(this.field_22789 - 30f, WIN_WIDTH);
        float winH = Math.min(this.field_22790 - 30f, WIN_HEIGHT);
        float winX = (this.field_22789 - winW) / 2f;
        float winY = (this.field_22790 - winH) / 2f;

        // Scales the whole window about the screen middle, from 0.94 up to 1. Everything drawn
        // before popMatrix goes through this matrix, including the dragged card, so the push and
        // pop must stay paired.
        float scale = 0.94f + 0.06f * openAnim;
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        float screenMidX = this.field_22789 / 2f;
        float screenMidY = this.field_22790 / 2f;
        matrices.translate(screenMidX, screenMidY);
        matrices.scale(scale, scale);
        matrices.translate(-screenMidX, -screenMidY);

        // Mouse position mapped into the scaled window space
        float mx = (mouseX - screenMidX) / scale + screenMidX;
        // Inverse of the scaling above: at scale 0.97, a pointer 100 units right of the middle
        // maps to about 103.1, which is the window point that appears under it after scaling.
        float my = (mouseY - screenMidY) / scale + screenMidY;

        int winBg = dark ? 0xFA0A0C11 : 0xFAF8F9FC;
        int winBorder = dark ? 0x22FFFFFF : 0x1E000000;
        RoundedRectShader.draw(context, winX, winY, winW, winH, 12f, withAlpha(winBg, openAnim));
        RoundedRectShader.drawOutline(context, winX, winY, winW, winH, 12f, 1f, withAlpha(winBorder, openAnim));

        drawHeader(context, winX, winY, winW, dark, mx, my);

        // Fixed 230-wide left panel below the 32-unit header; the right panel takes the rest after
        // an 8-unit gap and a 10-unit margin. The press and scroll handlers repeat these numbers,
        // so a change here must be mirrored there.
        float leftX = winX + 10;
        float leftY = winY + 34;
        float leftW = 230f;
        float leftH = winH - 44f;

        float rightX = leftX + leftW + 8f;
        float rightY = leftY;
        float rightW = (winX + winW - 10f) - rightX;
        float rightH = leftH;

        drawLeftWheelPanel(context, leftX, leftY, leftW, leftH, dark, mx, my);
        drawRightGridPanel(context, rightX, rightY, rightW, rightH, dark, mx, my);

        // Drawn last so the floating card sits above both panels.
        if (isDragging && draggedEmote != null) {
            drawDraggedCard(context, mx, my, dark);
        }

        matrices.popMatrix();
    }

    /**
     * Draws the separator, icon, title, subtitle and close glyph. The hover test for the close
     * glyph uses the same 15×15 box the press handler checks.
     */
    private void drawHeader(class_332 context, float winX, float winY, float winW, boolean dark, float mouseX, float mouseY) {
        float hH = 32f;

        RoundedRectShader.draw(context, winX + 8, winY + hH - 1f, winW - 16f, 1f, 0, withAlpha(dark ? 0x1EFFFFFF : 0x18000000, openAnim));

        int textPrimary = dark ? 0xFFFFFFFF : 0xFF0A0D14;
        int textMuted = dark ? 0xFF8E97A6 : 0xFF6B7280;

        ModernGuiIcons.draw(context, ModernGuiIcons.Icon.SPARKLE, winX + 12f, winY + 10f, 11f, withAlpha(textPrimary, openAnim));

        SFUI.draw(context, "РЕДАКТОР ЭМОЦИЙ", winX + 28f, winY + 11f, 9f, withAlpha(textPrimary, openAnim));

        // When FiguraCompat.hasCustomModel reports true for the player's method_5667() value, a
        // warning replaces the usage subtitle; if field_22787 or its player is null, it stays
        // false.
        boolean hasFigura = false;
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            hasFigura = FiguraCompat.hasCustomModel(this.field_22787.field_1724.method_5667());
        }

        if (hasFigura) {
            String warn = "⚠ Figura: кастомная модель может некорректно отображать эмоции";
            SFUI.draw(context, warn, winX + 130f, winY + 12f, 6.5f, withAlpha(0xFFFFAA00, openAnim));
        } else {
            String subtitle = "8 слотов • Перетащите или нажмите дважды";
            SFUI.draw(context, subtitle, winX + 140f, winY + 12f, 6.5f, withAlpha(textMuted, openAnim));
        }

        float closeX = winX + winW - 22f;
        float closeY = winY + 8f;
        boolean hClose = inside(mouseX, mouseY, closeX, closeY, 15f, 15f);
        int closeCol = hClose ? 0xFFFF453A : textMuted;
        SFUI.draw(context, "✕", closeX + 3f, closeY + 3f, 8.5f, withAlpha(closeCol, openAnim));
    }

    /**
     * Besides drawing, this stores wheelCenterX/Y and hoveredWheelSlot for later drawing and the
     * input handlers. Hover is resolved before the hub and slots are drawn, so the hub text and
     * the slot scales react to the same slot.
     */
    private void drawLeftWheelPanel(class_332 context, float x, float y, float w, float h, boolean dark, float mouseX, float mouseY) {
        int panelBg = dark ? 0xFF10131B : 0xFFEEF1F6;
        int panelBorder = dark ? 0x18FFFFFF : 0x12000000;
        RoundedRectShader.draw(context, x, y, w, h, 10f, withAlpha(panelBg, openAnim));
        RoundedRectShader.drawOutline(context, x, y, w, h, 10f, 1f, withAlpha(panelBorder, openAnim));

        int textPrimary = dark ? 0xFFFFFFFF : 0xFF0A0D14;
        int textMuted = dark ? 0xFF8E97A6 : 0xFF6B7280;

        SFUI.draw(context, "КОЛЕСО СЛОТОВ", x + 12, y + 10, 8f, withAlpha(textPrimary, openAnim));

        int equippedCount = getEquippedSlotsCount();
        String counterText = equippedCount + " / 8";
        float cntW = SFUI.getWidth(counterText, 6.5f);

        int pillBg = dark ? 0xFF181C26 : 0xFFFFFFFF;
        int pillBorder = dark ? 0x25FFFFFF : 0x18000000;
        RoundedRectShader.draw(context, x + w - cntW - 16f, y + 8f, cntW + 8f, 12f, 4f, withAlpha(pillBg, openAnim));
        RoundedRectShader.drawOutline(context, x + w - cntW - 16f, y + 8f, cntW + 8f, 12f, 4f, 1f, withAlpha(pillBorder, openAnim));
        SFUI.draw(context, counterText, x + w - cntW - 12f, y + 9.5f, 6.5f, withAlpha(textPrimary, openAnim));

        // Wheel center is horizontally centered in the panel and 128 units below its top.
        wheelCenterX = x + w / 2f;
        wheelCenterY = y + 128f;

        hoveredWheelSlot = -1;
        for (int i = 0; i < 8; i++) {
            // Slot i sits at i × 45° − 90°. Screen y grows downward, so slot 0 is straight above
            // the center (sin −90° = −1, giving y − 68), slot 2 is to the right and slot 4 is
            // below.
            double angle = Math.toRadians(i * 45 - 90);
            float slotX = wheelCenterX + (float) (Math.cos(angle) * WHEEL_RADIUS);
            float slotY = wheelCenterY + (float) (Math.sin(angle) * WHEEL_RADIUS);
            if (Math.hypot(mouseX - slotX, mouseY - slotY) <= 20.0) {
                hoveredWheelSlot = i;
                break;
            }
        }

        int hubBg = dark ? 0xFF0A0C11 : 0xFFFFFFFF;
        int hubBorder = dark ? 0x35FFFFFF : 0x22000000;

        drawCircleWithOutline(context, wheelCenterX, wheelCenterY, HUB_RADIUS, hubBg, hubBorder, 1.5f);

        if (hoveredWheelSlot != -1) {
            String slotEmoteId = EmotionManager.myRadialSlots[hoveredWheelSlot];
            // A slot counts as filled only when its id is non-null, non-empty and not "none";
            // drawWheelSlot, the press handler and the counters use the same test.
            boolean hasEmote = slotEmoteId != null && !slotEmoteId.equals("none") && !slotEmoteId.isEmpty();

            if (hasEmote) {
                String emoteName = EmoteRegistry.getName(slotEmoteId);
                // Names longer than 12 characters become their first 11 plus an ellipsis, so the
                // hub label is at most 12 characters.
                if (emoteName.length() > 12) emoteName = emoteName.substring(0, 11) + "…";
                float nw = SFUI.getWidth(emoteName, 6.5f);
                SFUI.draw(context, emoteName, wheelCenterX - nw / 2f, wheelCenterY - 6f, 6.5f, withAlpha(textPrimary, openAnim));
                String slotLabel = "СЛОТ #" + (hoveredWheelSlot + 1);
                float sw = SFUI.getWidth(slotLabel, 5f);
                SFUI.draw(context, slotLabel, wheelCenterX - sw / 2f, wheelCenterY + 4f, 5f, withAlpha(textMuted, openAnim));
            } else {
                String emptyLabel = "СЛОТ #" + (hoveredWheelSlot + 1);
                float ew = SFUI.getWidth(emptyLabel, 6f);
                SFUI.draw(context, emptyLabel, wheelCenterX - ew / 2f, wheelCenterY - 5f, 6f, withAlpha(textPrimary, openAnim));
                String hint = "Свободен";
                float hw = SFUI.getWidth(hint, 5f);
                SFUI.draw(context, hint, wheelCenterX - hw / 2f, wheelCenterY + 4f, 5f, withAlpha(textMuted, openAnim));
            }
        } else {
            // With no hovered slot, the hub shows a playing label when
            // EmotionManager.getActiveEmotion is non-null for the method_1676() value of
            // class_310's method_1548(). Otherwise it shows the equipped count.
            boolean isSelfPlaying = class_310.method_1551().method_1548() != null && EmotionManager.getActiveEmotion(class_310.method_1551().method_1548().method_1676()) != null;

            if (isSelfPlaying) {
                String playText = "▶ ТАНЕЦ";
                float pw = SFUI.getWidth(playText, 6.5f);
                SFUI.draw(context, playText, wheelCenterX - pw / 2f, wheelCenterY - 3f, 6.5f, withAlpha(textPrimary, openAnim));
            } else {
                ModernGuiIcons.draw(context, ModernGuiIcons.Icon.SPARKLE, wheelCenterX - 5.5f, wheelCenterY - 11f, 11f, withAlpha(textMuted, openAnim));
                String hubLabel = equippedCount + " АКТИВНО";
                float lw = SFUI.getWidth(hubLabel, 5.5f);
                SFUI.draw(context, hubLabel, wheelCenterX - lw / 2f, wheelCenterY + 3.5f, 5.5f, withAlpha(textPrimary, openAnim));
            }
        }

        for (int i = 0; i < 8; i++) {
            double angle = Math.toRadians(i * 45 - 90);
            float slotX = wheelCenterX + (float) (Math.cos(angle) * WHEEL_RADIUS);
            float slotY = wheelCenterY + (float) (Math.sin(angle) * WHEEL_RADIUS);

            boolean isHovered = hoveredWheelSlot == i;
            boolean isDropTarget = isDragging && isHovered;

            // Scale eases 35% per pass toward 1.25 for a drop target, 1.18 for hover, or 1
            // otherwise; moving from 1 toward 1.18, the first pass gives 1.063.
            float targetScale = isDropTarget ? 1.25f : (isHovered ? 1.18f : 1.0f);
            slotScales[i] += (targetScale - slotScales[i]) * 0.35f;

            drawWheelSlot(context, i, slotX, slotY, slotScales[i], isHovered, isDropTarget, dark);
        }

        // Two equal buttons share the bottom row, each (230 − 28)/2 = 101 wide, with a 10-unit
        // left margin and an 8-unit gap. The press handler recomputes these positions from the
        // same numbers.
        float btnY = y + h - 24f;
        float btnW = (w - 28f) / 2f;
        float btnH = 16f;

        float clrX = x + 10f;
        boolean hClr = inside(mouseX, mouseY, clrX, btnY, btnW, btnH);
        int btnBase = dark ? 0xFF161A24 : 0xFFFFFFFF;
        int btnHover = dark ? 0xFF242A38 : 0xFFE5E9F0;
        int btnBdr = dark ? 0x22FFFFFF : 0x1A000000;

        RoundedRectShader.draw(context, clrX, btnY, btnW, btnH, 4f, withAlpha(hClr ? btnHover : btnBase, openAnim));
        RoundedRectShader.drawOutline(context, clrX, btnY, btnW, btnH, 4f, 1f, withAlpha(btnBdr, openAnim));
        String clrText = "Очистить";
        float clrW = SFUI.getWidth(clrText, 6f);
        SFUI.draw(context, clrText, clrX + (btnW - clrW) / 2f, btnY + 4f, 6f, withAlpha(textPrimary, openAnim));

        float stopX = clrX + btnW + 8f;
        boolean hStop = inside(mouseX, mouseY, stopX, btnY, btnW, btnH);
        RoundedRectShader.draw(context, stopX, btnY, btnW, btnH, 4f, withAlpha(hStop ? btnHover : btnBase, openAnim));
        RoundedRectShader.drawOutline(context, stopX, btnY, btnW, btnH, 4f, 1f, withAlpha(btnBdr, openAnim));
        String stopText = "Остановить";
        float stopW = SFUI.getWidth(stopText, 6f);
        SFUI.draw(context, stopText, stopX + (btnW - stopW) / 2f, btnY + 4f, 6f, withAlpha(textPrimary, openAnim));
    }

    /**
     * Draws one slot scaled about its own center, so growing does not shift it. A filled slot
     * shows the registry icon (skipped when getIcon returns null) and its number at the upper
     * right. While hovered and not dragging, it also shows a removal glyph at the upper left. An
     * empty slot shows only its number, centered.
     */
    private void drawWheelSlot(class_332 context, int index, float slotX, float slotY, float scale, boolean isHovered, boolean isDropTarget, boolean dark) {
        String emoteId = EmotionManager.myRadialSlots[index];
        boolean hasEmote = emoteId != null && !emoteId.equals("none") && !emoteId.isEmpty();

        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(slotX, slotY);
        matrices.scale(scale, scale);
        matrices.translate(-slotX, -slotY);

        float r = SLOT_RADIUS;

        // Background priority: drop target, then filled, then empty. The border is strongest for a
        // drop target or hover, weaker for filled and weakest for empty.
        int slotBg = dark
                ? (isDropTarget ? 0xFF283244 : (hasEmote ? 0xFF1D2230 : 0xFF141822))
                : (isDropTarget ? 0xFFE0E6F0 : (hasEmote ? 0xFFFFFFFF : 0xFFE2E6EE));

        int borderCol = isDropTarget
                ? (dark ? 0xFFFFFFFF : 0xFF000000)
                : (isHovered
                ? (dark ? 0xFFFFFFFF : 0xFF000000)
                : (hasEmote
                ? (dark ? 0x60FFFFFF : 0x30000000)
                : (dark ? 0x25FFFFFF : 0x18000000)));

        float borderW = isHovered || isDropTarget ? 2f : 1f;

        drawCircleWithOutline(context, slotX, slotY, r, slotBg, borderCol, borderW);

        if (hasEmote) {
            class_2960 icon = EmoteRegistry.getIcon(emoteId);
            if (icon != null) {
                float iconSz = 20f;
                // Coordinates are cast to ints, so the 20-unit icon snaps to whole units inside
                // the 32-unit circle.
                LexoraGuiDraw.drawTexturedRect(context, icon, (int) (slotX - iconSz / 2f), (int) (slotY - iconSz / 2f), (int) iconSz, (int) iconSz, 0xFFFFFFFF, true);
            }

            float numX = slotX + r - 5f;
            float numY = slotY - r + 1f;
            SFUI.draw(context, String.valueOf(index + 1), numX, numY, 5f, withAlpha(dark ? 0xFF8E97A6 : 0xFF717D90, openAnim));

            if (isHovered && !isDragging) {
                float delX = slotX - r + 1f;
                float delY = slotY - r + 1f;
                SFUI.draw(context, "✕", delX, delY, 5f, withAlpha(0xFFFF453A, openAnim));
            }
        } else {
            String slotNum = String.valueOf(index + 1);
            float nw = SFUI.getWidth(slotNum, 6f);
            SFUI.draw(context, slotNum, slotX - nw / 2f, slotY - 3f, 6f, withAlpha(dark ? 0xFF5A6372 : 0xFF9AA5B5, openAnim));
        }

        matrices.popMatrix();
    }

    /**
     * Draws the search box, the result count and the card grid, and clamps the scroll values, so
     * the scroll handler can overshoot and be corrected on the next pass.
     */
    private void drawRightGridPanel(class_332 context, float x, float y, float w, float h, boolean dark, float mouseX, float mouseY) {
        int panelBg = dark ? 0xFF10131B : 0xFFEEF1F6;
        int panelBorder = dark ? 0x18FFFFFF : 0x12000000;
        RoundedRectShader.draw(context, x, y, w, h, 10f, withAlpha(panelBg, openAnim));
        RoundedRectShader.drawOutline(context, x, y, w, h, 10f, 1f, withAlpha(panelBorder, openAnim));

        int textPrimary = dark ? 0xFFFFFFFF : 0xFF0A0D14;
        int textMuted = dark ? 0xFF8E97A6 : 0xFF6B7280;

        float sX = x + 8f;
        float sY = y + 8f;
        // The search box takes the panel width minus 66, and the count pill gets w − sW − 22 = 44
        // units, ending 8 units from the panel edge. With w = 342, sW is 276 and the pill spans x
        // + 290 to x + 334.
        float sW = w - 66f;
        float sH = 18f;

        int sBg = dark ? 0xFF0A0C11 : 0xFFFFFFFF;
        int sBorder = searchFocused
                ? (dark ? 0x90FFFFFF : 0x70000000)
                : (dark ? 0x22FFFFFF : 0x18000000);

        RoundedRectShader.draw(context, sX, sY, sW, sH, 5f, withAlpha(sBg, openAnim));
        RoundedRectShader.drawOutline(context, sX, sY, sW, sH, 5f, 1f, withAlpha(sBorder, openAnim));

        ModernGuiIcons.draw(context, ModernGuiIcons.Icon.SEARCH, sX + 5f, sY + 4.5f, 9f, withAlpha(textMuted, openAnim));

        String searchDisp = searchInput.isEmpty() && !searchFocused ? "Поиск эмоций..." : searchInput;
        // Cursor bar blinks: shown during the first 450 ms of each 900 ms period while focused.
        if (searchFocused && System.currentTimeMillis() % 900 < 450) searchDisp += "|";
        int sCol = searchInput.isEmpty() && !searchFocused ? textMuted : textPrimary;
        SFUI.draw(context, searchDisp, sX + 17f, sY + 4.5f, 7f, withAlpha(sCol, openAnim));

        // Drawn within the 13-unit strip at the box's right end that the press handler treats as
        // the clear zone.
        if (!searchInput.isEmpty()) {
            SFUI.draw(context, "✕", sX + sW - 12f, sY + 4.5f, 7f, withAlpha(textMuted, openAnim));
        }

        float cntX = sX + sW + 6f;
        float cntW = w - sW - 22f;
        float cntH = sH;
        int cntBg = dark ? 0xFF161A24 : 0xFFFFFFFF;
        int cntBdr = dark ? 0x20FFFFFF : 0x16000000;

        RoundedRectShader.draw(context, cntX, sY, cntW, cntH, 5f, withAlpha(cntBg, openAnim));
        RoundedRectShader.drawOutline(context, cntX, sY, cntW, cntH, 5f, 1f, withAlpha(cntBdr, openAnim));

        String cntText = filteredEmotes.size() + " шт.";
        float cw = SFUI.getWidth(cntText, 6f);
        SFUI.draw(context, cntText, cntX + (cntW - cw) / 2f, sY + 5f, 6f, withAlpha(textPrimary, openAnim));

        float gridX = x + 8f;
        float gridY = y + 32f;
        float gridW = w - 16f;
        float gridH = h - 38f;

        int cols = 4;
        float gap = 6f;
        // In the full 600-wide window gridW is 326, so each card is (326 − 18)/4 = 77 wide.
        float cardW = (gridW - (cols - 1) * gap) / cols;
        float cardH = 68f;
        // Rows round up: 9 emotes give (9 + 3)/4 = 3 rows, 222 units tall at 74 per row. maxScroll
        // adds 8 units of slack and is 0 when the content fits; 17 emotes in a 268-tall grid give
        // 370 − 268 + 8 = 110.
        int totalRows = (filteredEmotes.size() + cols - 1) / cols;
        float totalH = totalRows * (cardH + gap);
        float maxScroll = Math.max(0, totalH - gridH + 8);

        // The target is clamped first so scroll input can't pile up beyond the range. The eased
        // value is clamped as well, because maxScroll shrinks when a search shortens the list.
        if (targetGridScroll < -maxScroll) targetGridScroll = -maxScroll;
        if (targetGridScroll > 0) targetGridScroll = 0;
        gridScroll += (targetGridScroll - gridScroll) * 0.25f;
        if (gridScroll < -maxScroll) gridScroll = -maxScroll;
        if (gridScroll > 0) gridScroll = 0;

        if (filteredEmotes.isEmpty()) {
            String empty = "Ничего не найдено";
            float ew = SFUI.getWidth(empty, 8f);
            SFUI.draw(context, empty, gridX + (gridW - ew) / 2f, gridY + gridH / 2f - 4f, 8f, withAlpha(textMuted, openAnim));
        } else {
            // The card loop is bracketed by method_44379 with the grid's integer bounds and by
            // method_44380; the two calls must stay paired. Cards lying wholly outside the grid
            // are skipped before drawing.
            context.method_44379((int) gridX, (int) gridY, (int) (gridX + gridW), (int) (gridY + gridH));

            float startY = gridY + gridScroll;
            for (int i = 0; i < filteredEmotes.size(); i++) {
                EmoteRegistry.EmoteInfo emote = filteredEmotes.get(i);
                int col = i % cols;
                int row = i / cols;

                float cx = gridX + col * (cardW + gap);
                float cy = startY + row * (cardH + gap);

                if (cy + cardH < gridY || cy > gridY + gridH) continue;

                // Hover also requires the pointer to be inside the grid, so a card cut off at the
                // edge does not react to a pointer over the search box or below the panel.
                boolean isHovered = inside(mouseX, mouseY, cx, cy, cardW, cardH) && inside(mouseX, mouseY, gridX, gridY, gridW, gridH);
                boolean isEquipped = isEmoteEquipped(emote.id);

                drawEmoteCard(context, emote, cx, cy, cardW, cardH, isHovered, isEquipped, dark);
            }

            context.method_44380();

            // The scrollbar appears only when the content is taller than the grid, which also
            // keeps maxScroll above 0 for the division. Its height is the visible fraction, at
            // least 14: 268 × 268/370 ≈ 194. barProgress runs from 0 at the top to 1 at the
            // bottom, so gridScroll −55 of 110 places the bar at about gridY + 37.
            if (totalH > gridH) {
                float barH = Math.max(14f, gridH * (gridH / totalH));
                float barProgress = (-gridScroll) / maxScroll;
                float barY = gridY + barProgress * (gridH - barH);
                float barX = gridX + gridW - 2.5f;
                int barCol = dark ? 0x55FFFFFF : 0x40000000;
                RoundedRectShader.draw(context, barX, barY, 2.5f, barH, 1.25f, withAlpha(barCol, openAnim));
            }
        }
    }

    /**
     * A 46-unit icon area holds a centered 30-unit icon (iconY = cy + 9), with the name below it
     * truncated to cardW − 6. An equipped card gets a badge with the 1-based index from
     * getSlotForEmote, which reports the lowest slot when the emote fills several.
     */
    private void drawEmoteCard(class_332 context, EmoteRegistry.EmoteInfo emote, float cx, float cy, float cardW, float cardH, boolean isHovered, boolean isEquipped, boolean dark) {
        int cardBg = dark
                ? (isEquipped ? 0xFF19202E : (isHovered ? 0xFF1C2230 : 0xFF141722))
                : (isEquipped ? 0xFFFFFFFF : (isHovered ? 0xFFF0F3F8 : 0xFFFFFFFF));

        int cardBorder = dark
                ? (isHovered ? 0x99FFFFFF : (isEquipped ? 0x55FFFFFF : 0x1CFFFFFF))
                : (isHovered ? 0x70000000 : (isEquipped ? 0x40000000 : 0x16000000));

        float borderW = isHovered ? 1.5f : 1f;

        RoundedRectShader.draw(context, cx, cy, cardW, cardH, 6f, withAlpha(cardBg, openAnim));
        RoundedRectShader.drawOutline(context, cx, cy, cardW, cardH, 6f, borderW, withAlpha(cardBorder, openAnim));

        float iconBoxH = 46f;
        float iconSz = 30f;
        float iconX = cx + (cardW - iconSz) / 2f;
        float iconY = cy + (iconBoxH - iconSz) / 2f + 1f;
        LexoraGuiDraw.drawTexturedRect(context, emote.icon, (int) iconX, (int) iconY, (int) iconSz, (int) iconSz, 0xFFFFFFFF, true);

        if (isEquipped) {
            int slotIdx = getSlotForEmote(emote.id);
            String slotTag = "#" + (slotIdx + 1);
            float tw = SFUI.getWidth(slotTag, 5f);

            int badgeBg = dark ? 0xFFFFFFFF : 0xFF000000;
            int badgeText = dark ? 0xFF0A0C11 : 0xFFFFFFFF;

            RoundedRectShader.draw(context, cx + cardW - tw - 6f, cy + 2.5f, tw + 5f, 9f, 3f, withAlpha(badgeBg, openAnim));
            SFUI.draw(context, slotTag, cx + cardW - tw - 3.5f, cy + 3.5f, 5f, withAlpha(badgeText, openAnim));
        }

        float nameY = cy + iconBoxH + 2f;
        String name = emote.cleanName;
        name = truncateToWidth(name, cardW - 6f, 6f);
        float nw = SFUI.getWidth(name, 6f);

        int textCol = dark ? ((isEquipped || isHovered) ? 0xFFFFFFFF : 0xFFCED3DC) : 0xFF0A0D14;
        SFUI.draw(context, name, cx + (cardW - nw) / 2f, nameY, 6f, withAlpha(textCol, openAnim));
    }

    /**
     * Floating 56×62 card centered on the pointer. Its alphas are fixed at 0.98 and 0.95 rather
     * than following openAnim, and it is only called while draggedEmote is set.
     */
    private void drawDraggedCard(class_332 context, float mouseX, float mouseY, boolean dark) {
        float dw = 56f;
        float dh = 62f;
        float dx = mouseX - dw / 2f;
        float dy = mouseY - dh / 2f;

        int dragBg = dark ? 0xFA141824 : 0xFAFFFFFF;
        int dragBdr = dark ? 0xFFFFFFFF : 0xFF000000;

        RoundedRectShader.draw(context, dx, dy, dw, dh, 6f, withAlpha(dragBg, 0.98f));
        RoundedRectShader.drawOutline(context, dx, dy, dw, dh, 6f, 1.5f, withAlpha(dragBdr, 0.95f));

        float iconSz = 30f;
        LexoraGuiDraw.drawTexturedRect(context, draggedEmote.icon, (int) (dx + (dw - iconSz) / 2f), (int) (dy + 4f), (int) iconSz, (int) iconSz, 0xFFFFFFFF, true);

        String name = truncateToWidth(draggedEmote.cleanName, dw - 6f, 5.5f);
        float nw = SFUI.getWidth(name, 5.5f);
        int textCol = dark ? 0xFFFFFFFF : 0xFF0A0D14;
        SFUI.draw(context, name, dx + (dw - nw) / 2f, dy + 39f, 5.5f, withAlpha(textCol, 1f));
    }

    /**
     * A circle is drawn as a rounded square whose corner radius is half its side; both the fill
     * and the outline fade with openAnim.
     */
    private void drawCircleWithOutline(class_332 context, float cx, float cy, float radius, int fillColor, int outlineColor, float outlineWidth) {
        float diameter = radius * 2f;
        float x = cx - radius;
        float y = cy - radius;

        RoundedRectShader.draw(context, x, y, diameter, diameter, radius, withAlpha(fillColor, openAnim));
        RoundedRectShader.drawOutline(context, x, y, diameter, diameter, radius, outlineWidth, withAlpha(outlineColor, openAnim));
    }

    /**
     * Maps the pointer back through the current window scale, then tests in order: close box,
     * search box, the two buttons, wheel slots, grid cards. A match returns true; anything else
     * goes to super. Positions are recomputed from field_22789 and field_22790, except the wheel,
     * whose center comes from the last drawing pass.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();

        float winW = Math.min(this.field_22789 - 30f, WIN_WIDTH);
        float winH = Math.min(this.field_22790 - 30f, WIN_HEIGHT);
        float winX = (this.field_22789 - winW) / 2f;
        float winY = (this.field_22790 - winH) / 2f;

        float scale = 0.94f + 0.06f * openAnim;
        float screenMidX = this.field_22789 / 2f;
        float screenMidY = this.field_22790 / 2f;
        float mx = (float) ((mouseX - screenMidX) / scale + screenMidX);
        float my = (float) ((mouseY - screenMidY) / scale + screenMidY);

        float closeX = winX + winW - 22f;
        float closeY = winY + 8f;
        if (inside(mx, my, closeX, closeY, 15f, 15f)) {
            this.method_25419();
            return true;
        }

        float leftW = 230f;
        float rightX = winX + 10 + leftW + 8f;
        float sX = rightX + 8f;
        float sY = winY + 34 + 8f;
        float sW = (winX + winW - 10f) - rightX - 66f;
        float sH = 18f;

        // Any press outside the search box drops its focus, even when that press then hits a
        // button or a card.
        if (inside(mx, my, sX, sY, sW, sH)) {
            if (inside(mx, my, sX + sW - 13f, sY, 13f, sH) && !searchInput.isEmpty()) {
                searchInput = "";
                updateFilteredEmotes();
            } else {
                searchFocused = true;
            }
            return true;
        } else {
            searchFocused = false;
        }

        float leftX = winX + 10;
        float leftY = winY + 34;
        float leftH = winH - 44f;

        float clrX = leftX + 10f;
        float btnY = leftY + leftH - 24f;
        float btnW = (leftW - 28f) / 2f;
        float btnH = 16f;

        // Calls EmotionManager.clearAllSlots and plays SoundUtil.playToggle(false); the press is
        // consumed.
        if (inside(mx, my, clrX, btnY, btnW, btnH)) {
            EmotionManager.clearAllSlots();
            SoundUtil.playToggle(false);
            return true;
        }

        float stopX = clrX + btnW + 8f;
        // Cancels the emotion for the method_1676() value of field_22787.method_1548(); the press
        // is consumed even when either of those is null.
        if (inside(mx, my, stopX, btnY, btnW, btnH)) {
            if (this.field_22787 != null && this.field_22787.method_1548() != null) {
                EmotionManager.cancelEmotion(this.field_22787.method_1548().method_1676());
            }
            return true;
        }

        for (int i = 0; i < 8; i++) {
            double angle = Math.toRadians(i * 45 - 90);
            float slotX = wheelCenterX + (float) (Math.cos(angle) * WHEEL_RADIUS);
            float slotY = wheelCenterY + (float) (Math.sin(angle) * WHEEL_RADIUS);

            if (Math.hypot(mx - slotX, my - slotY) <= 20.0) {
                String emoteId = EmotionManager.myRadialSlots[i];
                boolean hasEmote = emoteId != null && !emoteId.equals("none") && !emoteId.isEmpty();

                // Button 1 empties a filled slot. Button 0 on a filled slot plays its emote and
                // arms a drag with dragSourceSlot set. On an empty slot, both buttons are consumed
                // with no effect; other buttons fall through to the grid test.
                if (button == 1) {
                    if (hasEmote) {
                        EmotionManager.unequipSlot(i);
                        SoundUtil.playToggle(false);
                    }
                    return true;
                } else if (button == 0) {
                    if (hasEmote) {
                        dragSourceSlot = i;
                        clickedCardEmote = EmoteRegistry.getEmote(emoteId);
                        dragStartX = mx;
                        dragStartY = my;
                        EmotionManager.playEmotion(emoteId);
                    }
                    return true;
                }
            }
        }

        // Grid bounds repeat drawRightGridPanel's arithmetic: rightX + 8, 66 below the window top,
        // width rightW − 16 and height leftH − 38.
        float gridX = rightX + 8f;
        float gridY = winY + 34 + 32f;
        float gridW = (winX + winW - 10f) - rightX - 16f;
        float gridH = leftH - 38f;

        if (inside(mx, my, gridX, gridY, gridW, gridH)) {
            int cols = 4;
            float gap = 6f;
            float cardW = (gridW - (cols - 1) * gap) / cols;
            float cardH = 68f;
            // Uses the last drawn gridScroll rather than the scroll target, so a press lands on
            // the card actually shown.
            float startY = gridY + gridScroll;

            for (int i = 0; i < filteredEmotes.size(); i++) {
                int col = i % cols;
                int row = i / cols;
                float cx = gridX + col * (cardW + gap);
                float cy = startY + row * (cardH + gap);

                if (inside(mx, my, cx, cy, cardW, cardH)) {
                    EmoteRegistry.EmoteInfo emote = filteredEmotes.get(i);
                    clickedCardEmote = emote;
                    dragSourceSlot = -1;
                    dragStartX = mx;
                    dragStartY = my;

                    // A second click on the same card within 350 ms equips it
                    long now = System.currentTimeMillis();
                    if (emote.id.equals(lastClickedEmoteId) && (now - lastCardClickTime) < 350) {
                        equipToFirstEmptySlot(emote.id);
                        // Resetting the time makes a third quick click a fresh first click, which
                        // plays the emote instead of equipping it again.
                        lastCardClickTime = 0;
                    } else {
                        EmotionManager.playEmotion(emote.id);
                        lastCardClickTime = now;
                        lastClickedEmoteId = emote.id;
                    }
                    return true;
                }
            }
        }

        return super.method_25402(click, doubled);
    }

    /**
     * Starts a drag once the pointer, in window space, is more than 4 units from where the armed
     * press began; a move of 3 right and 3 down is 4.24 away and starts it. Without an armed
     * emote, nothing changes.
     */
    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();

        float scale = 0.94f + 0.06f * openAnim;
        float screenMidX = this.field_22789 / 2f;
        float screenMidY = this.field_22790 / 2f;
        float mx = (float) ((mouseX - screenMidX) / scale + screenMidX);
        float my = (float) ((mouseY - screenMidY) / scale + screenMidY);

        if (clickedCardEmote != null) {
            double dist = Math.hypot(mx - dragStartX, my - dragStartY);
            if (dist > 4.0) {
                isDragging = true;
                draggedEmote = clickedCardEmote;
            }
        }
        return super.method_25403(click, deltaX, deltaY);
    }

    /**
     * Drops onto the first slot within 24 units of the pointer, then clears all press and drag
     * state whether or not a slot was hit, so the next press starts fresh. A release with no drag
     * in progress, or away from the wheel, changes no slots.
     */
    @Override
    public boolean method_25406(class_11909 click) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();

        float scale = 0.94f + 0.06f * openAnim;
        float screenMidX = this.field_22789 / 2f;
        float screenMidY = this.field_22790 / 2f;
        float mx = (float) ((mouseX - screenMidX) / scale + screenMidX);
        float my = (float) ((mouseY - screenMidY) / scale + screenMidY);

        if (isDragging && draggedEmote != null) {
            int targetSlot = -1;
            for (int i = 0; i < 8; i++) {
                double angle = Math.toRadians(i * 45 - 90);
                float slotX = wheelCenterX + (float) (Math.cos(angle) * WHEEL_RADIUS);
                float slotY = wheelCenterY + (float) (Math.sin(angle) * WHEEL_RADIUS);
                if (Math.hypot(mx - slotX, my - slotY) <= 24.0) {
                    targetSlot = i;
                    break;
                }
            }

            if (targetSlot != -1) {
                // Dragging between wheel slots swaps their contents
                if (dragSourceSlot != -1 && dragSourceSlot != targetSlot) {
                    // The target's previous id is read before it is overwritten, and the source
                    // slot receives it even when it is "none".
                    String prevTarget = EmotionManager.myRadialSlots[targetSlot];
                    EmotionManager.equipSlot(targetSlot, draggedEmote.id);
                    EmotionManager.equipSlot(dragSourceSlot, prevTarget);
                } else {
                    // Grid drags, and drops back onto the source slot, just equip; this path does
                    // not check whether the emote already sits in another slot.
                    EmotionManager.equipSlot(targetSlot, draggedEmote.id);
                }
                SoundUtil.playToggle(true);
            }
        }

        clickedCardEmote = null;
        draggedEmote = null;
        isDragging = false;
        dragSourceSlot = -1;

        return super.method_25406(click);
    }

    /**
     * Scroll over the right panel moves the grid target 24 units per step: a step of −1 adds −24,
     * bringing later rows into view. Clamping happens in the next drawing pass.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        float winW = Math.min(this.field_22789 - 30f, WIN_WIDTH);
        float winH = Math.min(this.field_22790 - 30f, WIN_HEIGHT);
        float winX = (this.field_22789 - winW) / 2f;
        float winY = (this.field_22790 - winH) / 2f;

        float scale = 0.94f + 0.06f * openAnim;
        float screenMidX = this.field_22789 / 2f;
        float screenMidY = this.field_22790 / 2f;
        float mx = (float) ((mouseX - screenMidX) / scale + screenMidX);
        float my = (float) ((mouseY - screenMidY) / scale + screenMidY);

        float leftW = 230f;
        float rightX = winX + 10 + leftW + 8f;
        float rightW = (winX + winW - 10f) - rightX;
        float rightH = winH - 44f;

        if (inside(mx, my, rightX, winY + 34, rightW, rightH)) {
            targetGridScroll += (float) verticalAmount * 24;
            return true;
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int keyCode = input.comp_4795();
        // Escape closes the screen even while the search field has focus. With focus, Backspace
        // deletes the last character and Enter only drops focus.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.method_25419();
            return true;
        }

        // Only Backspace and Enter are handled here while focused; typed characters come through
        // the character handler below, and other keys go to super.
        if (searchFocused) {
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!searchInput.isEmpty()) {
                    // Removes the last UTF-16 char and refilters at once, so the grid and count
                    // change on the next pass.
                    searchInput = searchInput.substring(0, searchInput.length() - 1);
                    updateFilteredEmotes();
                }
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_ENTER) {
                searchFocused = false;
                return true;
            }
        }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        // Appends input.method_74226() only while the search box is focused and
        // input.method_74227() holds, refiltering after each character.
        if (searchFocused && input.method_74227()) {
            searchInput += input.method_74226();
            updateFilteredEmotes();
            return true;
        }
        return super.method_25400(input);
    }

    @Override
    public void method_25419() {
        // Both the close box and Escape end up here; nothing happens when field_22787 is null.
        if (this.field_22787 != null) this.field_22787.method_1507(this.parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Fills the lowest empty slot; when all eight are filled, it overwrites slot 0. The toggle
     * sound plays in both cases.
     */
    private void equipToFirstEmptySlot(String animId) {
        for (int i = 0; i < 8; i++) {
            String s = EmotionManager.myRadialSlots[i];
            if (s == null || s.equals("none") || s.isEmpty()) {
                EmotionManager.equipSlot(i, animId);
                SoundUtil.playToggle(true);
                return;
            }
        }
        EmotionManager.equipSlot(0, animId);
        SoundUtil.playToggle(true);
    }

    private boolean isEmoteEquipped(String animId) {
        // Exact id match against each slot; null slots are skipped.
        for (String s : EmotionManager.myRadialSlots) if (s != null && s.equals(animId)) return true;
        return false;
    }

    private int getSlotForEmote(String animId) {
        // Lowest slot holding the id, or -1 when none does.
        for (int i = 0; i < EmotionManager.myRadialSlots.length; i++) if (animId.equals(EmotionManager.myRadialSlots[i])) return i;
        return -1;
    }

    private int getEquippedSlotsCount() {
        int c = 0;
        // Uses the same filled-slot test as the wheel drawing, so the header pill, hub label and
        // this count agree.
        for (String s : EmotionManager.myRadialSlots) if (s != null && !s.equals("none") && !s.isEmpty()) c++;
        return c;
    }

    private String truncateToWidth(String text, float maxW, float size) {
        // Returns the text unchanged when it fits. Otherwise it removes trailing chars until text
        // plus an ellipsis fits, and returns the ellipsis alone if nothing fits. Every step
        // measures again, so the cost grows with the text length.
        if (SFUI.getWidth(text, size) <= maxW) return text;
        String cur = text;
        while (!cur.isEmpty() && SFUI.getWidth(cur + "…", size) > maxW) cur = cur.substring(0, cur.length() - 1);
        return cur + "…";
    }

    private boolean inside(float mx, float my, float x, float y, float w, float h) {
        // Edges are inclusive: a point exactly at x + w or y + h still counts as inside.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    /**
     * Scales the existing alpha byte rather than replacing it, keeping RGB: alpha 0xFA (250) at
     * 0.5 becomes 125 (0x7D). The factor is clamped to 0..1 first.
     */
    private int withAlpha(int color, float alpha) {
        alpha = Math.max(0f, Math.min(1f, alpha));
        int a = (int) (((color >> 24) & 0xFF) * alpha);
        return (a << 24) | (color & 0xFFFFFF);
    }
}
