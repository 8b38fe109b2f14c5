/*
 * Draws a Durak card game inside a GUI panel each frame and animates cards as they move between
 * the table, the piles and the hands. renderGame works out anchor points from the panel rectangle
 * and stores them in static fields. It then draws the top bar, piles, table, opponents, hand,
 * buttons, notification and flying cards, in that order. bindGame attaches a listener whose
 * callbacks queue FlyingCard entries and set the notification, using the anchors saved by the last
 * frame. The two hit-test methods repeat the layout arithmetic and read HOVER_ELEVATION, so clicks
 * land on the cards as they were last drawn.
 */
package com.ralbenia.client.minigames.durak;

import com.ralbenia.client.events.RoundedRectShader;
import com.ralbenia.client.gui.modern.ModernClickGui;
import com.ralbenia.client.gui.modern.ModernGuiRender;
import com.ralbenia.client.minigames.net.OnlineGameManager;
import com.ralbenia.client.render.bridge.LexoraGuiDraw;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_7532;
import net.minecraft.class_8685;
import net.minecraft.class_9848;

import org.joml.Matrix3x2fStack;

@Environment(EnvType.CLIENT)
public class DurakRenderer {

    private static final class_2960 CARD_BACK = class_2960.method_60655("ralbenia", "textures/cards/card_back.png");

    /**
     * Full-size card dimensions shared by the table, the piles, the local hand and the hit tests;
     * opponent cards use a smaller 28 by 40 size set locally.
     */
    public static final float CARD_WIDTH = 46f;
    public static final float CARD_HEIGHT = 68f;

    /**
     * Smoothed lift of each local hand card, keyed by slot index rather than by card, so after the
     * hand reorders a slot keeps the lift it had. Written by renderPlayerHand and read by
     * getClickedHandCardIndex.
     */
    private static final Map<Integer, Float> HOVER_ELEVATION = new HashMap<>();

    @Environment(EnvType.CLIENT)
    public static class ActionNotification {
        public final String text;
        public final int color;
        public final long startTime;
        public final long duration;

        public ActionNotification(final String text, final int color, final long duration) {
            this.text = text;
            this.color = color;
            this.startTime = System.currentTimeMillis();
            this.duration = duration;
        }

        /**
         * Linear progress clamped to 1; for example 750 ms into a 1500 ms notification gives 0.5.
         */
        public float getProgress() {
            long elapsed = System.currentTimeMillis() - this.startTime;
            return Math.min(1.0f, (float) elapsed / (float) this.duration);
        }
    }

    /**
     * Holds at most one banner; a new showActionNotification replaces the current one at once, and
     * renderActionNotification clears it when its progress reaches 1.
     */
    private static ActionNotification currentActionNotif = null;

    public static void showActionNotification(final String text, final int color, final long duration) {
        currentActionNotif = new ActionNotification(text, color, duration);
    }

    @Environment(EnvType.CLIENT)
    public static class FlyingCard {
        public final DurakCard card;
        public final boolean faceDown;
        public final boolean flipOnFly;
        public final float fromX, fromY;
        public final float toX, toY;
        public final float fromW, fromH;
        public final float toW, toH;
        public final float fromRot, toRot;
        public final long startTime;
        public final long duration;
        public final long delay;

        public FlyingCard(final DurakCard card, final boolean faceDown, final boolean flipOnFly,
                          final float fromX, final float fromY, final float toX, final float toY,
                          final float fromW, final float fromH, final float toW, final float toH,
                          final float fromRot, final float toRot, final long duration, final long delay) {
            this.card = card;
            this.faceDown = faceDown;
            this.flipOnFly = flipOnFly;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
            this.fromW = fromW;
            this.fromH = fromH;
            this.toW = toW;
            this.toH = toH;
            this.fromRot = fromRot;
            this.toRot = toRot;
            this.delay = delay;
            // The start time is pushed forward by the delay, so getProgress stays at 0 until the
            // delay has passed; this staggers cards queued in the same call.
            this.startTime = System.currentTimeMillis() + delay;
            this.duration = duration;
        }

        /**
         * Returns eased progress: 0 before the delayed start, 1 once duration has elapsed,
         * otherwise 1 - (1 - t)^3. Halfway through the time, t = 0.5 gives 1 - 0.125 = 0.875, so
         * most of the motion happens early.
         */
        public float getProgress() {
            long now = System.currentTimeMillis();
            if (now < this.startTime) {
                return 0.0f;
            }
            long elapsed = now - this.startTime;
            if (elapsed >= this.duration) {
                return 1.0f;
            }
            float t = (float) elapsed / (float) this.duration;
            // Ease-out cubic
            return 1.0f - (float) Math.pow(1.0f - t, 3.0);
        }
    }

    /**
     * Active animations; entries are added by the spawn methods and removed in renderFlyingCards
     * once finished.
     */
    private static final List<FlyingCard> FLYING_CARDS = new ArrayList<>();

    /**
     * Anchor points from the most recent renderGame call. Game events have no layout of their own,
     * so the spawn methods read these to know where cards start and land. All are 0 until the
     * first frame.
     */
    private static float lastDrawX = 0.0f, lastDrawY = 0.0f;
    private static float lastDiscardX = 0.0f, lastDiscardY = 0.0f;
    private static float lastTableCx = 0.0f, lastTableCy = 0.0f;
    private static float lastHandCx = 0.0f, lastHandCy = 0.0f;
    /**
     * Per-opponent hand centre {x, y}, keyed by player index and filled by renderOpponents. Spawn
     * methods fall back to the table centre x and y = 42 when an opponent has not yet been drawn.
     */
    private static final Map<Integer, float[]> OPPONENT_COORDS = new HashMap<>();

    private static DurakGame boundGame = null;

    /**
     * Matches by reference, not equality, and ignores finished entries that renderFlyingCards has
     * not yet removed. A card still in its start delay counts as flying, so the hand and opponent
     * rows hide it before it appears in flight.
     */
    public static boolean isCardFlying(final DurakCard card) {
        if (card == null) return false;
        for (FlyingCard fc : FLYING_CARDS) {
            if (fc.card == card && fc.getProgress() < 1.0f) {
                return true;
            }
        }
        return false;
    }

    /**
     * renderGame calls this every frame, so the identity check keeps the listener from being
     * rebuilt and reinstalled each frame; only a different game instance replaces it.
     */
    public static void bindGame(final DurakGame game) {
        if (boundGame == game) return;
        boundGame = game;
        game.setEventListener(new DurakGame.GameEventListener() {
            @Override
            public void onBito(List<DurakCard> cards, List<DurakGame.CardPair> snapshot) {
                spawnBitoAnimation(snapshot);
                showActionNotification("БИТО", 0xFF22C55E, 1500);
            }

            @Override
            public void onTake(DurakPlayer player, List<DurakCard> cards, List<DurakGame.CardPair> snapshot) {
                spawnTakeAnimation(player, snapshot);
                // The banner names the player in upper case unless the player is human.
                String msg = player.isHuman() ? "ВЫ ВЗЯЛИ КАРТЫ" : player.getName().toUpperCase() + " БЕРЕТ КАРТЫ";
                showActionNotification(msg, 0xFFEF4444, 1600);
            }

            @Override
            public void onDraw(DurakPlayer player, DurakCard card, int drawIndex, int totalDrawn) {
                spawnDrawAnimation(player, card, drawIndex, totalDrawn);
            }

            @Override
            public void onDefenderDeclaredTake(DurakPlayer player) {
                String msg = player.isHuman() ? "ВЫ БЕРЕТЕ КАРТЫ" : player.getName().toUpperCase() + " БЕРЕТ КАРТЫ";
                showActionNotification(msg, 0xFFEF4444, 2500);
            }
        });
    }

    /**
     * Sends every table card to the discard pile from the positions renderTableCards uses. With 3
     * pairs, totalW = 2 * 62 + 46 + 14 = 184, so pairs start 92 left of the table centre.
     * Rotations alternate in sign and grow: +10, -15, +20. The pairs leave 45 ms apart, and each
     * defence card follows its attack card by 22 ms with the opposite rotation.
     */
    private static void spawnBitoAnimation(final List<DurakGame.CardPair> snapshot) {
        if (snapshot == null || snapshot.isEmpty()) return;
        float spacing = 62f;
        float totalW = (snapshot.size() - 1) * spacing + CARD_WIDTH + 14f;
        float startX = lastTableCx - totalW * 0.5f;
        for (int i = 0; i < snapshot.size(); i++) {
            DurakGame.CardPair pair = snapshot.get(i);
            float px = startX + i * spacing;
            float py = lastTableCy - 34f;
            float rot = (i % 2 == 0 ? 1 : -1) * (10 + i * 5);
            FLYING_CARDS.add(new FlyingCard(pair.attack, false, false,
                    px, py, lastDiscardX, lastDiscardY,
                    CARD_WIDTH, CARD_HEIGHT, CARD_WIDTH, CARD_HEIGHT,
                    0f, rot, 500, i * 45L));
            if (pair.defense != null) {
                FLYING_CARDS.add(new FlyingCard(pair.defense, false, false,
                        px + 14f, py + 16f, lastDiscardX, lastDiscardY,
                        CARD_WIDTH, CARD_HEIGHT, CARD_WIDTH, CARD_HEIGHT,
                        0f, -rot, 500, i * 45L + 22L));
            }
        }
    }

    /**
     * Sends each table card to the slot it now holds in the taker's hand, so it should run after
     * the cards have joined that hand; a card not found there falls back to the last slot. Landing
     * spots use the same fan arithmetic as renderPlayerHand for the local human and
     * renderOpponents for others. Pairs are staggered 70 ms apart, and each defence card follows
     * its attack card by 35 ms.
     */
    private static void spawnTakeAnimation(final DurakPlayer player, final List<DurakGame.CardPair> snapshot) {
        if (snapshot == null || snapshot.isEmpty() || player == null) return;
        float spacing = 62f;
        float totalW = (snapshot.size() - 1) * spacing + CARD_WIDTH + 14f;
        float startX = lastTableCx - totalW * 0.5f;
        for (int i = 0; i < snapshot.size(); i++) {
            DurakGame.CardPair pair = snapshot.get(i);
            float px = startX + i * spacing;
            float py = lastTableCy - 34f;

            float targetX, targetY, toW, toH, targetRot = 0f;
            boolean faceDown;
            if (player.isHuman()) {
                int slotIdx = player.getHand().indexOf(pair.attack);
                // For an empty hand the fallback is -1, which the Math.max on handSize does not
                // correct.
                if (slotIdx < 0) slotIdx = player.getHand().size() - 1;
                int handSize = Math.max(1, player.getHand().size());
                // Cards are spaced at most 36 apart and squeeze to fit a 440 span; 6 cards get 36,
                // and 15 cards get 440 / 15 ≈ 29.3.
                float hSpacing = Math.min(36f, 440f / handSize);
                float hTotalW = (handSize - 1) * hSpacing + CARD_WIDTH;
                float hStartX = lastHandCx - hTotalW * 0.5f;
                targetX = hStartX + slotIdx * hSpacing;
                // t runs from -1 at the leftmost slot to +1 at the rightmost. With 6 cards, slot 0
                // gives t = -1, so the arch lift is 0 and the rotation -6°. Slot 2 gives t = -0.2,
                // so the lift is (1 - 0.04) * 10 = 9.6.
                float t = handSize <= 1 ? 0f : (slotIdx - (handSize - 1) * 0.5f) / Math.max(1f, (handSize - 1) * 0.5f);
                targetY = lastHandCy - CARD_HEIGHT - (1.0f - t * t) * 10.0f;
                targetRot = t * 6.0f;
                toW = CARD_WIDTH;
                toH = CARD_HEIGHT;
                faceDown = false;
            } else {
                float[] coords = OPPONENT_COORDS.get(player.getIndex());
                float oppCx = coords != null ? coords[0] : lastTableCx;
                float oppCy = coords != null ? coords[1] : 42f;
                int count = Math.max(1, player.getHand().size());
                int slotIdx = player.getHand().indexOf(pair.attack);
                if (slotIdx < 0) slotIdx = count - 1;
                float oppCardW = 28f;
                // Opponent fans use a 12 spacing, squeezed to fit 100: 5 cards get 12, 10 cards
                // get 10.
                float oppSpacing = Math.min(12f, 100f / count);
                float oppTotalW = (count - 1) * oppSpacing + oppCardW;
                float oppStartX = oppCx - oppTotalW * 0.5f;
                targetX = oppStartX + slotIdx * oppSpacing;
                float ot = count <= 1 ? 0f : (slotIdx - (count - 1) * 0.5f) / Math.max(1f, (count - 1) * 0.5f);
                targetY = oppCy + (1.0f - ot * ot) * 5.0f;
                targetRot = ot * 5.5f;
                toW = oppCardW;
                toH = 40f;
                faceDown = true;
            }

            FLYING_CARDS.add(new FlyingCard(pair.attack, faceDown, false,
                    px, py, targetX, targetY,
                    CARD_WIDTH, CARD_HEIGHT, toW, toH,
                    0f, targetRot, 520, i * 70L));

            if (pair.defense != null) {
                // Size and face state come from the attack card's branch; only the slot, height
                // and rotation are recomputed for the defence card.
                float defTargetX = targetX, defTargetY = targetY, defTargetRot = targetRot;
                float defToW = toW, defToH = toH;
                if (player.isHuman()) {
                    int slotIdx = player.getHand().indexOf(pair.defense);
                    if (slotIdx < 0) slotIdx = player.getHand().size() - 1;
                    int handSize = Math.max(1, player.getHand().size());
                    float hSpacing = Math.min(36f, 440f / handSize);
                    float hTotalW = (handSize - 1) * hSpacing + CARD_WIDTH;
                    float hStartX = lastHandCx - hTotalW * 0.5f;
                    defTargetX = hStartX + slotIdx * hSpacing;
                    float t = handSize <= 1 ? 0f : (slotIdx - (handSize - 1) * 0.5f) / Math.max(1f, (handSize - 1) * 0.5f);
                    defTargetY = lastHandCy - CARD_HEIGHT - (1.0f - t * t) * 10.0f;
                    defTargetRot = t * 6.0f;
                } else {
                    float[] coords = OPPONENT_COORDS.get(player.getIndex());
                    float oppCx = coords != null ? coords[0] : lastTableCx;
                    float oppCy = coords != null ? coords[1] : 42f;
                    int count = Math.max(1, player.getHand().size());
                    int slotIdx = player.getHand().indexOf(pair.defense);
                    if (slotIdx < 0) slotIdx = count - 1;
                    float oppCardW = 28f;
                    float oppSpacing = Math.min(12f, 100f / count);
                    float oppTotalW = (count - 1) * oppSpacing + oppCardW;
                    float oppStartX = oppCx - oppTotalW * 0.5f;
                    defTargetX = oppStartX + slotIdx * oppSpacing;
                    float ot = count <= 1 ? 0f : (slotIdx - (count - 1) * 0.5f) / Math.max(1f, (count - 1) * 0.5f);
                    defTargetY = oppCy + (1.0f - ot * ot) * 5.0f;
                    defTargetRot = ot * 5.5f;
                }
                FLYING_CARDS.add(new FlyingCard(pair.defense, faceDown, false,
                        px + 14f, py + 16f, defTargetX, defTargetY,
                        CARD_WIDTH, CARD_HEIGHT, defToW, defToH,
                        0f, defTargetRot, 520, i * 70L + 35L));
            }
        }
    }

    /**
     * Flies one drawn card from the draw pile to its hand slot. For the local human it starts face
     * down and flips during flight; for others it stays face down and shrinks to the 28 by 40
     * opponent size.
     */
    private static void spawnDrawAnimation(final DurakPlayer player, final DurakCard card, final int drawIndex, final int totalDrawn) {
        if (player == null) return;
        // Before any frame has set lastDrawX, draw events queue no animation at all.
        if (lastDrawX <= 0) return;

        float targetX, targetY, toW, toH;
        float targetRot = 0f;
        boolean faceDown;
        boolean flipOnFly;
        // Successive draws in one refill leave 85 ms apart.
        long delay = drawIndex * 85L;

        if (player.isHuman()) {
            int slotIdx = player.getHand().indexOf(card);
            if (slotIdx < 0) slotIdx = player.getHand().size() - 1;
            int handSize = Math.max(1, player.getHand().size());
            float spacing = Math.min(36f, 440f / handSize);
            float totalW = (handSize - 1) * spacing + CARD_WIDTH;
            float startX = lastHandCx - totalW * 0.5f;
            float cardX = startX + slotIdx * spacing;

            float t = handSize <= 1 ? 0.0f : (slotIdx - (handSize - 1) * 0.5f) / Math.max(1f, (handSize - 1) * 0.5f);
            float archY = (1.0f - t * t) * 10.0f;
            targetX = cardX;
            targetY = lastHandCy - CARD_HEIGHT - archY;
            targetRot = t * 6.0f;
            toW = CARD_WIDTH;
            toH = CARD_HEIGHT;
            faceDown = false;
            flipOnFly = true;
        } else {
            float[] coords = OPPONENT_COORDS.get(player.getIndex());
            float oppCx = coords != null ? coords[0] : lastTableCx;
            float oppCy = coords != null ? coords[1] : 42f;

            int count = Math.max(1, player.getHand().size());
            int slotIdx = player.getHand().indexOf(card);
            if (slotIdx < 0) slotIdx = count - 1;

            float oppCardW = 28f;
            float oppCardH = 40f;
            float oppSpacing = Math.min(12f, 100f / count);
            float oppTotalW = (count - 1) * oppSpacing + oppCardW;
            float oppStartX = oppCx - oppTotalW * 0.5f;

            targetX = oppStartX + slotIdx * oppSpacing;
            float ot = count <= 1 ? 0f : (slotIdx - (count - 1) * 0.5f) / Math.max(1f, (count - 1) * 0.5f);
            targetY = oppCy + (1.0f - ot * ot) * 5.0f;
            targetRot = ot * 5.5f;
            toW = oppCardW;
            toH = oppCardH;
            faceDown = true;
            flipOnFly = false;
        }

        FLYING_CARDS.add(new FlyingCard(card, faceDown, flipOnFly,
                lastDrawX, lastDrawY, targetX, targetY,
                CARD_WIDTH, CARD_HEIGHT, toW, toH,
                90f, targetRot, 520, delay));
    }

    /**
     * Draws the whole game inside the rectangle x, y, w, h. mouseX and mouseY drive hover effects,
     * and alpha fades everything together.
     */
    public static void renderGame(final class_332 context, final DurakGame game, final float x, final float y, final float w, final float h, final int mouseX, final int mouseY, final float alpha) {
        if (game == null) return;

        bindGame(game);

        // The felt area is the panel inset by 18 on every side; every anchor below is placed
        // within it.
        float feltX = x + 18f;
        float feltY = y + 18f;
        float feltW = w - 36f;
        float feltH = h - 36f;

        // All anchors are refreshed before anything is drawn, so event callbacks and hit tests
        // during this frame see this frame's layout.
        lastDiscardX = feltX + feltW - CARD_WIDTH - 24f;
        lastDiscardY = feltY + feltH * 0.4f;

        lastDrawX = feltX + 24f;
        lastDrawY = feltY + feltH * 0.4f;

        lastTableCx = feltX + feltW * 0.5f;
        lastTableCy = feltY + feltH * 0.45f;

        lastHandCx = feltX + feltW * 0.5f;
        lastHandCy = feltY + feltH - 18f;

        renderTopBar(context, game, feltX, feltY, feltW, alpha);

        renderDiscardPile(context, game, lastDiscardX, lastDiscardY, alpha);
        renderDrawPile(context, game, lastDrawX, lastDrawY, alpha);

        renderTableCards(context, game, lastTableCx, lastTableCy, mouseX, mouseY, alpha);

        renderOpponents(context, game, feltX, feltY, feltW, feltH, alpha);

        renderPlayerHand(context, game, lastHandCx, lastHandCy, mouseX, mouseY, alpha);

        renderActionButtons(context, game, feltX, feltY, feltW, feltH, mouseX, mouseY, alpha);

        renderActionNotification(context, lastTableCx, lastTableCy, alpha);

        // Flying cards are drawn last so they pass over every other element.
        renderFlyingCards(context, alpha);
    }

    private static void renderTopBar(final class_332 context, final DurakGame game, final float fx, final float fy, final float fw, final float alpha) {
        float topBarY = fy + 6f;
        ModernClickGui.SFUI.draw(context, "Дурак", fx + 10f, topBarY + 1f, 9.5f, applyAlpha(0xFFFFFFFF, alpha));

        String scoreStr = game.getPlayerScore() + " : " + game.getBotScore();
        float scW = ModernClickGui.SFUI.getWidth(scoreStr, 10f);
        ModernClickGui.SFUI.draw(context, scoreStr, fx + (fw - scW) * 0.5f, topBarY + 1f, 10f, applyAlpha(0xFFFFFFFF, alpha));

        // The local player counts as on turn when attacking, or when defending with cards on the
        // table. If the defender has declared a take, the label switches to a take message.
        boolean myTurn = game.getAttacker() == game.getLocalPlayer() || (game.getDefender() == game.getLocalPlayer() && !game.getTable().isEmpty());
        String turnStr = myTurn ? "ВАШ ХОД" : "ХОД ПРОТИВНИКА";
        int turnCol = myTurn ? 0xFF34D399 : 0xFF94A3B8;
        if (game.getDefender() != null && game.getDefender().isTookCards()) {
            turnStr = game.getDefender().isHuman() ? "ВЫ БЕРЕТЕ" : (game.getDefender().getName().toUpperCase() + " БЕРЕТ КАРТЫ");
            turnCol = 0xFFEF4444;
        }
        float tw = ModernClickGui.SFUI.getWidth(turnStr, 7.5f);

        float barW = 44f;
        float barH = 3.5f;
        // The right-hand group holds the turn label, a gap of 6, the bar, a gap of 6 and a 20-wide
        // seconds label, right-aligned 10 inside the felt edge.
        float totalRightW = tw + 6f + barW + 6f + 20f;
        float rx = fx + fw - totalRightW - 10f;

        ModernClickGui.SFUI.draw(context, turnStr, rx, topBarY + 1.5f, 7.5f, applyAlpha(turnCol, alpha));

        float barX = rx + tw + 6f;
        RoundedRectShader.draw(context, barX, topBarY + 4f, barW, barH, 1.75f, applyAlpha(0xFF064E3B, alpha));
        // The filled bar is the full track width scaled by getTurnProgress, drawn over the dark
        // track.
        RoundedRectShader.draw(context, barX, topBarY + 4f, barW * game.getTurnProgress(), barH, 1.75f, applyAlpha(0xFF34D399, alpha));

        ModernClickGui.SFUI.draw(context, game.getRemainingTurnSeconds() + "с", barX + barW + 5f, topBarY + 1f, 7.5f, applyAlpha(0xFFE2E8F0, alpha));
    }

    /**
     * Fades the banner in over the first 20% of its time and out over the last 25%, and lets it
     * drift up 18 above a point 24 over the table centre. For example, p = 0.1 gives alpha 0.5 and
     * p = 0.9 gives alpha 0.4.
     */
    private static void renderActionNotification(final class_332 context, final float cx, final float cy, final float alpha) {
        if (currentActionNotif == null) return;
        float p = currentActionNotif.getProgress();
        if (p >= 1.0f) {
            // Finished notifications are dropped here, so a banner only expires while frames are
            // being drawn.
            currentActionNotif = null;
            return;
        }

        float notifAlpha;
        if (p < 0.2f) {
            notifAlpha = p / 0.2f;
        } else if (p > 0.75f) {
            notifAlpha = (1.0f - p) / 0.25f;
        } else {
            notifAlpha = 1.0f;
        }
        // The fade is multiplied by the panel alpha and clamped to 0..1 before being applied to
        // the colours.
        notifAlpha = Math.max(0.0f, Math.min(1.0f, notifAlpha * alpha));

        float floatY = cy - 24f - p * 18f;
        float tw = ModernClickGui.SFUI.getWidth(currentActionNotif.text, 10.5f);
        float bw = tw + 22f;
        float bh = 22f;
        float bx = cx - bw * 0.5f;

        RoundedRectShader.draw(context, bx, floatY, bw, bh, 6.0f, applyAlpha(0xDC0D1117, notifAlpha));
        RoundedRectShader.drawOutline(context, bx, floatY, bw, bh, 6.0f, 1.2f, applyAlpha(currentActionNotif.color, notifAlpha));

        ModernClickGui.SFUI.draw(context, currentActionNotif.text, cx - tw * 0.5f, floatY + 5.5f, 10.5f, applyAlpha(currentActionNotif.color, notifAlpha));
    }

    /**
     * Only draws the buttons; click handling is not done here. The "БЕРУ" button sits bottom-left
     * and shows while the local player defends against cards on the table.
     */
    private static void renderActionButtons(final class_332 context, final DurakGame game, final float fx, final float fy, final float fw, final float fh, final int mx, final int my, final float alpha) {
        DurakPlayer self = game.getLocalPlayer();
        if (self == null || game.isGameOver()) return;

        float actionY = fy + fh - 30f;

        if (game.getDefender() == self && !game.getTable().isEmpty()) {
            float btnX = fx + 16f;
            float btnW = 68f;
            float btnH = 20f;
            boolean hov = mx >= btnX && mx <= btnX + btnW && my >= actionY && my <= actionY + btnH;
            int col = hov ? 0xFFEF4444 : 0xFFDC2626;

            RoundedRectShader.draw(context, btnX, actionY, btnW, btnH, 5.0f, applyAlpha(col, alpha));
            RoundedRectShader.drawOutline(context, btnX, actionY, btnW, btnH, 5.0f, 1.0f, applyAlpha(0x50FFFFFF, alpha));
            float tw = ModernClickGui.SFUI.getWidth("БЕРУ", 8.5f);
            ModernClickGui.SFUI.draw(context, "БЕРУ", btnX + (btnW - tw) * 0.5f, actionY + 5.5f, 8.5f, applyAlpha(0xFFFFFFFF, alpha));
        }

        // The right button shows for the attacker, or for any non-defender while cards are on the
        // table. It takes the brighter colour once every pair is beaten or the defender is taking,
        // and its label switches to "ОТДАТЬ" while the defender is taking.
        if (game.getAttacker() == self || (!game.getTable().isEmpty() && self != game.getDefender())) {
            boolean allBeaten = !game.getTable().isEmpty() && game.getTable().stream().allMatch(DurakGame.CardPair::isBeaten);
            boolean defTaking = game.getDefender() != null && game.getDefender().isTookCards();

            float btnX = fx + fw - 84f;
            float btnW = 68f;
            float btnH = 20f;
            boolean hov = mx >= btnX && mx <= btnX + btnW && my >= actionY && my <= actionY + btnH;

            int baseCol = (allBeaten || defTaking) ? (hov ? 0xFF22C55E : 0xFF16A34A) : (hov ? 0xFF475569 : 0xFF334155);

            RoundedRectShader.draw(context, btnX, actionY, btnW, btnH, 5.0f, applyAlpha(baseCol, alpha));
            RoundedRectShader.drawOutline(context, btnX, actionY, btnW, btnH, 5.0f, 1.0f, applyAlpha(0x50FFFFFF, alpha));

            String btnText = defTaking ? "ОТДАТЬ" : "БИТО";
            float tw = ModernClickGui.SFUI.getWidth(btnText, 8.5f);
            ModernClickGui.SFUI.draw(context, btnText, btnX + (btnW - tw) * 0.5f, actionY + 5.5f, 8.5f, applyAlpha(0xFFFFFFFF, alpha));
        }
    }

    /**
     * Removing finished entries before drawing keeps the list short and lets isCardFlying report
     * those cards as no longer moving.
     */
    private static void renderFlyingCards(final class_332 context, final float alpha) {
        FLYING_CARDS.removeIf(f -> f.getProgress() >= 1.0f);
        if (FLYING_CARDS.isEmpty()) return;

        for (FlyingCard fc : FLYING_CARDS) {
            float p = fc.getProgress();
            // Cards still in their start delay are not drawn, so they are invisible until launch.
            if (p <= 0.0f) continue;

            // Position, size and rotation each pass through class_3532.method_16439 with the eased
            // progress p and the entry's from and to values.
            float curX = class_3532.method_16439(p, fc.fromX, fc.toX);
            float curY = class_3532.method_16439(p, fc.fromY, fc.toY);

            // sine arc to "throw upwards"
            {
                float arcHeight = 16f;
                // sin(p·π) is 0 at both ends and peaks at p = 0.5, so the card rises up to 16
                // above its straight path mid-flight and lands exactly on target.
                curY -= arcHeight * (float) Math.sin(p * Math.PI);
            }

            float curW = class_3532.method_16439(p, fc.fromW, fc.toW);
            float curH = class_3532.method_16439(p, fc.fromH, fc.toH);

            float curRot = class_3532.method_16439(p, fc.fromRot, fc.toRot);

            Matrix3x2fStack m = context.method_51448();
            m.pushMatrix();
            // Translating to the card centre, rotating, then translating back by half the size
            // makes the rotation pivot on the card's centre; the card is then drawn at 0,0.
            m.translate(curX + curW * 0.5f, curY + curH * 0.5f);
            m.rotate((float) Math.toRadians(curRot));

            if (fc.flipOnFly) {
                // flipCos = cos((1 - p)·π) goes from -1 at p = 0 through 0 at p = 0.5 to 1 at p =
                // 1. The back shows while it is negative, and its absolute value squeezes the
                // width to a sliver at the midpoint, floored at 0.01 so the scale never collapses
                // to 0.
                float flipCos = (float) Math.cos((1.0f - p) * Math.PI);
                boolean showBack = flipCos < 0.0f;
                float scaleX = Math.max(0.01f, Math.abs(flipCos));
                m.scale(scaleX, 1.0f);
                m.translate(-curW * 0.5f, -curH * 0.5f);
                if (showBack) {
                    renderCardBack(context, 0f, 0f, curW, curH, alpha);
                } else {
                    renderCardFace(context, fc.card, 0f, 0f, curW, curH, alpha, false);
                }
            } else {
                m.translate(-curW * 0.5f, -curH * 0.5f);
                if (fc.faceDown) {
                    renderCardBack(context, 0f, 0f, curW, curH, alpha);
                } else {
                    renderCardFace(context, fc.card, 0f, 0f, curW, curH, alpha, false);
                }
            }

            m.popMatrix();
        }
    }

    /**
     * The trump card lies turned 90° about a point 28 right of the pile and is drawn before the
     * backs, so the stack covers part of it. It shows while the trump is still in the deck, and
     * also when the deck is empty and the game is running.
     */
    private static void renderDrawPile(final class_332 context, final DurakGame game, final float dx, final float dy, final float alpha) {
        DurakCard trump = game.getTrumpCard();
        if (trump == null) return;

        List<DurakCard> deck = game.getDrawPile();

        if (deck.contains(trump) || (deck.isEmpty() && !game.isGameOver())) {
            Matrix3x2fStack matrices = context.method_51448();
            matrices.pushMatrix();
            matrices.translate(dx + 28f, dy + CARD_HEIGHT * 0.5f);
            matrices.rotate((float) Math.toRadians(90.0));
            matrices.translate(-CARD_WIDTH * 0.5f, -CARD_HEIGHT * 0.5f);
            renderCardFace(context, trump, 0f, 0f, CARD_WIDTH, CARD_HEIGHT, alpha, false);
            matrices.popMatrix();
        }

        if (!deck.isEmpty()) {
            // At most 4 backs are stacked, each shifted 1 right and 1 up, so a 36-card deck and a
            // 4-card deck look the same.
            int stackCount = Math.min(deck.size(), 4);
            for (int i = 0; i < stackCount; i++) {
                renderCardBack(context, dx + i * 1.0f, dy - i * 1.0f, CARD_WIDTH, CARD_HEIGHT, alpha);
            }
        }

        String countStr = "Колода - " + deck.size();
        ModernClickGui.SFUI.draw(context, countStr, dx + 2f, dy + CARD_HEIGHT + 7f, 7.5f, applyAlpha(0xFFE2E8F0, alpha));

        String trumpSuitName = switch (trump.getSuit()) {
            case SPADES -> "ПИКИ ♠";
            case HEARTS -> "ЧЕРВИ ♥";
            case DIAMONDS -> "БУБНЫ ♦";
            case CLUBS -> "ТРЕФЫ ♣";
        };
        int suitCol = trump.getSuit().isRed() ? 0xFFEF4444 : 0xFFE2E8F0;
        ModernClickGui.SFUI.draw(context, "Козырь: " + trumpSuitName, dx + 2f, dy + CARD_HEIGHT + 17f, 7.5f, applyAlpha(suitCol, alpha));
    }

    /**
     * An empty slot outline is always drawn. Up to three backs go on top with rotations (2.5 or
     * -3) times i: 0°, -3° and 5° for i = 0, 1, 2.
     */
    private static void renderDiscardPile(final class_332 context, final DurakGame game, final float bx, final float by, final float alpha) {
        List<DurakCard> discard = game.getDiscardPile();
        RoundedRectShader.draw(context, bx, by, CARD_WIDTH, CARD_HEIGHT, 5.0f, applyAlpha(0x10FFFFFF, alpha));
        RoundedRectShader.drawOutline(context, bx, by, CARD_WIDTH, CARD_HEIGHT, 5.0f, 1.0f, applyAlpha(0x28FFFFFF, alpha));

        if (!discard.isEmpty()) {
            int count = Math.min(discard.size(), 3);
            for (int i = 0; i < count; i++) {
                float rot = (i % 2 == 0 ? 2.5f : -3.0f) * i;
                Matrix3x2fStack m = context.method_51448();
                m.pushMatrix();
                m.translate(bx + CARD_WIDTH * 0.5f, by + CARD_HEIGHT * 0.5f);
                m.rotate((float) Math.toRadians(rot));
                m.translate(-CARD_WIDTH * 0.5f, -CARD_HEIGHT * 0.5f);
                renderCardBack(context, 0f, 0f, CARD_WIDTH, CARD_HEIGHT, alpha);
                m.popMatrix();
            }
        }

        String str = "Бито - " + discard.size();
        float tw = ModernClickGui.SFUI.getWidth(str, 7.5f);
        ModernClickGui.SFUI.draw(context, str, bx + (CARD_WIDTH - tw) * 0.5f, by + CARD_HEIGHT + 7f, 7.5f, applyAlpha(0xFFCBD5E1, alpha));
    }

    /**
     * Pairs are laid out 62 apart and centred as a group, with each defence card offset 14 right
     * and 16 down from its attack card. This layout is shared by spawnBitoAnimation,
     * spawnTakeAnimation and getClickedTablePairIndex.
     */
    private static void renderTableCards(final class_332 context, final DurakGame game, final float cx, final float cy, final int mx, final int my, final float alpha) {
        List<DurakGame.CardPair> table = game.getTable();
        if (table.isEmpty()) return;

        float spacing = 62f;
        float totalW = (table.size() - 1) * spacing + CARD_WIDTH + 14f;
        float startX = cx - totalW * 0.5f;

        for (int i = 0; i < table.size(); i++) {
            DurakGame.CardPair pair = table.get(i);
            float px = startX + i * spacing;
            float py = cy - 34f;

            float animAtk = pair.animAttackProgress;
            // The pair's animation progress both slides the card and fades it: at 0 the attack
            // card sits 22 below its spot and is fully transparent.
            float curPy = py + (1.0f - animAtk) * 22.0f;
            renderCardFace(context, pair.attack, px, curPy, CARD_WIDTH, CARD_HEIGHT, alpha * animAtk, false);

            if (pair.defense != null) {
                float animDef = pair.animDefenseProgress;
                float defPx = px + 14f;
                // The defence card starts 18 above its resting offset and settles downwards as
                // animDefenseProgress reaches 1.
                float defPy = curPy + 16f - (1.0f - animDef) * 18.0f;
                renderCardFace(context, pair.defense, defPx, defPy, CARD_WIDTH, CARD_HEIGHT, alpha * animDef, false);
            }
        }
    }

    /**
     * Cards are drawn left to right, so each one overlaps its left neighbour. The hover label is
     * drawn for the first hovered card found, centred 22 above the hand's top edge.
     */
    private static void renderPlayerHand(final class_332 context, final DurakGame game, final float cx, final float cy, final int mx, final int my, final float alpha) {
        DurakPlayer player = game.getLocalPlayer();
        if (player == null || player.isOutOfGame()) return;

        List<DurakCard> hand = player.getHand();
        if (hand.isEmpty()) return;

        float spacing = Math.min(36f, 440f / Math.max(1, hand.size()));
        float totalW = (hand.size() - 1) * spacing + CARD_WIDTH;
        float startX = cx - totalW * 0.5f;

        DurakCard hoveredCard = null;

        for (int i = 0; i < hand.size(); i++) {
            DurakCard card = hand.get(i);
            if (isCardFlying(card)) continue;

            float cardX = startX + i * spacing;
            float baseCardY = cy - CARD_HEIGHT;

            float t = hand.size() <= 1 ? 0.0f : (i - (hand.size() - 1) * 0.5f) / Math.max(1f, (hand.size() - 1) * 0.5f);
            float archY = (1.0f - t * t) * 10.0f;
            float rotAngle = t * 6.0f;

            // Every card but the last is only hoverable across its exposed strip, which is as wide
            // as the spacing, because the next card covers the rest. The zone also reaches 20
            // above the card so a lifted card stays hovered.
            boolean isHovered = mx >= cardX && mx <= cardX + (i == hand.size() - 1 ? CARD_WIDTH : spacing) && my >= baseCardY - 20f && my <= baseCardY + CARD_HEIGHT;
            if (isHovered && hoveredCard == null) hoveredCard = card;

            float targetElev = isHovered ? 16.0f : 0.0f;
            float curElev = HOVER_ELEVATION.getOrDefault(i, 0.0f);
            // Moves a quarter of the remaining distance each frame: from 0 towards 16 it goes 4,
            // 7, 9.25 and so on, so the speed depends on the frame rate.
            curElev += (targetElev - curElev) * 0.25f;
            HOVER_ELEVATION.put(i, curElev);

            float renderY = baseCardY - archY - curElev;
            // A hovered card keeps only 20% of its fan tilt, so it stands nearly upright.
            float renderRot = isHovered ? rotAngle * 0.20f : rotAngle;

            // The glow marks a card that can attack, or that can beat at least one table card
            // while the local player defends; it is only drawn while hovered.
            boolean legalMove = game.canAttackWith(player, card) || (game.getDefender() == player && canBeatAny(game, card));

            Matrix3x2fStack m = context.method_51448();
            m.pushMatrix();
            m.translate(cardX + CARD_WIDTH * 0.5f, renderY + CARD_HEIGHT * 0.5f);
            m.rotate((float) Math.toRadians(renderRot));
            m.translate(-CARD_WIDTH * 0.5f, -CARD_HEIGHT * 0.5f);

            renderCardFace(context, card, 0f, 0f, CARD_WIDTH, CARD_HEIGHT, alpha, legalMove && isHovered);
            m.popMatrix();
        }

        if (hoveredCard != null) {
            String cName = getCardFullName(hoveredCard, game.getTrumpCard());
            float tw = ModernClickGui.SFUI.getWidth(cName, 9f);
            ModernClickGui.SFUI.draw(context, cName, cx - tw * 0.5f, cy - CARD_HEIGHT - 22f, 9f, applyAlpha(0xFFFFFFFF, alpha));
        }
    }

    /**
     * Tries every table index with canDefendWith and stops at the first success; an empty table
     * gives false.
     */
    private static boolean canBeatAny(final DurakGame game, final DurakCard card) {
        for (int i = 0; i < game.getTable().size(); i++) {
            if (game.canDefendWith(card, i)) return true;
        }
        return false;
    }

    /**
     * Player 0 is skipped as the local seat. One opponent sits at the centre and two at 26% and
     * 74% of the width; with three or more, index 1 sits 95 in from the left, index 2 at the
     * centre and every later index 95 in from the right. Each one's hand centre is saved to
     * OPPONENT_COORDS for later animations.
     */
    private static void renderOpponents(final class_332 context, final DurakGame game, final float fx, final float fy, final float fw, final float fh, final float alpha) {
        List<DurakPlayer> players = game.getPlayers();
        if (players.size() <= 1) return;

        int oppCount = players.size() - 1;
        float oppW = 28f;
        float oppH = 40f;

        for (int idx = 1; idx < players.size(); idx++) {
            DurakPlayer opp = players.get(idx);

            float cy = fy + 16f;
            float cx;
            if (oppCount == 1) {
                cx = fx + fw * 0.50f;
            } else if (oppCount == 2) {
                cx = (idx == 1) ? (fx + fw * 0.26f) : (fx + fw * 0.74f);
            } else {
                if (idx == 1) cx = fx + 95f;
                else if (idx == 2) cx = fx + fw * 0.50f;
                else cx = fx + fw - 95f;
            }

            GameProfile fakeProfile = new GameProfile(opp.getUuid(), opp.getName());
            class_8685 st = class_310.method_1551().method_1582().method_73544(fakeProfile, false).get();
            float headX = cx - 9f;
            float headY = cy;
            class_7532.method_52722(context, st, (int) headX, (int) headY, 18);

            RoundedRectShader.drawOutline(context, headX - 1f, headY - 1f, 20f, 20f, 2f, 1f, applyAlpha(0x40FFFFFF, alpha));

            // The bot suffix is added only for non-human players outside online mode.
            String oppName = opp.getName() + (opp.isHuman() || OnlineGameManager.isOnlineMode() ? "" : " (бот)");
            float nw = ModernClickGui.SFUI.getWidth(oppName, 7.5f);
            ModernClickGui.SFUI.draw(context, oppName, cx - nw * 0.5f, cy + 21f, 7.5f, applyAlpha(0xFFE2E8F0, alpha));

            String oppCards = opp.getHand().size() + " карт";
            float cw = ModernClickGui.SFUI.getWidth(oppCards, 6.5f);
            ModernClickGui.SFUI.draw(context, oppCards, cx - cw * 0.5f, cy + 30f, 6.5f, applyAlpha(0xFF94A3B8, alpha));

            float handCenterY = cy + 40f;
            OPPONENT_COORDS.put(opp.getIndex(), new float[]{cx, handCenterY});

            // Cards in flight towards this opponent are left out of the count used for the fan, so
            // the fan closes up around them until they land.
            List<DurakCard> visibleCards = new ArrayList<>();
            for (DurakCard c : opp.getHand()) {
                if (!isCardFlying(c)) {
                    visibleCards.add(c);
                }
            }

            int count = visibleCards.size();
            if (count > 0 && !opp.isOutOfGame()) {
                float spacing = Math.min(12f, 100f / Math.max(1, count));
                float totalW = (count - 1) * spacing + oppW;
                float startX = cx - totalW * 0.5f;

                for (int i = 0; i < count; i++) {
                    float ox = startX + i * spacing;
                    // Same -1..+1 fan factor as the local hand, but the arch bends downward (y
                    // grows) by up to 5 and the tilt is capped at 5.5°.
                    float t = count <= 1 ? 0f : (i - (count - 1) * 0.5f) / Math.max(1f, (count - 1) * 0.5f);
                    float archY = (1.0f - t * t) * 5.0f;
                    float rot = t * 5.5f;

                    Matrix3x2fStack matrices = context.method_51448();
                    matrices.pushMatrix();
                    matrices.translate(ox + oppW * 0.5f, handCenterY + archY + oppH * 0.5f);
                    matrices.rotate((float) Math.toRadians(rot));
                    matrices.translate(-oppW * 0.5f, -oppH * 0.5f);
                    renderCardBack(context, 0f, 0f, oppW, oppH, alpha);
                    matrices.popMatrix();
                }
            }
        }
    }

    /**
     * Builds a name from rank and suit in Russian, adding a trump suffix when the card shares the
     * trump card's suit. A null card gives an empty string, and a null trump never adds the
     * suffix.
     */
    public static String getCardFullName(final DurakCard card, final DurakCard trump) {
        if (card == null) return "";
        String rankName = switch (card.getRank()) {
            case TWO -> "Двойка";
            case THREE -> "Тройка";
            case FOUR -> "Четверка";
            case FIVE -> "Пятерка";
            case SIX -> "Шестерка";
            case SEVEN -> "Семерка";
            case EIGHT -> "Восьмерка";
            case NINE -> "Девятка";
            case TEN -> "Десятка";
            case JACK -> "Валет";
            case QUEEN -> "Дама";
            case KING -> "Король";
            case ACE -> "Туз";
        };
        String suitName = switch (card.getSuit()) {
            case SPADES -> "Пик ♠";
            case HEARTS -> "Червей ♥";
            case DIAMONDS -> "Бубей ♦";
            case CLUBS -> "Треф ♣";
        };
        boolean isTrump = trump != null && card.getSuit() == trump.getSuit();
        return rankName + " " + suitName + (isTrump ? " (Козырь)" : "");
    }

    private static final Set<class_2960> MIPMAPPED_CARDS = new HashSet<>();

    /**
     * Draws only cards that have a special texture; a card whose getSpecialTexture returns null
     * draws nothing.
     */
    public static void renderCardFace(final class_332 context, final DurakCard card, final float x, final float y, final float w, final float h, final float alpha, final boolean glow) {
        if (card == null) return;

        class_2960 spec = card.getSpecialTexture();
        if (spec != null) {
            drawCustomSmoothCard(context, spec, x, y, w, h, alpha, glow);
        }
    }

    public static void renderCardBack(final class_332 context, final float x, final float y, final float w, final float h, final float alpha) {
        drawCustomSmoothCard(context, CARD_BACK, x, y, w, h, alpha, false);
    }

    /**
     * Skips drawing when alpha is at or below 0.01 or either side is at or below 0.5, which covers
     * the first frames of fades and the middle of a flip.
     */
    private static void drawCustomSmoothCard(final class_332 context, final class_2960 tex, final float x, final float y, final float w, final float h, final float alpha, final boolean glow) {
        if (alpha <= 0.01f || w <= 0.5f || h <= 0.5f || tex == null) {
            return;
        }

        if (glow) {
            float glowPad = 3.5f;
            // The glow is a rounded rectangle 3.5 larger on each side, truncated to ints, with its
            // alpha byte at alpha * 160 capped at 255 (160 at full alpha), drawn before and
            // therefore under the card.
            ModernGuiRender.drawRoundedRect(context, (int)(x - glowPad), (int)(y - glowPad),
                    (int)(w + glowPad * 2.0f), (int)(h + glowPad * 2.0f), 5f,
                    (Math.min(255, (int)(alpha * 160.0f)) << 24) | 0x22C55E);
        }

        LexoraGuiDraw.drawTexturedRect(context, tex, x, y, w, h, class_9848.method_61317(alpha), true);
    }

    /**
     * Returns the hand slot under the mouse, or -1. cx and cy must be the hand anchor used when
     * the hand was drawn (lastHandCx and lastHandCy in renderGame), and the lift comes from the
     * last frame's HOVER_ELEVATION. Slots are tested right to left because cards further right are
     * drawn on top.
     */
    public static int getClickedHandCardIndex(final DurakGame game, final float cx, final float cy, final int mx, final int my) {
        DurakPlayer player = game.getLocalPlayer();
        if (player == null || player.isOutOfGame()) return -1;

        List<DurakCard> hand = player.getHand();
        if (hand.isEmpty()) return -1;

        float spacing = Math.min(36f, 440f / Math.max(1, hand.size()));
        float totalW = (hand.size() - 1) * spacing + CARD_WIDTH;
        float startX = cx - totalW * 0.5f;
        float baseCardY = cy - CARD_HEIGHT;

        for (int i = hand.size() - 1; i >= 0; i--) {
            float cardX = startX + i * spacing;
            float t = hand.size() <= 1 ? 0.0f : (i - (hand.size() - 1) * 0.5f) / Math.max(1f, (hand.size() - 1) * 0.5f);
            float archY = (1.0f - t * t) * 10.0f;
            float elev = HOVER_ELEVATION.getOrDefault(i, 0f);

            float topY = baseCardY - archY - elev;
            float rightEdge = (i == hand.size() - 1 ? cardX + CARD_WIDTH : cardX + spacing);

            // Unlike the hover test, the hit box starts at the lifted top and reaches 10 below the
            // card's bottom.
            if (mx >= cardX && mx <= rightEdge && my >= topY && my <= topY + CARD_HEIGHT + 10f) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each pair's box covers the attack card plus the offset defence card, 46 + 14 = 60 wide and
     * 68 + 16 = 84 tall. With a spacing of 62 this leaves 2-pixel gaps where neither pair is hit.
     */
    public static int getClickedTablePairIndex(final DurakGame game, final float cx, final float cy, final int mx, final int my) {
        List<DurakGame.CardPair> table = game.getTable();
        if (table.isEmpty()) return -1;

        float spacing = 62f;
        float totalW = (table.size() - 1) * spacing + CARD_WIDTH + 14f;
        float startX = cx - totalW * 0.5f;

        for (int i = 0; i < table.size(); i++) {
            float px = startX + i * spacing;
            float py = cy - 34f;
            if (mx >= px && mx <= px + CARD_WIDTH + 14f && my >= py && my <= py + CARD_HEIGHT + 16f) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Multiplies the colour's own alpha byte by alpha and keeps the RGB bits. The & 0xFF undoes
     * sign extension of the shift on colours with the top bit set. For example 0xFF at 0.5 becomes
     * 127, truncated from 127.5.
     */
    private static int applyAlpha(final int color, final float alpha) {
        int a = (int) (((color >> 24) & 0xFF) * alpha);
        return (a << 24) | (color & 0x00FFFFFF);
    }
}
