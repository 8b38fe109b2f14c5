/*
 * Draws a title as a row of separately animated characters that the user can drag, each pulled
 * back to its rest slot by a damped spring. Every draw call first lays out the row (cached by size
 * and centre), then works out hover and drag, steps the springs, moves a lens that follows the
 * mouse when hovered or sweeps along the row otherwise, and scrambles a few characters in timed
 * bursts. The character nearest the lens, or the one being dragged, fades to the accent colour and
 * gets a dashed box plus a frame with corner squares, particles and a size label. All animation
 * state lives in fields, so draw is meant to be called every frame with that frame's delta.
 */
package com.ralbenia.client.gui.modern;

import com.ralbenia.client.events.RoundedRectShader;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class LexoraTechTitle {

    /**
     * Characters that scrambled glyphs show; scrambled clamps its index so a noise value of
     * exactly 1.0 stays in range.
     */
    private static final String GLITCH_CHARS = "0123456789ABCDEF!#$<>/-_~*";

    private final String title;
    private final Glyph[] glyphs;

    /**
     * sweep accumulates frame time and is never reset; it drives the idle lens path, the scramble
     * timing and the particle cycles.
     */
    private float sweep;
    private float lensX;
    private float frameAlpha;
    /**
     * Index of the glyph being dragged, or -1 when none is.
     */
    private int grabbed = -1; 
    /**
     * Offset between the mouse and the glyph's displacement at grab time, so the glyph keeps its
     * place under the cursor instead of jumping.
     */
    private float grabX, grabY;
    /**
     * Layout cache key; both start at 0 and draw returns early for size <= 0, so the first layout
     * always runs.
     */
    private float lastSize;
    private float lastCenter;

    public LexoraTechTitle(String title) {
        this.title = title;
        // One glyph per char; spaces become blank glyphs that take up width but are never drawn,
        // grabbed or highlighted.
        this.glyphs = new Glyph[title.length()];
        for (int i = 0; i < glyphs.length; i++) {
            glyphs[i] = new Glyph(title.substring(i, i + 1), i);
        }
    }

    public void draw(class_332 context, float centerX, float centerY, float size, float scale,
                     int mouseX, int mouseY, boolean mouseDown, boolean mousePressed,
                     float frameDelta, boolean isDarkMode, int accentColor, float opacity) {
        // Also guards the glyphs[0] and glyphs[length - 1] reads below against an empty title.
        if (size <= 0 || opacity <= 0.01f || glyphs.length == 0) return;
        layout(centerX, size);

        float rowLeft = glyphs[0].x;
        float rowRight = glyphs[glyphs.length - 1].x + glyphs[glyphs.length - 1].width;
        // Below size 12 the hit area is the row plus 4 px on each side, spanning centerY to
        // centerY + size; otherwise it adds 15*scale on each side and extends size*0.65 + 17*scale
        // above and below centerY.
        boolean hovered = size < 12.0f 
                ? mouseX >= rowLeft - 4 && mouseX <= rowRight + 4 && mouseY >= centerY - 2 && mouseY <= centerY + size + 2
                : mouseX >= rowLeft - 15 * scale && mouseX <= rowRight + 15 * scale
                        && mouseY >= centerY - size * 0.65f - 17 * scale
                        && mouseY <= centerY + size * 0.65f + 17 * scale;

        // mousePressed starts a grab only inside the hit area, while mouseDown keeps it; nearest
        // skips blank glyphs and returns -1 if every glyph is blank.
        if (mousePressed && hovered) {
            int nearest = nearest(mouseX);
            if (nearest >= 0) {
                grabbed = nearest;
                grabX = mouseX - glyphs[nearest].dx;
                grabY = mouseY - glyphs[nearest].dy;
            }
        }
        // Releasing clears the grab before the follow step, so the released glyph joins the spring
        // loop in the same frame.
        if (!mouseDown) grabbed = -1;

        if (grabbed >= 0 && grabbed < glyphs.length) {
            Glyph grabbedGlyph = glyphs[grabbed];
            // Exponential smoothing with time constant 0.03: at frameDelta 0.016 each frame closes
            // about 41% of the gap to the cursor target.
            grabbedGlyph.dx += (mouseX - grabX - grabbedGlyph.dx)
                    * (1 - (float) Math.exp(-frameDelta / 0.03f));
            grabbedGlyph.dy += (mouseY - grabY - grabbedGlyph.dy)
                    * (1 - (float) Math.exp(-frameDelta / 0.03f));
            // Velocity is zeroed so that on release the spring starts from rest rather than
            // flinging the glyph.
            grabbedGlyph.vx = grabbedGlyph.vy = 0;
        }

        for (int i = 0; i < glyphs.length; i++) {
            if (i == grabbed) continue;
            Glyph glyph = glyphs[i];
            // The step is capped at 0.03: above about 0.059 this explicit step is unstable, so a
            // slow frame slows the spring down instead of throwing the glyph away.
            float dt = Math.min(frameDelta, 0.03f);
            // Spring stiffness 340 and damping 24 give a damping ratio of about 24 / (2*sqrt(340))
            // = 0.65, so a released glyph overshoots a little before it settles. Velocity is
            // updated before position.
            glyph.vx += (-340f * glyph.dx - 24f * glyph.vx) * dt;
            glyph.vy += (-340f * glyph.dy - 24f * glyph.vy) * dt;
            glyph.dx += glyph.vx * dt;
            glyph.dy += glyph.vy * dt;
            // Snapping tiny motion to exactly zero lets the glyph settle fully and stay under the
            // 1.2 tether threshold below.
            if (Math.abs(glyph.dx) + Math.abs(glyph.dy) + Math.abs(glyph.vx) + Math.abs(glyph.vy) < 0.05f) {
                glyph.dx = glyph.dy = glyph.vx = glyph.vy = 0;
            }
        }

        sweep += frameDelta;
        // When idle the lens eases from rowLeft to rowRight and back on a cosine, one full cycle
        // every 2*pi/0.5, about 12.6 units of sweep.
        float targetLensX = hovered
                ? mouseX
                : rowLeft + (rowRight - rowLeft) * (0.5f - 0.5f * (float) Math.cos(sweep * 0.5f));
        // The lens catches up faster while hovered (time constant 0.06) than while sweeping
        // (0.22).
        lensX += (targetLensX - lensX)
                * (1 - (float) Math.exp(-frameDelta / (hovered ? 0.06f : 0.22f)));
        int nearestIndex = grabbed >= 0 ? grabbed : nearest(lensX);
        // frameAlpha only rises toward 1, giving the frame a one-time fade-in after construction.
        frameAlpha += (1 - frameAlpha) * (1 - (float) Math.exp(-frameDelta / 0.1f));

        // Base text colour follows the theme; highlight uses the accent, with a fallback if none is set
        int offWhiteAdaptive = isDarkMode ? 0xFFFFFFFF : 0xFF141416; 
        // The accent counts as unset when its RGB bits are all zero, whatever its alpha is, so
        // opaque black also gets the theme fallback.
        int resolvedAccent = (accentColor & 0xFFFFFF) != 0 ? accentColor : (isDarkMode ? 0xFF99D6EA : 0xFF3D68D6);

        for (int i = 0; i < glyphs.length; i++) {
            Glyph glyph = glyphs[i];
            if (glyph.text.isBlank()) continue;

            glyph.display = scrambled(glyph, sweep);
            // A scrambled character may differ in width, so only then is it measured again.
            glyph.drawnWidth = glyph.display.equals(glyph.text)
                    ? glyph.width
                    : ModernClickGui.SFUI.getWidth(glyph.display, size);

            // The drawn character is centred in its rest slot, so a wider glitch character does
            // not push its neighbours; while scrambled it also jitters by up to ±0.6 in x and ±0.4
            // in y, with the jitter changing 35 times per unit of sweep.
            float drawnX = glyph.x + glyph.dx + (glyph.width - glyph.drawnWidth) * 0.5f;
            float drawnY = centerY + glyph.dy;
            if (!glyph.display.equals(glyph.text)) {
                drawnX += (noise((int) (sweep * 35), glyph.index, 13) - 0.5f) * 1.2f;
                drawnY += (noise((int) (sweep * 35), glyph.index, 29) - 0.5f) * 0.8f;
            }

            boolean lens = i == nearestIndex;
            // highlight eases between 0 and 1 with time constant 0.09, so the colour and box fade
            // as the lens moves on.
            glyph.highlight += ((lens ? 1 : 0) - glyph.highlight)
                    * (1 - (float) Math.exp(-frameDelta / 0.09f));

            int color = interpolateColor(offWhiteAdaptive, highlightColor(resolvedAccent), glyph.highlight);
            // A glyph with no highlight draws at 65% of opacity and a fully highlighted one at
            // 100%.
            int drawColor = withAlpha(color, opacity * (1f - 0.35f * (1f - glyph.highlight)));

            // While displaced: faint copy at the rest position plus a tether line to the glyph
            if (Math.abs(glyph.dx) + Math.abs(glyph.dy) > 1.2f) {
                ModernClickGui.SFUI.draw(context, glyph.text, glyph.x, centerY, size,
                        withAlpha(offWhiteAdaptive, opacity * 0.25f));
                drawLine(context, glyph.x + glyph.width * 0.5f, centerY + size * 0.4f,
                        glyph.x + glyph.width * 0.5f + glyph.dx,
                        centerY + size * 0.4f + glyph.dy,
                        Math.max(0.6f, scale), withAlpha(resolvedAccent, opacity * 0.5f));
            }

            ModernClickGui.SFUI.draw(context, glyph.display, drawnX, drawnY, size, drawColor);

            // Dashed box around the highlighted glyph
            if (glyph.highlight > 0.03f && size >= 12.0f) {
                float alpha = glyph.highlight * opacity;
                float framePadX = 2.5f * scale;
                float framePadTop = 1.0f * scale;
                // The box follows the drawn character, which is centred in the slot.
                float frameX = glyph.x + glyph.dx + (glyph.width - glyph.drawnWidth) * 0.5f - framePadX;
                float frameY = centerY + glyph.dy - framePadTop;
                float frameW = glyph.drawnWidth + framePadX * 2f;
                float frameH = size + framePadTop * 2f;

                // Dashes are 3.5*scale long with 2*scale gaps.
                dashedBox(context, frameX, frameY, frameW, frameH, 3.5f * scale, 2.0f * scale, Math.max(0.6f, scale),
                        withAlpha(resolvedAccent, alpha * 0.65f));
            }
        }

        // Same size >= 12 limit as the dashed box, so small titles show only colour changes.
        if (nearestIndex >= 0 && nearestIndex < glyphs.length && frameAlpha > 0.01f && size >= 12.0f) {
            drawFrame(context, glyphs[nearestIndex], centerY, size, scale, frameAlpha * opacity, sweep, isDarkMode, resolvedAccent);
        }
    }

    private static int highlightColor(int accent) {
        return accent;
    }

    /**
     * Skips work while size and centre are exactly unchanged. Otherwise it measures each glyph
     * (blank ones get 0.35*size), adds a 1-unit gap between glyphs and centres the row: widths 10,
     * 4 and 10 give 24 + 2 = 26, so the row starts at center - 13.
     */
    private void layout(float center, float size) {
        if (size == lastSize && center == lastCenter) return;
        lastSize = size;
        lastCenter = center;

        float gap = 1.0f;
        float total = 0;
        for (Glyph glyph : glyphs) {
            glyph.width = glyph.text.isBlank() ? size * 0.35f
                    : ModernClickGui.SFUI.getWidth(glyph.text, size);
            total += glyph.width;
        }
        total += gap * (glyphs.length - 1);
        float x = center - total * 0.5f;
        for (Glyph glyph : glyphs) {
            glyph.x = x;
            x += glyph.width + gap;
        }
        // Starts the lens at the row centre on the first layout instead of at x=0; after that a
        // non-zero lensX is kept.
        if (lensX == 0) lensX = center;
    }

    /**
     * Distance is zero anywhere inside a glyph's displaced span; with strict < a tie keeps the
     * lower index, and -1 means every glyph is blank.
     */
    private int nearest(float x) {
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < glyphs.length; i++) {
            Glyph glyph = glyphs[i];
            if (glyph.text.isBlank()) continue;
            float left = glyph.x + glyph.dx;
            float right = left + glyph.width;
            float distance = x < left ? left - x : x > right ? x - right : 0;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    private void drawFrame(class_332 context, Glyph glyph, float centerY, float size,
                           float scale, float a, float time, boolean isDarkMode, int accent) {
        // The frame surrounds the glyph's displaced position with 5*scale padding on each side and
        // 3*scale above and below, and is wide enough for either the rest or the drawn width.
        float frameX = glyph.x + glyph.dx - 5 * scale;
        float frameY = centerY + glyph.dy - 3 * scale;
        float frameW = Math.max(glyph.width, glyph.drawnWidth) + 10 * scale;
        float frameH = size + 6 * scale;

        // Frame outline in the accent colour
        int frameColor = withAlpha(accent, 0.45f * a);
        RoundedRectShader.drawOutline(context, frameX, frameY, frameW, frameH, 0.0f,
                Math.max(0.6f, scale * 0.8f), frameColor);

        float bracket = 2.0f * scale;
        int bracketColor = withAlpha(accent, 0.9f * a);
        // Four squares centred on the frame corners.
        fillRect(context, frameX - bracket * 0.5f, frameY - bracket * 0.5f, bracket, bracket, bracketColor);
        fillRect(context, frameX + frameW - bracket * 0.5f, frameY - bracket * 0.5f, bracket, bracket, bracketColor);
        fillRect(context, frameX + frameW - bracket * 0.5f, frameY + frameH - bracket * 0.5f, bracket, bracket, bracketColor);
        fillRect(context, frameX - bracket * 0.5f, frameY + frameH - bracket * 0.5f, bracket, bracket, bracketColor);

        // Short-lived particles spawned along the frame perimeter, pushed outward
        int seed = glyph.index + 1;
        float perimeter = 2 * (frameW + frameH);
        for (int particleIndex = 0; particleIndex < 10; particleIndex++) {
            // Each of the 10 particles has its own period of 0.6 to 1.8 and its own phase; the
            // integer part of life picks a new spot on the perimeter each cycle, and the particle
            // is shown only in the first 75% of a cycle, fading as it goes.
            float life = time / (0.6f + noise(seed, particleIndex, 11) * 1.2f)
                    + noise(seed, particleIndex, 17);
            float lifeFraction = life - (float) Math.floor(life);
            if (lifeFraction > 0.75f) continue;

            float[] point = point(frameX, frameY, frameW, frameH,
                    noise(seed, particleIndex, (int) life) * perimeter);
            // point also returns the outward direction, along which the particle is pushed 2 to 8
            // units times scale.
            float offset = (2 + noise(seed, particleIndex, 29) * 6) * scale;
            float px = point[0] + point[2] * offset;
            float py = point[1] + point[3] * offset;
            // Particles 0, 4 and 8 are drawn larger.
            float pSize = (particleIndex % 4 == 0 ? 1.8f : 1) * scale;
            fillRect(context, px, py, pSize, pSize,
                    withAlpha(accent, a * (1f - lifeFraction) * 0.7f));
        }

        // For glyph "A" drawn 9.6 wide at size 24 the label reads "A 10x24".
        String metric = glyph.display + " " + Math.round(glyph.drawnWidth) + "x" + Math.round(size);
        float metricWidth = ModernClickGui.SFUI.getWidth(metric, 6.0f * scale);
        
        // Size label above the frame, coloured for the current theme
        int metricColor = withAlpha(isDarkMode ? 0xFFE0E0E0 : 0xFF222224, a * 0.8f);
        ModernClickGui.SFUI.draw(context, metric, frameX + (frameW - metricWidth) * 0.5f,
                frameY - 7.5f * scale, 6.0f * scale, metricColor);
    }

    /**
     * Time is split into 1.25-long windows, and a burst runs for local times in [0, 0.38) and
     * (0.7, 0.85). Per window, 2 to 7 glyphs are picked: the ones whose noise score ranks lowest
     * among the non-space characters, with ties going to the lower index. Outside a burst, or for
     * a glyph not picked, the real character is returned.
     */
    private String scrambled(Glyph glyph, float time) {
        final float hold = 1.25f;
        int step = (int) (time / hold);
        float local = time - step * hold;
        float burst = local < 0.38f || (local > 0.7f && local < 0.85f) ? local : -1;
        if (burst < 0) return glyph.text;

        int scramble = 2 + (int) (noise(step, 37, 11) * 5);
        float selection = noise(step, glyph.index, 42);
        int rank = 0;
        for (int i = 0; i < title.length(); i++) {
            if (title.charAt(i) == ' ' || i == glyph.index) continue;
            float otherSelection = noise(step, i, 42);
            if (otherSelection < selection || (otherSelection == selection && i < glyph.index)) rank++;
        }
        if (rank >= scramble) return glyph.text;

        // Within a burst the glitch character changes every 0.035.
        int burstStep = (int) (burst / 0.035f);
        int index = Math.min(GLITCH_CHARS.length() - 1,
                (int) (noise(step * 67 + burstStep, glyph.index, 91) * GLITCH_CHARS.length()));
        return GLITCH_CHARS.substring(index, index + 1);
    }

    /**
     * Walks the rectangle clockwise from the top-left corner along top, right, bottom, then left,
     * and returns {x, y, outwardX, outwardY}; distances past the bottom edge land on the left
     * side.
     */
    private static float[] point(float x, float y, float w, float h, float distance) {
        if (distance < w) return new float[] {x + distance, y, 0, -1};
        distance -= w;
        if (distance < h) return new float[] {x + w, y + distance, 1, 0};
        distance -= h;
        if (distance < w) return new float[] {x + w - distance, y + h, 0, 1};
        distance -= w;
        return new float[] {x, y + h - distance, -1, 0};
    }

    /**
     * Dashes along each edge are cut to the remaining edge length; corner dashes from adjacent
     * edges overlap.
     */
    private void dashedBox(class_332 context, float x, float y, float w, float h,
                           float dash, float gap, float thickness, int color) {
        for (float pos = 0; pos < w; pos += dash + gap) {
            float length = Math.min(dash, w - pos);
            fillRect(context, x + pos, y, length, thickness, color);
            fillRect(context, x + pos, y + h - thickness, length, thickness, color);
        }
        for (float pos = 0; pos < h; pos += dash + gap) {
            float length = Math.min(dash, h - pos);
            fillRect(context, x, y + pos, thickness, length, color);
            fillRect(context, x + w - thickness, y + pos, thickness, length, color);
        }
    }

    /**
     * Stamps a square at both ends and about every 2 units between them; a near-zero length draws
     * nothing.
     */
    private void drawLine(class_332 context, float x1, float y1, float x2, float y2,
                          float thickness, int color) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        if (length <= 0.001f) return;
        int steps = Math.max(1, (int) (length / 2.0f));
        for (int i = 0; i <= steps; i++) {
            float t = i / (float) steps;
            float px = x1 + dx * t;
            float py = y1 + dy * t;
            fillRect(context, px - thickness * 0.5f, py - thickness * 0.5f, thickness, thickness, color);
        }
    }

    /**
     * Truncates the float corners to ints and skips empty or negative sizes.
     */
    private void fillRect(class_332 context, float x, float y, float w, float h, int color) {
        if (w <= 0 || h <= 0) return;
        context.method_25294((int) x, (int) y, (int) (x + w), (int) (y + h), color);
    }

    /**
     * Deterministic hash of three ints mapped to [0, 1]: the same inputs always give the same
     * value, which keeps the jitter, scramble picks and particles repeatable for a given time.
     */
    private static float noise(int x, int y, int seed) {
        int h = x * 73856093 ^ y * 19349663 ^ seed * 83492791;
        h ^= h >>> 16;
        return (h & 0x7FFFFFFF) / (float) 0x7FFFFFFF;
    }

    /**
     * Replaces any existing alpha with the clamped fraction times 255, rounded; 0.5 gives 128.
     */
    private static int withAlpha(int color, float scale) {
        int alpha = Math.round(Math.max(0.0f, Math.min(1.0f, scale)) * 255.0f);
        return (alpha << 24) | (color & 0xFFFFFF);
    }

    /**
     * Linear blend per channel, truncated toward zero, with fraction clamped to [0, 1].
     */
    private static int interpolateColor(int color1, int color2, float fraction) {
        fraction = Math.max(0.0f, Math.min(1.0f, fraction));
        int a1 = (color1 >> 24) & 0xFF;
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;
        int a2 = (color2 >> 24) & 0xFF;
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;
        int a = (int)(a1 + (a2 - a1) * fraction);
        int r = (int)(r1 + (r2 - r1) * fraction);
        int g = (int)(g1 + (g2 - g1) * fraction);
        int b = (int)(b1 + (b2 - b1) * fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Per-character state: x and width from layout, display and drawnWidth from scrambling, dx and
     * dy as drag or spring displacement, vx and vy as spring velocity, and highlight as a 0..1
     * blend.
     */
    @Environment(EnvType.CLIENT)
    private static final class Glyph {
        final String text;
        final int index;
        String display;
        float x, width, drawnWidth, dx, dy, vx, vy, highlight;

        Glyph(String text, int index) {
            this.text = text;
            this.display = text;
            this.index = index;
        }
    }
}
