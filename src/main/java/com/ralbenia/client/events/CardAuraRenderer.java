/*
 * Draws a ring of twenty playing cards that orbit a living target entity in three stacked tiers,
 * plus an optional glow behind each card and a thin coloured rim. Each frame, render looks up or
 * creates the per-target animation state, detects a fresh hit from the target's hurt timer, and
 * may start a tier swap that moves every card to a new tier and slot. It then eases each card from
 * its old slot to its new one and draws the card through the pipeline helpers. The state map is
 * shared static data and lasts until onTargetLost or reset removes it.
 */
package com.ralbenia.client.events;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.gui.LexoraGui;
import com.ralbenia.client.render.bridge.LexoraPipelines;
import com.ralbenia.client.render.bridge.WorldDrawHelper;
import com.ralbenia.client.utils.AttackManager;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public class CardAuraRenderer {

    /**
     * Texture for the back of every card; the face texture is picked per card from CARD_FACES.
     */
    private static final class_2960 CARD_BACK = class_2960.method_60655("ralbenia", "textures/cards/card_back.png");
    private static final class_2960 ACE_SPADES = class_2960.method_60655("ralbenia", "textures/cards/ace_spades.png");
    private static final class_2960 KING_SPADES = class_2960.method_60655("ralbenia", "textures/cards/king_spades.png");
    private static final class_2960 QUEEN_HEARTS = class_2960.method_60655("ralbenia", "textures/cards/queen_hearts.png");
    private static final class_2960 JACK_DIAMONDS = class_2960.method_60655("ralbenia", "textures/cards/jack_diamonds.png");

    /**
     * Soft sprite drawn behind each card when the glow setting is on, using additive blending.
     */
    private static final class_2960 BLOOM_TEX =
            class_2960.method_60655("ralbenia", "textures/gui/bloom.png");

    /**
     * Indexed by the values 0 to 3 stored in EntityState.cardFaces, so its length must stay at
     * four or those values must be kept in range.
     */
    private static final class_2960[] CARD_FACES = {
            ACE_SPADES, KING_SPADES, QUEEN_HEARTS, JACK_DIAMONDS
    };

    /**
     * Tier sizes must add up to TOTAL_CARDS (6 + 8 + 6 = 20), and tier 1 must be TIER_2_COUNT + 2,
     * because the swap logic moves slots 0 to 5 of tier 1 to tier 2 and swaps the two leftover
     * slots 6 and 7.
     */
    private static final int TIER_0_COUNT = 6;
    private static final int TIER_1_COUNT = 8;
    private static final int TIER_2_COUNT = 6;
    private static final int TOTAL_CARDS = 20;

    /**
     * Animation state for one target: where each card is now, where it came from, which face it
     * shows, and the timers that drive the swap and the hit flash.
     */
    @Environment(EnvType.CLIENT)
    private static class EntityState {
        int lastHurtTime = 0;
        long lastHitTime = 0;
        long lastFrameTime = System.currentTimeMillis();

        /**
         * Runs from 0 to 1 over a swap; 1 means every card rests at its current slot.
         */
        float swapProgress = 1.0f;

        /**
         * Set to 1 on a hit and decays to 0; it tints the cards toward the hurt colour.
         */
        float burstFactor = 0.0f;

        /**
         * Tier and slot per card index; within a tier every slot is held by exactly one card,
         * which the constructor and triggerHitSwap both keep.
         */
        final int[] currentTier = new int[TOTAL_CARDS];
        final int[] currentSlot = new int[TOTAL_CARDS];

        /**
         * Starting point of the running swap; equal to the current arrays until the first swap, so
         * the interpolation in render then has no effect.
         */
        final int[] prevTier = new int[TOTAL_CARDS];
        final int[] prevSlot = new int[TOTAL_CARDS];

        /**
         * Values 0 to 3, used as indexes into CARD_FACES.
         */
        final int[] cardFaces = new int[TOTAL_CARDS];

        /**
         * Fills tiers in order: cards 0 to 5 go to tier 0, cards 6 to 13 to tier 1 as slots 0 to
         * 7, cards 14 to 19 to tier 2 as slots 0 to 5.
         */
        EntityState() {
            Random rng = new Random();
            for (int i = 0; i < TOTAL_CARDS; i++) {
                if (i < TIER_0_COUNT) {

                    currentTier[i] = 0;
                    currentSlot[i] = i;
                } else if (i < TIER_0_COUNT + TIER_1_COUNT) {

                    currentTier[i] = 1;
                    currentSlot[i] = i - TIER_0_COUNT;
                } else {

                    currentTier[i] = 2;
                    currentSlot[i] = i - TIER_0_COUNT - TIER_1_COUNT;
                }
                prevTier[i] = currentTier[i];
                prevSlot[i] = currentSlot[i];

                // Adding one random offset to the index and taking the result mod 4 keeps the
                // value in 0..3; card 5 with offset 2 gets face 3.
                cardFaces[i] = (i + rng.nextInt(4)) % 4;
            }
        }

        /**
         * Moves every card one tier along and reshuffles the faces, then restarts the swap
         * animation and the hit flash.
         */
        void triggerHitSwap(Random rng) {

            // Cycle cards between tiers: bottom -> middle -> top -> bottom
            for (int i = 0; i < TOTAL_CARDS; i++) {
                prevTier[i] = currentTier[i];
                prevSlot[i] = currentSlot[i];

                // Tier 0 slot k becomes tier 1 slot k, filling tier 1 slots 0 to 5, which the
                // cards leaving tier 1 have just freed.
                if (prevTier[i] == 0) {
                    currentTier[i] = 1;
                    currentSlot[i] = prevSlot[i];
                } else if (prevTier[i] == 1) {
                    // Only tier 1 slots below six have a matching tier 2 slot; the two cards in
                    // slots 6 and 7 stay in tier 1.
                    if (prevSlot[i] < TIER_2_COUNT) {
                        currentTier[i] = 2;
                        currentSlot[i] = prevSlot[i];
                    } else {

                        currentTier[i] = 1;
                        // The two leftover cards trade places, so slot 6 becomes 7 and slot 7
                        // becomes 6, keeping both slots occupied.
                        currentSlot[i] = (prevSlot[i] == TIER_2_COUNT) ? (TIER_2_COUNT + 1) : TIER_2_COUNT;
                    }
                } else {

                    currentTier[i] = 0;
                    currentSlot[i] = prevSlot[i];
                }
            }

            // Fisher–Yates shuffle of the faces so each swap also rearranges which card shows
            // which face.
            for (int i = TOTAL_CARDS - 1; i > 0; i--) {
                int j = rng.nextInt(i + 1);
                int tmp = cardFaces[i];
                cardFaces[i] = cardFaces[j];
                cardFaces[j] = tmp;
            }

            // After the shuffle, each card has a 35% chance of getting a fresh random face, so the
            // mix of faces can change and repeats are possible.
            for (int i = 0; i < TOTAL_CARDS; i++) {
                if (rng.nextFloat() < 0.35f) {
                    cardFaces[i] = rng.nextInt(4);
                }
            }

            // Restarting at 0 makes render interpolate from prevTier/prevSlot to the new slots
            // over the next frames.
            swapProgress = 0.0f;
            burstFactor = 1.0f;
        }
    }

    /**
     * One state per target UUID, created on first render; entries leave only through onTargetLost
     * or reset.
     */
    private static final Map<UUID, EntityState> entityStates = new HashMap<>();

    /**
     * Drops the state so a later render of the same target starts again from the initial layout.
     */
    public static void onTargetLost(UUID id) {
        entityStates.remove(id);
    }

    public static void reset() {
        entityStates.clear();
    }

    /**
     * Draws the aura for one target: alphaMod fades and shrinks the cards, speedSet multiplies the
     * orbit speed setting, hurt gives a minimum red tint, and tickDelta blends positions and time
     * between ticks.
     */
    public static void render(class_4587 matrices, class_4184 camera, float tickDelta, class_243 camPos,
                               class_1309 target, int baseColor, float alphaMod, float speedSet, float hurt) {

        class_310 mc = class_310.method_1551();
        // Nothing is drawn without a loaded world, a local player and a target, and no state is
        // created in that case.
        if (mc.field_1687 == null || mc.field_1724 == null || target == null) return;

        UUID id = target.method_5667();
        // Keyed by the target's UUID, so each target keeps its own layout and timers across
        // frames.
        EntityState state = entityStates.computeIfAbsent(id, k -> new EntityState());

        long now = System.currentTimeMillis();
        // Frame time in seconds, clamped to 1 ms to 100 ms; after a two-second pause dt is still
        // 0.1, so the swap advances at most 0.22 in one frame instead of finishing at once.
        float dt = Math.min(0.1f, Math.max(0.001f, (now - state.lastFrameTime) / 1000.0f));
        state.lastFrameTime = now;

        // Each setting is read from ClientData first, then from LexoraGui, then from the literal
        // default.
        boolean onlyOnCrit = ClientData.moduleStates.getOrDefault("Only On Crit",
                LexoraGui.moduleStates.getOrDefault("Only On Crit", false));

        // A hit shows up as the target's hurt timer being positive and higher than the value
        // stored last frame, for example rising from 0 to 10.
        boolean isDamageSpike = (target.field_6235 > 0) &&
                (target.field_6235 > state.lastHurtTime ||
                        (target.field_6235 >= target.field_6254 - 1 && state.lastHurtTime <= 0));

        boolean isHit = isDamageSpike && (!onlyOnCrit || AttackManager.isRecentCrit(target));

        // A new swap starts only if more than 500 ms have passed since the last one and the
        // running swap is at least 60% done; at 2.2 per second that is about 0.27 s after it
        // began.
        if (isHit && (now - state.lastHitTime > 500) && state.swapProgress >= 0.60f) {
            state.lastHitTime = now;
            state.triggerHitSwap(new Random());
        }
        // Stored after the check so the next frame compares against this frame's value, which
        // keeps the same hit from firing twice.
        state.lastHurtTime = target.field_6235;

        if (state.swapProgress < 1.0f) {
            // A full swap takes about 1 / 2.2 ≈ 0.45 s.
            state.swapProgress = Math.min(1.0f, state.swapProgress + dt * 2.2f);
        }
        if (state.burstFactor > 0.001f) {
            // The flash fades from 1 to 0 in half a second; values at or below 0.001 are snapped
            // to 0.
            state.burstFactor = Math.max(0.0f, state.burstFactor - dt * 2.0f);
        } else {
            state.burstFactor = 0.0f;
        }

        // A ray from the camera to the target's eye point; any result other than a miss means
        // something blocks the view.
        boolean occluded = mc.field_1687.method_17742(new class_3959(
                camera.method_71156(),
                target.method_33571(),
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                mc.field_1724
        )).method_17783() != class_239.class_240.field_1333;

        // When the target is hidden the cards are drawn with no depth test, so they stay visible
        // through the obstruction; otherwise less-or-equal depth testing lets world geometry cover
        // them.
        LexoraPipelines.DepthKind depthKind = occluded ? LexoraPipelines.DepthKind.NONE : LexoraPipelines.DepthKind.LEQUAL;

        // The target position is blended between the previous and the current tick using
        // tickDelta, so the ring moves smoothly between ticks.
        double tx = class_3532.method_16436(tickDelta, target.field_6014, target.method_23317());
        double ty = class_3532.method_16436(tickDelta, target.field_6036, target.method_23318());
        double tz = class_3532.method_16436(tickDelta, target.field_5969, target.method_23321());

        // The matrices are camera-relative, so the target position is offset by the camera
        // position before translating.
        double renderX = tx - camPos.field_1352;
        double renderY = ty - camPos.field_1351;
        double renderZ = tz - camPos.field_1350;

        // Lower bounds keep the ring usable around very small entities: at least 0.4 wide and 1.0
        // tall.
        float targetWidth = Math.max(0.4f, target.method_17681());
        float targetHeight = Math.max(1.0f, target.method_17682());

        float baseRadiusSetting = ClientData.numSettings.getOrDefault("Cards Radius",
                LexoraGui.numSettings.getOrDefault("Cards Radius", 0.85f));
        float cardScaleSetting = ClientData.numSettings.getOrDefault("Cards Scale",
                LexoraGui.numSettings.getOrDefault("Cards Scale", 0.8f));
        float speedSetting = ClientData.numSettings.getOrDefault("Cards Speed",
                LexoraGui.numSettings.getOrDefault("Cards Speed", 1.0f)) * speedSet;
        float burstMultiplier = ClientData.numSettings.getOrDefault("Cards Hit Burst",
                LexoraGui.numSettings.getOrDefault("Cards Hit Burst", 0.75f));
        boolean glowSetting = ClientData.moduleStates.getOrDefault("Cards Glow",
                LexoraGui.moduleStates.getOrDefault("Cards Glow", true));

        // Floor of 0.1 so a zero or negative setting times speedSet cannot stop or reverse the
        // orbit.
        speedSetting = Math.max(0.1f, speedSetting);

        // Age of the local player in ticks plus the partial tick, giving a smooth clock that
        // drives orbits and wobble.
        float time = (float) mc.field_1724.field_6012 + tickDelta;

        float baseOrbitTime = time * 0.045f * speedSetting;

        // Cards shrink only once alphaMod drops below about 0.83; at scale 0.8 and alphaMod 0.5
        // the half width is 0.1 × 0.8 × 0.6 = 0.048.
        float halfW = 0.1f * cardScaleSetting * Math.min(1.0f, alphaMod * 1.2f);
        float halfH = 0.15f * cardScaleSetting * Math.min(1.0f, alphaMod * 1.2f);
        float halfD = 0.003f * cardScaleSetting;

        // Clamped to 0..1 because it becomes an 8-bit alpha channel and a quad alpha below.
        float cardAlpha = class_3532.method_15363(alphaMod, 0.0f, 1.0f);

        // Smoothstep easing of the swap progress
        float p = state.swapProgress;
        // At p = 0.25, s = 0.0625 × 2.5 = 0.156; at p = 0.5, s = 0.5, so cards start and end each
        // swap slowly.
        float s = p * p * (3.0f - 2.0f * p);

        // sin(pπ) is 0 at the start and end of a swap and peaks at the midpoint, so cards swing
        // outward mid-swap; with the default 0.75 the radius grows by up to 0.75 × 0.35 ≈ 0.26.
        float swapArc = class_3532.method_15374(p * (float) Math.PI) * burstMultiplier;

        // The tint uses whichever is stronger, the caller's hurt value or 85% of the decaying
        // flash.
        float hitBlend = Math.max(hurt, state.burstFactor * 0.85f);
        int normalColor = 0xFFFFFFFF;
        int hurtColor = 0xFFFF3B3B;
        int finalCardColor = blendColors(normalColor, hurtColor, hitBlend);
        int alphaInt = class_3532.method_15340((int)(cardAlpha * 255.0f), 0, 255);
        // The alpha channel comes from cardAlpha, replacing the alpha of the blended colour.
        int colWithAlpha = (alphaInt << 24) | (finalCardColor & 0x00FFFFFF);

        matrices.method_22903();
        // Everything below is drawn relative to the target's feet; this push is matched by the
        // final pop.
        matrices.method_22904(renderX, renderY, renderZ);

        for (int i = 0; i < TOTAL_CARDS; i++) {

            int fromTier = state.prevTier[i];
            int fromSlot = state.prevSlot[i];

            int toTier = state.currentTier[i];
            int toSlot = state.currentSlot[i];

            float fromAngle = getSlotAngle(fromTier, fromSlot, baseOrbitTime);
            float toAngle = getSlotAngle(toTier, toSlot, baseOrbitTime);
            // Wrapping the difference into [-π, π] makes each card take the shorter way round;
            // going from 350° to 10° gives +20° instead of -340°.
            float deltaAngle = wrapAngle(toAngle - fromAngle);
            // Both endpoints keep moving with the orbit clock, so the card follows its old and new
            // slots while blending between them.
            float currentAngle = fromAngle + deltaAngle * s;

            float fromY = getTierHeight(fromTier, targetHeight);
            float toY = getTierHeight(toTier, targetHeight);
            float posY = class_3532.method_16439(s, fromY, toY);

            float fromR = getTierRadius(fromTier, targetWidth, baseRadiusSetting);
            float toR = getTierRadius(toTier, targetWidth, baseRadiusSetting);
            float baseR = class_3532.method_16439(s, fromR, toR);

            // The mid-swap outward swing is added after the tier radii are blended.
            float radius = baseR + (swapArc * 0.35f);

            float fromSpeed = getTierSpeed(fromTier);
            float toSpeed = getTierSpeed(toTier);
            // Tiers spin in different directions, so the blended speed changes sign during some
            // swaps; from tier 0 (0.85) to tier 1 (-1.15) it crosses zero at s = 0.85 / 2.0 =
            // 0.425.
            float tierSpeed = class_3532.method_16439(s, fromSpeed, toSpeed);

            // Small bobbing in height and radius, phase-shifted by card index so the cards do not
            // move in step.
            float waveY = class_3532.method_15374(time * 0.08f + i * 1.05f) * 0.035f;
            float waveR = class_3532.method_15362(time * 0.07f + i * 0.85f) * 0.025f;

            float cardX = class_3532.method_15362(currentAngle) * (radius + waveR);
            float cardZ = class_3532.method_15374(currentAngle) * (radius + waveR);
            float finalY = posY + waveY;

            // Turns the card's local axes to match its orbit angle, so the same face points
            // outward at every point of the ring.
            float faceOutwardYaw = 90.0f - (float) Math.toDegrees(currentAngle);

            // The tilt and the bank further down follow the sign of the blended speed, so cards
            // lean into their direction of travel and flip when the speed crosses zero.
            float attackAngle = (tierSpeed > 0) ? 14.0f : -14.0f;

            float dynamicYawWobble = class_3532.method_15374(time * 0.08f + i) * 5.0f;
            float cardYaw = faceOutwardYaw + attackAngle + dynamicYawWobble;

            float fromPitch = getTierBasePitch(fromTier);
            float toPitch = getTierBasePitch(toTier);
            float basePitch = class_3532.method_16439(s, fromPitch, toPitch);
            float dynamicPitchWobble = class_3532.method_15362(time * 0.09f + i) * 4.0f;
            float cardPitch = basePitch + dynamicPitchWobble;

            float bankDeg = (tierSpeed > 0) ? 6.0f : -6.0f;
            float dynamicRollWobble = class_3532.method_15374(time * 0.07f + i * 1.2f) * 4.0f;
            float cardRoll = bankDeg + dynamicRollWobble;

            // Per-card push; the pop at the end of the loop body restores the target-relative
            // matrix for the next card.
            matrices.method_22903();
            matrices.method_46416(cardX, finalY, cardZ);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(cardYaw));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(cardPitch));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(cardRoll));

            // The glow is a square centred on the card, 2.8 times its larger half extent, drawn
            // first so the card is drawn over it.
            if (glowSetting) {
                float bloomSize = Math.max(halfW, halfH) * 2.8f;
                // Above a hit blend of 0.1 the glow is blended toward the hit colour; below it a
                // fixed colour is used. Its alpha is then scaled by cardAlpha.
                int bloomColor = (hitBlend > 0.1f) ? blendColors(0x5030FF80, 0x90FF2020, hitBlend) : 0x4030E890;
                int bloomAlphaInt = class_3532.method_15340((int)(((bloomColor >> 24) & 0xFF) * cardAlpha), 0, 255);
                int finalBloomCol = (bloomAlphaInt << 24) | (bloomColor & 0x00FFFFFF);
                drawBloomQuad(matrices, -bloomSize * 0.5f, -bloomSize * 0.5f, bloomSize, bloomSize, finalBloomCol, depthKind);
            }

            // Rim, face and back share the card's transform; the face sits at +halfD and the back
            // at -halfD, so the rim closes the gap between them.
            drawCardEdges(matrices, halfW, halfH, halfD, cardAlpha, hitBlend, depthKind);

            // The modulo keeps the index inside CARD_FACES even if a stored face value were out of
            // range.
            class_2960 faceTex = CARD_FACES[state.cardFaces[i] % CARD_FACES.length];
            drawCardFace(matrices, faceTex, halfW, halfH, halfD, colWithAlpha, depthKind);
            // Passing -halfD puts the back quad on the far side of the card.
            drawCardBack(matrices, CARD_BACK, halfW, halfH, -halfD, colWithAlpha, depthKind);

            matrices.method_22909();
        }

        // Matches the push that translated to the target, keeping the caller's matrix stack
        // balanced.
        matrices.method_22909();
    }

    /**
     * Angle of a slot: even spacing of 2π / count within the tier, an extra π/6 offset for tier 2
     * so its cards sit between those below, plus rotation over time at the tier's speed. Tier 1
     * slot 3 at time 0 is 3 × π/4.
     */
    private static float getSlotAngle(int tier, int slot, float baseOrbitTime) {
        int count = getTierCount(tier);
        float step = (float) (2.0 * Math.PI / count);
        float offset = (tier == 2) ? ((float) Math.PI / 6.0f) : 0.0f;
        float speed = getTierSpeed(tier);
        return (slot * step) + offset + (baseOrbitTime * speed);
    }

    private static int getTierCount(int tier) {
        if (tier == 0) return TIER_0_COUNT;
        if (tier == 1) return TIER_1_COUNT;
        return TIER_2_COUNT;
    }

    /**
     * Adds or subtracts full turns until the angle lies in [-π, π]; the loops handle deltas of
     * several turns.
     */
    private static float wrapAngle(float angle) {
        while (angle < -(float) Math.PI) angle += (float) (2.0 * Math.PI);
        while (angle > (float) Math.PI) angle -= (float) (2.0 * Math.PI);
        return angle;
    }

    /**
     * Tier heights as fractions of the clamped target height; for height 1.8 they are about 0.40,
     * 0.99 and 1.62.
     */
    private static float getTierHeight(int tier, float height) {
        if (tier == 0) return height * 0.22f;
        if (tier == 1) return height * 0.55f;
        return height * 0.90f;
    }

    /**
     * Radius per tier scaled by width and the radius setting; width 0.6 and scale 0.85 give about
     * 0.64, 0.79 and 0.59, so the middle tier is widest.
     */
    private static float getTierRadius(int tier, float width, float scale) {
        if (tier == 0) return width * 1.25f * scale;
        if (tier == 1) return width * 1.55f * scale;
        return width * 1.15f * scale;
    }

    /**
     * Signed angular speed per tier; tier 1 is negative so the middle ring turns against the outer
     * two.
     */
    private static float getTierSpeed(int tier) {
        if (tier == 0) return 0.85f;
        if (tier == 1) return -1.15f;
        return 1.35f;
    }

    /**
     * Base tilt per tier: the lower ring tips one way, the upper ring the other, the middle ring
     * stays level.
     */
    private static float getTierBasePitch(int tier) {
        if (tier == 0) return 12.0f;
        if (tier == 1) return 0.0f;
        return -12.0f;
    }

    /**
     * Draws the textured front quad at depth z with counter-clockwise corners; v = 1 at the bottom
     * edge so the image is upright.
     */
    private static void drawCardFace(class_4587 matrices, class_2960 texture,
                                      float halfW, float halfH, float z, int color, LexoraPipelines.DepthKind depthKind) {
        Matrix4f matrix = matrices.method_23760().method_23761();
        class_287 buffer = class_289.method_1348().method_60827(VertexFormat.class_5596.field_27382, class_290.field_1575);
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;
        float a = ((color >> 24) & 0xFF) / 255.0f;

        buffer.method_22918(matrix, -halfW, -halfH, z).method_22913(0.0f, 1.0f).method_22915(r, g, b, a);
        buffer.method_22918(matrix, halfW, -halfH, z).method_22913(1.0f, 1.0f).method_22915(r, g, b, a);
        buffer.method_22918(matrix, halfW, halfH, z).method_22913(1.0f, 0.0f).method_22915(r, g, b, a);
        buffer.method_22918(matrix, -halfW, halfH, z).method_22913(0.0f, 0.0f).method_22915(r, g, b, a);

        WorldDrawHelper.draw(buffer.method_60794(),
                LexoraPipelines.getDynamic(
                        LexoraPipelines.ShaderKind.POSITION_TEXTURE_COLOR,
                        VertexFormat.class_5596.field_27382,
                        LexoraPipelines.BlendKind.TRANSLUCENT,
                        depthKind,
                        true, true),
                texture, true);
    }

    /**
     * Same as drawCardFace, but the x coordinates are mirrored, which reverses the winding and
     * keeps the back texture unflipped when seen from behind.
     */
    private static void drawCardBack(class_4587 matrices, class_2960 texture,
                                      float halfW, float halfH, float z, int color, LexoraPipelines.DepthKind depthKind) {
        Matrix4f matrix = matrices.method_23760().method_23761();
        class_287 buffer = class_289.method_1348().method_60827(VertexFormat.class_5596.field_27382, class_290.field_1575);
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;
        float a = ((color >> 24) & 0xFF) / 255.0f;

        buffer.method_22918(matrix, halfW, -halfH, z).method_22913(0.0f, 1.0f).method_22915(r, g, b, a);
        buffer.method_22918(matrix, -halfW, -halfH, z).method_22913(1.0f, 1.0f).method_22915(r, g, b, a);
        buffer.method_22918(matrix, -halfW, halfH, z).method_22913(1.0f, 0.0f).method_22915(r, g, b, a);
        buffer.method_22918(matrix, halfW, halfH, z).method_22913(0.0f, 0.0f).method_22915(r, g, b, a);

        WorldDrawHelper.draw(buffer.method_60794(),
                LexoraPipelines.getDynamic(
                        LexoraPipelines.ShaderKind.POSITION_TEXTURE_COLOR,
                        VertexFormat.class_5596.field_27382,
                        LexoraPipelines.BlendKind.TRANSLUCENT,
                        depthKind,
                        true, true),
                texture, true);
    }

    /**
     * Builds four thin coloured quads for the top, bottom, right and left rims in one buffer and
     * draws them in a single call; each colour is blended toward a red shade by hitBlend.
     */
    private static void drawCardEdges(class_4587 matrices, float halfW, float halfH, float halfD, float alpha, float hitBlend, LexoraPipelines.DepthKind depthKind) {
        Matrix4f matrix = matrices.method_23760().method_23761();
        class_287 buffer = class_289.method_1348().method_60827(VertexFormat.class_5596.field_27382, class_290.field_1576);

        int topCol = blendColors(0xFFF7DE8A, 0xFFFF3B3B, hitBlend);
        int botCol = blendColors(0xFFA67C24, 0xFFCC2828, hitBlend);
        int rightCol = blendColors(0xFFDEB545, 0xFFE63333, hitBlend);
        int leftCol = blendColors(0xFFC79E34, 0xFFD62E2E, hitBlend);

        // Corners go from +halfD to -halfD across the card's thickness, so each rim is only 2 ×
        // halfD deep.
        addColoredQuad(buffer, matrix, -halfW, halfH, halfD, halfW, halfH, halfD, halfW, halfH, -halfD, -halfW, halfH, -halfD, topCol, alpha);
        addColoredQuad(buffer, matrix, -halfW, -halfH, -halfD, halfW, -halfH, -halfD, halfW, -halfH, halfD, -halfW, -halfH, halfD, botCol, alpha);
        addColoredQuad(buffer, matrix, halfW, -halfH, halfD, halfW, -halfH, -halfD, halfW, halfH, -halfD, halfW, halfH, halfD, rightCol, alpha);
        addColoredQuad(buffer, matrix, -halfW, -halfH, -halfD, -halfW, -halfH, halfD, -halfW, halfH, halfD, -halfW, halfH, -halfD, leftCol, alpha);

        WorldDrawHelper.draw(buffer.method_60794(),
                LexoraPipelines.getDynamic(
                        LexoraPipelines.ShaderKind.POSITION_COLOR,
                        VertexFormat.class_5596.field_27382,
                        LexoraPipelines.BlendKind.TRANSLUCENT,
                        depthKind,
                        true, true));
    }

    /**
     * Appends one quad with a single flat colour; the colour's own alpha byte is ignored and the
     * alpha argument is used instead.
     */
    private static void addColoredQuad(class_287 buffer, Matrix4f matrix,
                                        float x1, float y1, float z1,
                                        float x2, float y2, float z2,
                                        float x3, float y3, float z3,
                                        float x4, float y4, float z4,
                                        int color, float alpha) {
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;
        // Clamped so out-of-range alpha values cannot reach the vertex colour.
        float a = class_3532.method_15363(alpha, 0.0f, 1.0f);

        buffer.method_22918(matrix, x1, y1, z1).method_22915(r, g, b, a);
        buffer.method_22918(matrix, x2, y2, z2).method_22915(r, g, b, a);
        buffer.method_22918(matrix, x3, y3, z3).method_22915(r, g, b, a);
        buffer.method_22918(matrix, x4, y4, z4).method_22915(r, g, b, a);
    }

    /**
     * Draws the glow sprite as a flat quad at z = 0 with additive blending, so overlapping glows
     * brighten each other instead of covering.
     */
    private static void drawBloomQuad(class_4587 matrices, float x, float y, float w, float h, int color, LexoraPipelines.DepthKind depthKind) {
        Matrix4f matrix = matrices.method_23760().method_23761();
        class_287 buffer = class_289.method_1348().method_60827(VertexFormat.class_5596.field_27382, class_290.field_1575);
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;
        float a = ((color >> 24) & 0xFF) / 255.0f;

        buffer.method_22918(matrix, x, y, 0.0f).method_22913(0.0f, 1.0f).method_22915(r, g, b, a);
        buffer.method_22918(matrix, x + w, y, 0.0f).method_22913(1.0f, 1.0f).method_22915(r, g, b, a);
        buffer.method_22918(matrix, x + w, y + h, 0.0f).method_22913(1.0f, 0.0f).method_22915(r, g, b, a);
        buffer.method_22918(matrix, x, y + h, 0.0f).method_22913(0.0f, 0.0f).method_22915(r, g, b, a);
        WorldDrawHelper.draw(buffer.method_60794(),
                LexoraPipelines.getDynamic(
                        LexoraPipelines.ShaderKind.POSITION_TEXTURE_COLOR,
                        VertexFormat.class_5596.field_27382,
                        LexoraPipelines.BlendKind.ADDITIVE,
                        depthKind,
                        false, false),
                BLOOM_TEX, true);
    }

    /**
     * Blends each ARGB channel linearly after clamping progress to 0..1 and truncates toward zero;
     * from 0xFFFFFFFF to 0xFFFF3B3B at 0.5 the green channel is 255 + (59 − 255) × 0.5 = 157.
     */
    private static int blendColors(int from, int to, float progress) {
        progress = class_3532.method_15363(progress, 0.0f, 1.0f);
        int a1 = (from >> 24) & 0xFF, r1 = (from >> 16) & 0xFF, g1 = (from >> 8) & 0xFF, b1 = from & 0xFF;
        int a2 = (to >> 24) & 0xFF, r2 = (to >> 16) & 0xFF, g2 = (to >> 8) & 0xFF, b2 = to & 0xFF;
        int a = (int) (a1 + (a2 - a1) * progress);
        int r = (int) (r1 + (r2 - r1) * progress);
        int g = (int) (g1 + (g2 - g1) * progress);
        int b = (int) (b1 + (b2 - b1) * progress);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
