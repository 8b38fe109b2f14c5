/*
 * Presents a full-screen table for the card game Durak and routes mouse and keyboard input to the
 * game, its settings, an online room system and a key binding. Each frame, the render method
 * advances the open animation and ticks the game with the current time. It then draws the top
 * control strip, a status hint, the scaled table with cards, and whichever modal is open. The
 * click handlers recompute exactly the same geometry as the drawing code, so any change to a size,
 * gap or button order must be made in both places. The flags showSettings, inputtingRoomCode and
 * listeningForBind decide which handler gets input first. When online mode is on, each local game
 * action is sent through OnlineGameManager before it is applied to the local game.
 */
package com.ralbenia.client.minigames;

import com.ralbenia.client.core.BindManager;
import com.ralbenia.client.events.RoundedRectShader;
import com.ralbenia.client.gui.modern.ModernClickGui;
import com.ralbenia.client.minigames.durak.DurakCard;
import com.ralbenia.client.minigames.durak.DurakGame;
import com.ralbenia.client.minigames.durak.DurakPlayer;
import com.ralbenia.client.minigames.durak.DurakRenderer;
import com.ralbenia.client.minigames.net.OnlineGameManager;
import com.ralbenia.client.minigames.table.TableBackgroundRenderer;
import com.ralbenia.client.party.LexoraPartyManager;
import com.ralbenia.client.utils.ConfigManager;
import com.ralbenia.client.utils.NotifManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class MiniGamesScreen extends class_437 {
    /**
     * Screen shown again by method_25419 after leaveRoom has been called.
     */
    private final class_437 parentScreen;
    /**
     * Open progress from 0 to 1, raised by 0.09 per rendered frame and clamped, so it reaches 1 on
     * the twelfth frame; every colour passed through applyAlpha is also faded by it.
     */
    private float openAnim = 0.0f;
    
    // Состояние игры
    private final DurakGame durakGame = new DurakGame();
    /**
     * Set only by the settings modal, which offers 2, 3 or 4; read when a new offline game starts
     * or a room is created.
     */
    private int durakPlayerCount = 2;
    /**
     * Never changed here: the settings modal draws a single fixed "36 карт" tile that has no click
     * handling.
     */
    private int durakDeckSize = 36;
    /**
     * The settings modal shows one button per value of DurakGame.Mode; the name() of the chosen
     * value is sent when a room is created.
     */
    private DurakGame.Mode durakMode = DurakGame.Mode.PODKIDNOY;

    // UI Модалки
    private boolean showSettings = false;
    /**
     * While true, the next key press is captured as the table bind instead of acting normally, and
     * both bind buttons show the prompt text.
     */
    private boolean listeningForBind = false;
    /**
     * While true, the join modal is drawn and takes all clicks and keys, with roomCodeInput
     * holding the typed code.
     */
    private boolean inputtingRoomCode = false;
    private String roomCodeInput = "";

    public MiniGamesScreen(class_437 parentScreen) {
        // The title is fixed; parentScreen can be whatever screen opened this one.
        super(class_2561.method_43470("Дурак"));
        this.parentScreen = parentScreen;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Resets the animation and all modal state on every initialisation, so reopening always
        // starts at the plain table view with an empty code field.
        this.openAnim = 0.0f;
        this.showSettings = false;
        this.listeningForBind = false;
        this.inputtingRoomCode = false;
        this.roomCodeInput = "";
        // Registers this screen's game instance with OnlineGameManager, so network moves land on
        // the same object that is drawn; the other two game slots are passed as null.
        OnlineGameManager.setGameReferences(this.durakGame, null, null);
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the world running behind the screen instead of pausing it.
        return false;
    }

    @Override
    public boolean method_25422() {
        // Escape never reaches the superclass, because method_25404 consumes it first in every
        // state, closing a modal or the screen itself.
        return true;
    }

    @Override
    public void method_25419() {
        // Both the close cross and the global Escape path come here, so leaveRoom is called before
        // switching back to parentScreen.
        OnlineGameManager.leaveRoom();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parentScreen);
        }
    }

    /**
     * Draws nothing; the dimming layer is painted at the start of method_25394 instead and faded
     * by openAnim.
     */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.openAnim = Math.min(1.0f, this.openAnim + 0.09f);
        long now = System.currentTimeMillis();
        
        // Game state is advanced from wall-clock milliseconds once per frame, before anything
        // reads it for drawing.
        durakGame.update(now);

        float sw = this.field_22789;
        float sh = this.field_22790;

        // Затемнение фона
        RoundedRectShader.draw(context, 0, 0, sw, sh, 0, applyAlpha(0xC00B0D14, openAnim));

        // Размеры игрового рабочего стола
        float tableW = Math.min(sw * 0.94f, 780f);
        // Worked example: on a 960×540 screen, tableW = min(902.4, 780) = 780 and tableH =
        // min(486, 490) = 486. That gives tableX = 90 and tableY = 27 + 12 = 39, so the controls
        // sit at y = 13. method_25402 repeats these formulas for hit testing.
        float tableH = Math.min(sh * 0.90f, 490f);
        float tableX = (sw - tableW) * 0.5f;
        float tableY = (sh - tableH) * 0.5f + 12f;

        // Рендерим верхние кнопки управления
        renderTopControls(context, tableX, tableY - 26, tableW, mouseX, mouseY);

        // Красивый информационный текст состояния (ход, защитник, победитель)
        renderStatusHint(context, tableX, tableY - 14, tableW);

        // Анимация увеличения
        float ease = 1.0f - (float) Math.pow(1.0f - openAnim, 3);
        // Cubic ease-out: at openAnim 0.5, ease is 1 - 0.5³ = 0.875 and scale is 0.9875, so the
        // table grows from 90% to full size.
        float scale = 0.90f + (0.10f * ease);

        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        // Translating to the centre, scaling and translating back scales about the screen centre,
        // not the top-left corner. Only the table and cards are inside this push/pop. Click tests
        // use unscaled coordinates, which line up with the drawn cards once scale reaches 1.
        matrices.translate(sw * 0.5f, sh * 0.5f);
        matrices.scale(scale, scale);
        matrices.translate(-sw * 0.5f, -sh * 0.5f);

        // Рендерим текстуру деревянного стола
        TableBackgroundRenderer.renderWoodenTable(context, tableX, tableY, tableW, tableH, openAnim);

        // Рендерим карты Дурака
        DurakRenderer.renderGame(context, durakGame, tableX, tableY, tableW, tableH, mouseX, mouseY, openAnim);

        matrices.popMatrix();

        // Оверлеи (Модальные окна)
        if (showSettings) {
            // Modals are drawn after popMatrix, so they are unscaled and sit above the table and
            // controls.
            renderSettingsModal(context, sw, sh, mouseX, mouseY);
        }
        if (inputtingRoomCode) {
            renderJoinModal(context, sw, sh, mouseX, mouseY);
        }
    }

    /**
     * Picks the hint by priority: game over first, then whether the local player is the defender,
     * then the attacker, else the opponent's turn. The players are compared with ==, so the
     * getters must hand back the same player objects. The text is centred across width w.
     */
    private void renderStatusHint(class_332 context, float x, float y, float w) {
        String hint;
        if (durakGame.isGameOver()) {
            hint = durakGame.getWinnerMessage();
        } else if (durakGame.getDefender() == durakGame.getLocalPlayer()) {
            hint = "Защищайтесь — покройте карту";
        } else if (durakGame.getAttacker() == durakGame.getLocalPlayer()) {
            hint = "Ваш ход — сыграйте любую карту";
        } else {
            hint = "Ход противника...";
        }
        float tw = ModernClickGui.SFUI.getWidth(hint, 9.5f);
        ModernClickGui.SFUI.draw(context, hint, x + (w - tw) * 0.5f, y - 2, 9.5f, applyAlpha(0xFFFFFFFF, openAnim));
    }

    /**
     * Width is the measured label plus 12, six on each side, matching the text offset of 6 in
     * drawPillBtn. A label measuring 50 gives 62, and with the 4 gap the next button starts 66
     * further right.
     */
    private float getPillBtnWidth(String label) {
        return ModernClickGui.SFUI.getWidth(label, 7.5f) + 12f;
    }

    /**
     * Lays buttons out left to right, with each drawPillBtn call returning its right edge and the
     * code adding a 4 gap. handleTopControlsClick walks the same sequence to find hits, so labels,
     * order and gaps must match. The set shown depends on online mode and on whether a room code
     * exists.
     */
    private void renderTopControls(class_332 context, float x, float y, float w, int mx, int my) {
        float cx = x;
        
        // Настройки
        cx = drawPillBtn(context, cx, y, "⚙ Настройки", 0xCC1E293B, mx, my) + 4f;
        
        // Бинд стола
        String bindTxt = getBindButtonText();
        // The bind label, and so its width, changes while listening, which shifts every later
        // button; the click handler recomputes the label at click time, so positions still agree.
        int bindCol = listeningForBind ? 0xCCF59E0B : 0xCC1A2333;
        cx = drawPillBtn(context, cx, y, bindTxt, bindCol, mx, my) + 4f;

        if (!OnlineGameManager.isOnlineMode()) {
            // Оффлайн режим кнопки
            cx = drawPillBtn(context, cx, y, "👤 Оффлайн", 0xCC1E293B, mx, my) + 4f;
            drawPillBtn(context, cx, y, "Новая игра", 0xCC15803D, mx, my);
        } else {
            // Онлайн режим кнопки
            String rCode = OnlineGameManager.getRoomCode();
            // A null room code in online mode means no room has been created or joined yet, so the
            // create, code, party and offline buttons are offered.
            if (rCode == null) {
                cx = drawPillBtn(context, cx, y, "➕ Создать", 0xCC16A34A, mx, my) + 4f;
                cx = drawPillBtn(context, cx, y, "🚪 Код", 0xCC2563EB, mx, my) + 4f;
                cx = drawPillBtn(context, cx, y, "👥 Party", 0xCC7C3AED, mx, my) + 4f;
                drawPillBtn(context, cx, y, "🔙 Оффлайн", 0xCC475569, mx, my);
            } else {
                // Код стола
                String cLabel = "🟢 Стол #" + rCode;
                cx = drawPillBtn(context, cx, y, cLabel, 0xCC047857, mx, my) + 4f;
                
                // Текст статуса соединения
                String st = OnlineGameManager.getStatusText();
                // The status text sits 4 right of cx, and the leave button follows it at its
                // measured width plus 12, so the leave button moves whenever the status text
                // changes length.
                ModernClickGui.SFUI.draw(context, st, cx + 4, y + 5.5f, 7.5f, applyAlpha(0xFF94A3B8, openAnim));
                float stW = ModernClickGui.SFUI.getWidth(st, 7.5f);
                
                drawPillBtn(context, cx + stW + 12f, y, "✕ Покинуть", 0xCCDC2626, mx, my);
            }
        }

        // Крестик закрытия окна
        float closeW = 20f;
        float closeH = 20f;
        // The cross is right-aligned to the table; its vertical range y..y+20 equals
        // tableY-26..tableY-6, which method_25402 tests.
        float closeX = x + w - closeW;
        boolean closeHov = mx >= closeX && mx <= closeX + closeW && my >= y && my <= y + closeH;
        int closeCol = closeHov ? 0xEEEF4444 : 0xAA1E293B;
        RoundedRectShader.draw(context, closeX, y, closeW, closeH, 4f, applyAlpha(closeCol, openAnim));
        RoundedRectShader.drawOutline(context, closeX, y, closeW, closeH, 4f, 1f, applyAlpha(0x40FFFFFF, openAnim));
        ModernClickGui.SFUI.draw(context, "✕", closeX + 6f, y + 5f, 9.5f, applyAlpha(0xFFFFFFFF, openAnim));
    }

    private String getBindButtonText() {
        if (listeningForBind) return "⌨ Нажмите клавишу...";
        int bind = BindManager.getStoredBindValue("Mini Games");
        // -1 is what Delete or Backspace stores in method_25404; GLFW_KEY_UNKNOWN is treated the
        // same, as no bind.
        if (bind == -1 || bind == GLFW.GLFW_KEY_UNKNOWN) return "Бинд стола: [НЕТ]";
        
        String kn = GLFW.glfwGetKeyName(bind, 0);
        // glfwGetKeyName gives null for keys without a printable name, in which case the label
        // falls back to "KEY " plus the numeric key code.
        String label = kn != null && !kn.isEmpty() ? kn.toUpperCase() : "KEY " + bind;
        return "Бинд стола: [" + label + "]";
    }

    private float drawPillBtn(class_332 context, float bx, float by, String label, int bgCol, int mx, int my) {
        float bw = getPillBtnWidth(label);
        float bh = 20f;
        // Edges are inclusive on both sides, the same rule the click handlers use, so a pixel on a
        // boundary counts as inside.
        boolean hov = mx >= bx && mx <= bx + bw && my >= by && my <= by + bh;
        // Hover keeps the base alpha and idle takes three quarters of it; openAnim then multiplies
        // again. For example, an alpha byte of 204 gives 153 when idle at full open.
        int col = hov ? applyAlpha(bgCol, 1.0f) : applyAlpha(bgCol, 0.75f);
        RoundedRectShader.draw(context, bx, by, bw, bh, 4f, applyAlpha(col, openAnim));
        RoundedRectShader.drawOutline(context, bx, by, bw, bh, 4f, 1f, applyAlpha(0x40FFFFFF, openAnim));
        ModernClickGui.SFUI.draw(context, label, bx + 6f, by + 5f, 7.5f, applyAlpha(0xFFFFFFFF, openAnim));
        // The returned right edge lets callers chain buttons without measuring twice.
        return bx + bw;
    }

    // --- МОДАЛЬНОЕ ОКНО НАСТРОЕК ---
    private void renderSettingsModal(class_332 context, float sw, float sh, int mx, int my) {
        // Тёмный фон
        RoundedRectShader.draw(context, 0, 0, sw, sh, 0, 0x98000000);
        
        // The modal is 310×220 and centred; handleSettingsClick recomputes the same box and
        // offsets.
        float mw = 310f;
        float mh = 220f;
        float mxPos = (sw - mw) * 0.5f;
        float myPos = (sh - mh) * 0.5f;

        RoundedRectShader.draw(context, mxPos, myPos, mw, mh, 10f, 0xFA11141C);
        RoundedRectShader.drawOutline(context, mxPos, myPos, mw, mh, 10f, 1.5f, 0xFF653213);
        
        ModernClickGui.SFUI.draw(context, "НАСТРОЙКИ ПАРТИИ", mxPos + 16f, myPos + 14f, 10.5f, 0xFFFFFFFF);

        // Кнопка закрытия
        float closeBtnX = mxPos + mw - 26;
        float closeBtnY = myPos + 10;
        // An 18×18 close button, inset 26 from the right edge and 10 from the top.
        boolean closeHov = mx >= closeBtnX && mx <= closeBtnX + 18 && my >= closeBtnY && my <= closeBtnY + 18;
        RoundedRectShader.draw(context, closeBtnX, closeBtnY, 18f, 18f, 4f, closeHov ? 0xFFEF4444 : 0x40334155);
        ModernClickGui.SFUI.draw(context, "✕", closeBtnX + 5f, closeBtnY + 4.5f, 8.5f, 0xFFFFFFFF);

        // Rows start 38 below the modal top and are 18 high. The y position advances by 26 after
        // the player and mode rows, 28 after the deck row and 30 after the bind row, so the bind
        // row lands at myPos+118 and the start button at myPos+148.
        float curY = myPos + 38f;

        // Параметр 1: Количество игроков
        ModernClickGui.SFUI.draw(context, "Количество игроков:", mxPos + 16f, curY + 4f, 8f, 0xFFCBD5E1);
        float bx = mxPos + 120f;
        // Three 48-wide buttons at a pitch of 52 start at offsets 120, 172 and 224 from the
        // modal's left edge.
        for (int count = 2; count <= 4; count++) {
            boolean sel = durakPlayerCount == count;
            boolean hov = mx >= bx && mx <= bx + 48f && my >= curY && my <= curY + 18f;
            // Selection takes precedence over hover when choosing the fill.
            int bg = sel ? 0xFF16A34A : (hov ? 0xFF273142 : 0xFF1A2230);
            RoundedRectShader.draw(context, bx, curY, 48f, 18f, 4f, bg);
            RoundedRectShader.drawOutline(context, bx, curY, 48f, 18f, 4f, 1f, sel ? 0xFF34D399 : 0x30FFFFFF);
            String l = count + " игр.";
            float lw = ModernClickGui.SFUI.getWidth(l, 7.5f);
            ModernClickGui.SFUI.draw(context, l, bx + (48f - lw) * 0.5f, curY + 4.5f, 7.5f, 0xFFFFFFFF);
            bx += 52f;
        }
        curY += 26f;

        // Параметр 2: Режим игры
        ModernClickGui.SFUI.draw(context, "Режим игры:", mxPos + 16f, curY + 4f, 8f, 0xFFCBD5E1);
        bx = mxPos + 120f;
        // One 76-wide button per mode at a pitch of 82, in declaration order; handleSettingsClick
        // iterates values() the same way.
        for (DurakGame.Mode m : DurakGame.Mode.values()) {
            boolean sel = durakMode == m;
            float btnW = 76f;
            boolean hov = mx >= bx && mx <= bx + btnW && my >= curY && my <= curY + 18f;
            int bg = sel ? 0xFF16A34A : (hov ? 0xFF273142 : 0xFF1A2230);
            RoundedRectShader.draw(context, bx, curY, btnW, 18f, 4f, bg);
            RoundedRectShader.drawOutline(context, bx, curY, btnW, 18f, 4f, 1f, sel ? 0xFF34D399 : 0x30FFFFFF);
            float lw = ModernClickGui.SFUI.getWidth(m.getTitle(), 7.5f);
            ModernClickGui.SFUI.draw(context, m.getTitle(), bx + (btnW - lw) * 0.5f, curY + 4.5f, 7.5f, 0xFFFFFFFF);
            bx += btnW + 6f;
        }
        curY += 26f;

        // Параметр 3: Размер колоды
        ModernClickGui.SFUI.draw(context, "Колода карт:", mxPos + 16f, curY + 4f, 8f, 0xFFCBD5E1);
        bx = mxPos + 120f;
        // Always drawn in the selected style, because the deck size is fixed.
        RoundedRectShader.draw(context, bx, curY, 68f, 18f, 4f, 0xFF16A34A);
        RoundedRectShader.drawOutline(context, bx, curY, 68f, 18f, 4f, 1f, 0xFF34D399);
        String deckLbl = "36 карт";
        float dlw = ModernClickGui.SFUI.getWidth(deckLbl, 7.5f);
        ModernClickGui.SFUI.draw(context, deckLbl, bx + (68f - dlw) * 0.5f, curY + 4.5f, 7.5f, 0xFFFFFFFF);
        curY += 28f;

        // Параметр 4: Бинд стола
        String bindTxt = getBindButtonText();
        // Spans the modal width minus 16 on each side.
        float bindBtnW = mw - 32f;
        boolean bindHov = mx >= mxPos + 16f && mx <= mxPos + 16f + bindBtnW && my >= curY && my <= curY + 20f;
        int bindBg = listeningForBind ? 0xFFD97706 : (bindHov ? 0xFF253043 : 0xFF1C2433);
        RoundedRectShader.draw(context, mxPos + 16f, curY, bindBtnW, 20f, 4f, bindBg);
        RoundedRectShader.drawOutline(context, mxPos + 16f, curY, bindBtnW, 20f, 4f, 1f, listeningForBind ? 0xFFFBBF24 : 0x40FFFFFF);
        
        float btw = ModernClickGui.SFUI.getWidth(bindTxt, 8f);
        ModernClickGui.SFUI.draw(context, bindTxt, mxPos + 16f + (bindBtnW - btw) * 0.5f, curY + 5.5f, 8f, 0xFFFFFFFF);
        curY += 30f;

        // Кнопка "Начать игру"
        float startBtnW = 160f;
        float startBtnH = 24f;
        // Centred: (310 - 160) / 2 puts it 75 from the modal's left edge.
        float startBtnX = mxPos + (mw - startBtnW) * 0.5f;
        boolean startHov = mx >= startBtnX && mx <= startBtnX + startBtnW && my >= curY && my <= curY + startBtnH;
        int startBg = startHov ? 0xFF22C55E : 0xFF16A34A;
        RoundedRectShader.draw(context, startBtnX, curY, startBtnW, startBtnH, 5f, startBg);
        RoundedRectShader.drawOutline(context, startBtnX, curY, startBtnW, startBtnH, 5f, 1f, 0xFF34D399);
        
        String startLabel = "▶ НАЧАТЬ ИГРУ";
        float stw = ModernClickGui.SFUI.getWidth(startLabel, 9f);
        ModernClickGui.SFUI.draw(context, startLabel, startBtnX + (startBtnW - stw) * 0.5f, curY + 6.5f, 9f, 0xFFFFFFFF);
    }

    // --- МОДАЛЬНОЕ ОКНО ВВОДА КОДА ---
    private void renderJoinModal(class_332 context, float sw, float sh, int mx, int my) {
        // Dims the whole screen behind the modal, without openAnim fading.
        RoundedRectShader.draw(context, 0, 0, sw, sh, 0, 0x90000000);
        
        float mw = 220f;
        float mh = 110f;
        float mxPos = (sw - mw) * 0.5f;
        float myPos = (sh - mh) * 0.5f;

        RoundedRectShader.draw(context, mxPos, myPos, mw, mh, 8f, 0xFF141721);
        RoundedRectShader.drawOutline(context, mxPos, myPos, mw, mh, 8f, 1f, 0xFF3B82F6);
        
        ModernClickGui.SFUI.draw(context, "Подключение по коду", mxPos + 12f, myPos + 12f, 9.5f, 0xFFFFFFFF);
        ModernClickGui.SFUI.draw(context, "Введите 4-значный код комнаты:", mxPos + 12f, myPos + 26f, 7.5f, 0xFF94A3B8);

        // Поле ввода
        float fx = mxPos + 12f;
        // A 196-wide input field (220 minus 12 on each side) placed 40 below the modal top.
        float fy = myPos + 40f;
        float fw = mw - 24f;
        float fh = 24f;
        RoundedRectShader.draw(context, fx, fy, fw, fh, 5f, 0xFF0D1017);
        RoundedRectShader.drawOutline(context, fx, fy, fw, fh, 5f, 1f, 0xFF334155);
        
        // An empty input shows a grey placeholder instead of the typed text.
        String showCode = roomCodeInput.isEmpty() ? "Например: A1B2" : roomCodeInput;
        int showCol = roomCodeInput.isEmpty() ? 0xFF64748B : 0xFFFFFFFF;
        ModernClickGui.SFUI.draw(context, showCode, fx + 8f, fy + 7f, 9.5f, showCol);

        // Кнопки "Войти" и "Отмена"
        float btnW = 92f;
        float btnH = 20f;
        // Both buttons sit 28 above the modal bottom. "Войти" is left-aligned with the field, and
        // "Отмена" is right-aligned 12 from the edge, at offset 220 - 12 - 92 = 116.
        float btnY = myPos + mh - 28f;

        // Войти
        boolean joinHov = mx >= fx && mx <= fx + btnW && my >= btnY && my <= btnY + btnH;
        RoundedRectShader.draw(context, fx, btnY, btnW, btnH, 4f, joinHov ? 0xFF16A34A : 0xFF15803D);
        ModernClickGui.SFUI.draw(context, "Войти", fx + 32f, btnY + 5f, 8f, 0xFFFFFFFF);

        // Отмена
        float cancelX = mxPos + mw - 12f - btnW;
        boolean cancelHov = mx >= cancelX && mx <= cancelX + btnW && my >= btnY && my <= btnY + btnH;
        RoundedRectShader.draw(context, cancelX, btnY, btnW, btnH, 4f, cancelHov ? 0xFFDC2626 : 0xFFB91C1C);
        ModernClickGui.SFUI.draw(context, "Отмена", cancelX + 27f, btnY + 5f, 8f, 0xFFFFFFFF);
    }

    // --- ОБРАБОТКА КЛИКОВ МЫШИ ---
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Only button 0 is handled here; any other button goes to the superclass.
        if (click.method_74245() != 0) return super.method_25402(click, doubled);
        int mx = (int) click.comp_4798();
        int my = (int) click.comp_4799();

        // An open modal takes every handled click. Settings is checked first, so if both flags
        // were set, the settings modal would win.
        if (showSettings) return handleSettingsClick(mx, my);
        if (inputtingRoomCode) return handleModalClick(mx, my);

        float sw = this.field_22789;
        float sh = this.field_22790;
        float tableW = Math.min(sw * 0.94f, 780f);
        float tableH = Math.min(sh * 0.90f, 490f);
        float tableX = (sw - tableW) * 0.5f;
        float tableY = (sh - tableH) * 0.5f + 12f;

        // Клик по кнопке закрыть окно, затем по верхним кнопкам управления
        float closeW = 20f; float closeH = 20f;
        float closeX = tableX + tableW - closeW;
        // Tests the same box renderTopControls draws for the cross, rebuilt from tableY.
        if (mx >= closeX && mx <= closeX + closeW && my >= tableY - 26f && my <= tableY - 6f) {
            playClickSound();
            this.method_25419();
            return true;
        }

        // Control buttons are tested before the table, so they win wherever they overlap.
        if (handleTopControlsClick(tableX, tableY - 26f, mx, my)) return true;

        // Игровой клик
        return handleDurakClick(tableX, tableY, tableW, tableH, mx, my);
    }

    /**
     * Mirrors renderTopControls: walks the same buttons in the same order, advancing cx by each
     * measured width plus 4, and returns true on the first hit. Returning false lets the click
     * fall through to the table.
     */
    private boolean handleTopControlsClick(float x, float y, int mx, int my) {
        float cx = x;
        
        // Настройки
        float bwSet = getPillBtnWidth("⚙ Настройки");
        if (mx >= cx && mx <= cx + bwSet && my >= y && my <= y + 20f) {
            // Opening settings cancels any pending bind capture.
            this.showSettings = true;
            this.listeningForBind = false;
            playClickSound();
            return true;
        }
        cx += bwSet + 4f;

        // Бинд стола
        String bindTxt = getBindButtonText();
        float bwBind = getPillBtnWidth(bindTxt);
        if (mx >= cx && mx <= cx + bwBind && my >= y && my <= y + 20f) {
            // A second click on the same button cancels capture.
            this.listeningForBind = !this.listeningForBind;
            playClickSound();
            return true;
        }
        cx += bwBind + 4f;

        if (!OnlineGameManager.isOnlineMode()) {
            // Кнопка 👤 Оффлайн
            float bwOffline = getPillBtnWidth("👤 Оффлайн");
            if (mx >= cx && mx <= cx + bwOffline && my >= y && my <= y + 20f) {
                // The label shows the current offline state; clicking it switches to online mode.
                OnlineGameManager.setOnlineMode(true); // Переключаем на Онлайн
                playClickSound();
                return true;
            }
            cx += bwOffline + 4f;

            // Кнопка Новая игра
            float bwNewGame = getPillBtnWidth("Новая игра");
            if (mx >= cx && mx <= cx + bwNewGame && my >= y && my <= y + 20f) {
                // Restarts the local game from the values chosen in settings.
                durakGame.startNewGame(durakPlayerCount, durakDeckSize, durakMode);
                playClickSound();
                return true;
            }
        } else {
            String rCode = OnlineGameManager.getRoomCode();
            if (rCode == null) {
                // 1. ➕ Создать стол
                float bwCreate = getPillBtnWidth("➕ Создать");
                if (mx >= cx && mx <= cx + bwCreate && my >= y && my <= y + 20f) {
                    // Requests a "durak" room with the current settings and null as the room code,
                    // whereas the party path passes its own code. The callback reports the
                    // outcome, reading the new code back from OnlineGameManager on success. The
                    // click sound plays immediately and again on success.
                    OnlineGameManager.createRoom("durak", durakPlayerCount, durakDeckSize, durakMode.name(), null, (success) -> {
                        if (success) {
                            playClickSound();
                            NotifManager.show("Мини Игры", "Стол создан! Код: #" + OnlineGameManager.getRoomCode(), NotifManager.NotifType.SUCCESS);
                        } else {
                            NotifManager.show("Мини Игры", OnlineGameManager.getStatusText(), NotifManager.NotifType.ERROR);
                        }
                    });
                    playClickSound();
                    return true;
                }
                cx += bwCreate + 4f;

                // 2. 🚪 Код
                float bwCode = getPillBtnWidth("🚪 Код");
                if (mx >= cx && mx <= cx + bwCode && my >= y && my <= y + 20f) {
                    // Opens the join modal with an empty input.
                    this.inputtingRoomCode = true;
                    this.roomCodeInput = "";
                    playClickSound();
                    return true;
                }
                cx += bwCode + 4f;

                // 3. 👥 Party
                float bwParty = getPillBtnWidth("👥 Party");
                if (mx >= cx && mx <= cx + bwParty && my >= y && my <= y + 20f) {
                    // Every party member builds the same room code, "P_" plus the party code. A
                    // join is tried first, and only a failed join falls back to creating the room
                    // under that same code.
                    if (LexoraPartyManager.inParty() && LexoraPartyManager.partyCode != null) {
                        String pCode = "P_" + LexoraPartyManager.partyCode;
                        OnlineGameManager.joinRoom(pCode, (joined) -> {
                            if (!joined) {
                                // Если комнаты Party нет — создаем её
                                OnlineGameManager.createRoom("durak", durakPlayerCount, durakDeckSize, durakMode.name(), pCode, (created) -> {
                                    if (created) {
                                        NotifManager.show("Party Стол", "Создан стол для Party #" + pCode, NotifManager.NotifType.SUCCESS);
                                    } else {
                                        NotifManager.show("Мини Игры", OnlineGameManager.getStatusText(), NotifManager.NotifType.ERROR);
                                    }
                                });
                            }
                        });
                    } else {
                        NotifManager.show("Party", "Вы не состоите в Party!", NotifManager.NotifType.ERROR);
                    }
                    playClickSound();
                    return true;
                }
                cx += bwParty + 4f;

                // 4. 🔙 Оффлайн
                float bwOffline = getPillBtnWidth("🔙 Оффлайн");
                if (mx >= cx && mx <= cx + bwOffline && my >= y && my <= y + 20f) {
                    OnlineGameManager.setOnlineMode(false); // Оффлайн
                    playClickSound();
                    return true;
                }
            } else {
                String cLabel = "🟢 Стол #" + rCode;
                float bwRoom = getPillBtnWidth(cLabel);
                if (mx >= cx && mx <= cx + bwRoom && my >= y && my <= y + 20f) {
                    // Copies the room code to the system clipboard through the client's keyboard
                    // handler.
                    class_310.method_1551().field_1774.method_1455(rCode);
                    NotifManager.show("Мини Игры", "Код скопирован: #" + rCode, NotifManager.NotifType.SUCCESS);
                    playClickSound();
                    return true;
                }
                cx += bwRoom + 4f;

                String st = OnlineGameManager.getStatusText();
                float stW = ModernClickGui.SFUI.getWidth(st, 7.5f);
                // Recomputed exactly as renderTopControls places the leave button: cx, which
                // already includes the 4 gap, plus the status width plus 12.
                float leaveX = cx + stW + 12f;
                float leaveW = getPillBtnWidth("✕ Покинуть");
                if (mx >= leaveX && mx <= leaveX + leaveW && my >= y && my <= y + 20f) {
                    OnlineGameManager.leaveRoom();
                    playClickSound();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The settings modal swallows every click: it returns true even when nothing was hit, so the
     * table never receives clicks while the modal is open.
     */
    private boolean handleSettingsClick(int mx, int my) {
        float sw = this.field_22789;
        float sh = this.field_22790;
        float mw = 310f;
        float mh = 220f;
        float mxPos = (sw - mw) * 0.5f;
        float myPos = (sh - mh) * 0.5f;

        // Закрыть окно
        float closeBtnX = mxPos + mw - 26;
        float closeBtnY = myPos + 10;
        if (mx >= closeBtnX && mx <= closeBtnX + 18 && my >= closeBtnY && my <= closeBtnY + 18) {
            this.showSettings = false;
            this.listeningForBind = false;
            playClickSound();
            return true;
        }

        float curY = myPos + 38f;

        // Конфиг: Кол-во игроков
        float bx = mxPos + 120f;
        for (int count = 2; count <= 4; count++) {
            if (mx >= bx && mx <= bx + 48f && my >= curY && my <= curY + 18f) {
                durakPlayerCount = count;
                playClickSound();
                return true;
            }
            bx += 52f;
        }
        curY += 26f;

        // Конфиг: Режим игры
        bx = mxPos + 120f;
        for (DurakGame.Mode m : DurakGame.Mode.values()) {
            float btnW = 76f;
            if (mx >= bx && mx <= bx + btnW && my >= curY && my <= curY + 18f) {
                durakMode = m;
                playClickSound();
                return true;
            }
            bx += btnW + 6f;
        }
        curY += 26f;

        // Конфиг: Бинд
        curY += 28f;
        // The deck row has no clickable part, so only its 28 offset was added, keeping the bind
        // hit box at myPos+118 as drawn.
        float bindBtnW = mw - 32f;
        if (mx >= mxPos + 16f && mx <= mxPos + 16f + bindBtnW && my >= curY && my <= curY + 20f) {
            this.listeningForBind = !this.listeningForBind;
            playClickSound();
            return true;
        }
        curY += 30f;

        // Начать игру
        float startBtnW = 160f;
        float startBtnH = 24f;
        float startBtnX = mxPos + (mw - startBtnW) * 0.5f;
        if (mx >= startBtnX && mx <= startBtnX + startBtnW && my >= curY && my <= curY + startBtnH) {
            // Applies the chosen values to the local game, closes the modal and cancels any bind
            // capture; no OnlineGameManager call is made on this path.
            durakGame.startNewGame(durakPlayerCount, durakDeckSize, durakMode);
            this.showSettings = false;
            this.listeningForBind = false;
            playClickSound();
            return true;
        }

        // Same swallowing rule as a miss: clicks outside any button still count as handled.
        return true;
    }

    /**
     * Uses the same box and button positions as renderJoinModal; like the settings modal, it
     * returns true for every click.
     */
    private boolean handleModalClick(int mx, int my) {
        float sw = this.field_22789;
        float sh = this.field_22790;
        float mw = 220f;
        float mh = 110f;
        float mxPos = (sw - mw) * 0.5f;
        float myPos = (sh - mh) * 0.5f;

        float fx = mxPos + 12f;
        float btnW = 92f;
        float btnH = 20f;
        float btnY = myPos + mh - 28f;

        // Войти
        if (mx >= fx && mx <= fx + btnW && my >= btnY && my <= btnY + btnH) {
            // Blank or whitespace-only input is ignored and the modal stays open. The callback
            // closes the modal only on success, and its message reads roomCodeInput as it is when
            // the callback runs.
            if (!roomCodeInput.trim().isEmpty()) {
                OnlineGameManager.joinRoom(roomCodeInput.trim(), (ok) -> {
                    if (ok) {
                        this.inputtingRoomCode = false;
                        playClickSound();
                        NotifManager.show("Мини Игры", "Успешное подключение к #" + roomCodeInput, NotifManager.NotifType.SUCCESS);
                    } else {
                        NotifManager.show("Мини Игры", "Ошибка подключения", NotifManager.NotifType.ERROR);
                    }
                });
            }
            return true;
        }

        // Отмена
        float cancelX = mxPos + mw - 12f - btnW;
        if (mx >= cancelX && mx <= cancelX + btnW && my >= btnY && my <= btnY + btnH) {
            this.inputtingRoomCode = false;
            playClickSound();
            return true;
        }

        return true;
    }

    /**
     * The felt area is the table inset 18 on every side, and all action and hand positions are
     * derived from it. No local player or a finished game makes every table click return false.
     */
    private boolean handleDurakClick(float tx, float ty, float tw, float th, int mx, int my) {
        float feltX = tx + 18f;
        float feltY = ty + 18f;
        float feltW = tw - 36f;
        float feltH = th - 36f;

        DurakPlayer self = durakGame.getLocalPlayer();
        if (self == null || durakGame.isGameOver()) return false;

        // Кнопки действий "Бито" и "Беру"
        float actionY = feltY + feltH - 30f;
        // "Беру" is offered only to the defender while the table has cards; its 68×20 box sits 16
        // from the felt's left and 30 above its bottom.
        if (durakGame.getDefender() == self && !durakGame.getTable().isEmpty()) {
            float beruX = feltX + 16f;
            if (mx >= beruX && mx <= beruX + 68f && my >= actionY && my <= actionY + 20f) {
                // In online mode the move is sent first and then applied locally; offline, only
                // the local game changes.
                if (OnlineGameManager.isOnlineMode()) OnlineGameManager.sendDurakTake();
                durakGame.defenderTakesCards(self);
                playClickSound();
                return true;
            }
        }
        // "Бито" is available to the attacker, or to any non-defender once the table has cards,
        // which is the same condition the Space key checks. Its box is 84 from the felt's right
        // edge.
        if (durakGame.getAttacker() == self || (!durakGame.getTable().isEmpty() && self != durakGame.getDefender())) {
            float bitoX = feltX + feltW - 84f;
            if (mx >= bitoX && mx <= bitoX + 68f && my >= actionY && my <= actionY + 20f) {
                if (OnlineGameManager.isOnlineMode()) OnlineGameManager.sendDurakBito();
                durakGame.passTurn(self);
                playClickSound();
                return true;
            }
        }

        // Клик по руке игрока (вытаскивание/сыгрывание карт)
        float hx = feltX + feltW * 0.5f;
        float hy = feltY + feltH - 18f;
        // The hand is anchored at the felt's bottom centre, and the renderer maps the cursor to a
        // card index, negative on a miss; the bounds check guards against a stale index.
        int idx = DurakRenderer.getClickedHandCardIndex(durakGame, hx, hy, mx, my);
        
        if (idx >= 0 && idx < self.getHand().size()) {
            DurakCard card = self.getHand().get(idx);

            // A player who is not defending can only attack or add cards, and a card that
            // canAttackWith rejects does nothing.
            if (durakGame.getDefender() != self) {
                // Атака или подкидывание, если я не защищаюсь
                if (durakGame.canAttackWith(self, card)) {
                    if (OnlineGameManager.isOnlineMode()) OnlineGameManager.sendDurakAttack(card);
                    durakGame.playAttack(self, card);
                    playCardSound();
                    return true;
                }
            } else {
                // Защита или перевод
                if (durakGame.canTransferWith(self, card)) {
                    // Transfer is checked before defence, so a card that can transfer is played as
                    // a transfer even if it could also cover a card.
                    if (OnlineGameManager.isOnlineMode()) OnlineGameManager.sendDurakAttack(card);
                    durakGame.playTransfer(self, card);
                    playCardSound();
                    return true;
                }
                // Попытка отбиться
                for (int i = 0; i < durakGame.getTable().size(); i++) {
                    // The card covers the lowest-index table slot that canDefendWith accepts; the
                    // player cannot pick another slot for the same card.
                    if (durakGame.canDefendWith(card, i)) {
                        if (OnlineGameManager.isOnlineMode()) OnlineGameManager.sendDurakDefense(card, i);
                        durakGame.playDefense(self, card, i);
                        playCardSound();
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean method_25400(class_11905 input) {
        if (inputtingRoomCode && input.method_74227()) {
            char chr = (char) input.comp_4793();
            // Accepts letters and digits only, upper-cased and capped at six characters; typing
            // "a1b2" yields "A1B2". Other characters go to the superclass.
            if (Character.isLetterOrDigit(chr) && roomCodeInput.length() < 6) {
                roomCodeInput += Character.toUpperCase(chr);
                playClickSound();
                return true;
            }
        }
        return super.method_25400(input);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int keyCode = input.comp_4795();
        // Bind capture takes priority over all other key handling, including Escape, which here
        // only cancels capture.
        if (listeningForBind) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                this.listeningForBind = false;
                playClickSound();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_DELETE || keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                // Stores -1, which getBindButtonText shows as no bind, and saves the config at
                // once.
                BindManager.setStoredBindValue("Mini Games", -1);
                ConfigManager.saveConfig();
                this.listeningForBind = false;
                playClickSound();
                NotifManager.show("Бинд", "Бинд стола очищен", NotifManager.NotifType.WARNING);
                return true;
            }
            // Any other key, including modifiers, becomes the bind in TOGGLE mode and is saved
            // immediately.
            BindManager.setModuleBind("Mini Games", keyCode, BindManager.BindMode.TOGGLE);
            ConfigManager.saveConfig();
            this.listeningForBind = false;
            playClickSound();
            NotifManager.show("Бинд", "Стол привязан к клавише!", NotifManager.NotifType.SUCCESS);
            return true;
        }

        // The settings modal consumes every key; Escape closes it.
        if (showSettings) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                this.showSettings = false;
                return true;
            }
            return true;
        }

        // The join modal consumes every key, so Space and the global Escape cannot fire behind it.
        // Escape closes the modal but leaves the input, which is cleared when "🚪 Код" is clicked
        // again. Enter behaves like "Войти".
        if (inputtingRoomCode) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                this.inputtingRoomCode = false;
                return true;
            }
            // Removes the last typed character; on an empty input the key is simply consumed.
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !roomCodeInput.isEmpty()) {
                roomCodeInput = roomCodeInput.substring(0, roomCodeInput.length() - 1);
                playClickSound();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER && !roomCodeInput.trim().isEmpty()) {
                OnlineGameManager.joinRoom(roomCodeInput.trim(), (ok) -> {
                    if (ok) {
                        this.inputtingRoomCode = false;
                        playClickSound();
                        NotifManager.show("Мини Игры", "Успешное подключение", NotifManager.NotifType.SUCCESS);
                    } else {
                        NotifManager.show("Мини Игры", "Ошибка подключения", NotifManager.NotifType.ERROR);
                    }
                });
                return true;
            }
            return true;
        }

        // Глобальный Esc
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Reached only with no modal or bind capture open; closes through method_25419, so
            // leaveRoom runs.
            this.method_25419();
            return true;
        }

        // Поддержка Спейса (горячая клавиша передачи хода / бито)
        if (keyCode == GLFW.GLFW_KEY_SPACE) {
            // Mirrors the "Бито" button's condition and network message, so Space and the button
            // act the same.
            DurakPlayer self = durakGame.getLocalPlayer();
            if (self != null && !durakGame.isGameOver()) {
                if (durakGame.getAttacker() == self || (!durakGame.getTable().isEmpty() && self != durakGame.getDefender())) {
                    if (OnlineGameManager.isOnlineMode()) OnlineGameManager.sendDurakBito();
                    durakGame.passTurn(self);
                    playClickSound();
                    return true;
                }
            }
        }

        // Unhandled keys go to the superclass.
        return super.method_25404(input);
    }

    private void playClickSound() {
        // Any failure while playing the sound is swallowed, so the click or key that triggered it
        // still completes.
        try {
            class_310.method_1551().method_1483().method_4873(
                class_1109.method_47978(class_3417.field_15015, 1.0f)
            );
        } catch (Throwable ignored) {}
    }

    private void playCardSound() {
        try {
            class_310.method_1551().method_1483().method_4873(
                class_1109.method_4757(class_3417.field_15197, 1.2f, 0.4f)
            );
        } catch (Throwable ignored) {}
    }

    /**
     * Scales only the top byte and keeps the colour bits unchanged; the byte is truncated, so 255
     * × 0.5 = 127.5 becomes 127. drawPillBtn calls this twice in a row, so the two factors
     * multiply.
     */
    private static int applyAlpha(int color, float alpha) {
        int a = (int) (((color >> 24) & 0xFF) * alpha);
        return (a << 24) | (color & 0x00FFFFFF);
    }
}
