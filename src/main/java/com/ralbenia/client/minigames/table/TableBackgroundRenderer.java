/*
 * Draws a table background entirely from rounded-rect primitives, back to front, so each later
 * call paints over the earlier ones. The order is an outer wooden frame with a gradient and a
 * bevel line, then four brass corner caps, then an inset felt surface. The felt gets a checkered
 * darker pattern, a soft cushion shadow and a faint gold trim. Every colour goes through
 * applyAlpha, so one alpha value fades the whole table at once. renderBilliardTable is only
 * another entry point to the same drawing.
 */
package com.ralbenia.client.minigames.table;

import com.ralbenia.client.events.RoundedRectShader;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class TableBackgroundRenderer {

        /**
         * Returns without drawing when either side is 10 or less. The felt is inset 18 on every
         * side, so it appears only when w and h both exceed 46. For example, w=200 and h=120 give
         * a 164x84 felt at (x+18, y+18).
         */
        public static void renderWoodenTable(class_332 context, float x, float y, float w, float h, float alpha) {
                if (w <= 10 || h <= 10)
                        return;

                int woodOuter = applyAlpha(0xFF38180A, alpha);
                int woodHighlight = applyAlpha(0xFF6B3514, alpha);
                int woodShadow = applyAlpha(0xFF3D1B0B, alpha);
                int woodBevel = applyAlpha(0xFF8A461C, alpha);

                // The fill, the gradient inset by 1.5 and the outline inset by 2.5 use radii 16,
                // 15 and 14. Each radius shrinks with its inset, so the three curves stay
                // concentric.
                RoundedRectShader.draw(context, x, y, w, h, 16.0f, woodOuter);
                RoundedRectShader.drawVerticalGradient(context, x + 1.5f, y + 1.5f, w - 3.0f, h - 3.0f, 15.0f,
                                woodHighlight, woodShadow);
                RoundedRectShader.drawOutline(context, x + 2.5f, y + 2.5f, w - 5.0f, h - 5.0f, 14.0f, 1.0f, woodBevel);

                // The caps are drawn before the felt. Caps span from x+3 to x+27, and the felt
                // starts at x+18, so the felt covers the inner 9 px of each cap.
                renderCornerBrackets(context, x, y, w, h, alpha);

                float railThick = 18.0f;
                float feltX = x + railThick;
                float feltY = y + railThick;
                float feltW = w - (railThick * 2);
                float feltH = h - (railThick * 2);

                if (feltW > 10 && feltH > 10) {
                        int feltBase = applyAlpha(0xFF155731, alpha);
                        int feltEdge = applyAlpha(0xFF104426, alpha);
                        RoundedRectShader.drawVerticalGradient(context, feltX, feltY, feltW, feltH, 8.0f, feltBase,
                                        feltEdge);
                        // The grid is drawn after the base gradient and before both outlines, so
                        // the shadow and trim lie on top of the pattern.
                        renderFeltGrid(context, feltX, feltY, feltW, feltH, alpha);
                        int cushionShadow = applyAlpha(0x6004140A, alpha);
                        RoundedRectShader.drawOutline(context, feltX, feltY, feltW, feltH, 8.0f, 3.0f, cushionShadow);
                        int goldTrim = applyAlpha(0x28D4AF37, alpha);
                        RoundedRectShader.drawOutline(context, feltX + 2, feltY + 2, feltW - 4, feltH - 4, 7.0f, 1.0f,
                                        goldTrim);
                }
        }

        private static void renderCornerBrackets(class_332 context, float x, float y, float w, float h, float alpha) {
                float capSize = 24.0f;
                int brassBase = applyAlpha(0xFFB8860B, alpha);
                int brassRim = applyAlpha(0xFFD4AF37, alpha);
                int rivetCol = applyAlpha(0xFFFFE082, alpha);

                // Each cap sits 3 px in from its two nearest edges. The right and bottom positions
                // also subtract capSize so the cap stays inside the frame.
                drawCornerBracket(context, x + 3, y + 3, capSize, brassBase, brassRim, rivetCol);
                drawCornerBracket(context, x + w - capSize - 3, y + 3, capSize, brassBase, brassRim, rivetCol);
                drawCornerBracket(context, x + 3, y + h - capSize - 3, capSize, brassBase, brassRim, rivetCol);
                drawCornerBracket(context, x + w - capSize - 3, y + h - capSize - 3, capSize, brassBase, brassRim,
                                rivetCol);
        }

        /**
         * The rivets are 2.5 px dots with radius 1.25, so they are round. size - 6.5 equals size -
         * 4 - 2.5, which puts the right and bottom rivets 4 px from those edges and mirrors the
         * left and top ones.
         */
        private static void drawCornerBracket(class_332 context, float cx, float cy, float size, int baseCol,
                        int rimCol, int rivetCol) {
                RoundedRectShader.draw(context, cx, cy, size, size, 8.0f, baseCol);
                RoundedRectShader.drawOutline(context, cx, cy, size, size, 8.0f, 1.0f, rimCol);
                float rivetSz = 2.5f;
                RoundedRectShader.draw(context, cx + 4, cy + 4, rivetSz, rivetSz, 1.25f, rivetCol);
                RoundedRectShader.draw(context, cx + size - 6.5f, cy + 4, rivetSz, rivetSz, 1.25f, rivetCol);
                RoundedRectShader.draw(context, cx + 4, cy + size - 6.5f, rivetSz, rivetSz, 1.25f, rivetCol);
                RoundedRectShader.draw(context, cx + size - 6.5f, cy + size - 6.5f, rivetSz, rivetSz, 1.25f, rivetCol);
        }

        /**
         * Shades only the cells where (c + r) is even, giving a checkerboard. The last row and
         * column are stretched to reach the felt edge. For fw=164, cols=6 and the last column
         * starts at fx+120 with width 44. When the felt is narrower or shorter than 24, cols or
         * rows is 0 and nothing is drawn.
         */
        private static void renderFeltGrid(class_332 context, float fx, float fy, float fw, float fh, float alpha) {
                float gridSz = 24.0f;
                int darkPattern = applyAlpha(0x18092B18, alpha);
                int cols = (int) (fw / gridSz);
                int rows = (int) (fh / gridSz);

                for (int r = 0; r < rows; r++) {
                        float py = fy + (r * gridSz);
                        float ph = (r == rows - 1) ? (fy + fh - py) : gridSz;

                        for (int c = 0; c < cols; c++) {
                                if ((c + r) % 2 == 0) {
                                        float px = fx + (c * gridSz);
                                        float pw = (c == cols - 1) ? (fx + fw - px) : gridSz;
                                        RoundedRectShader.draw(context, px, py, pw, ph, 0.0f, darkPattern);
                                }
                        }
                }
        }

        public static void renderBilliardTable(class_332 context, float x, float y, float w, float h, float alpha) {
                renderWoodenTable(context, x, y, w, h, alpha);
        }

        /**
         * Multiplies the colour's own alpha byte by alpha and keeps its RGB bits, truncating the
         * result. For example, 0x28 (40) at 0.5 becomes 20 (0x14). Alpha values between 0 and 1
         * keep the byte within 0..255.
         */
        private static int applyAlpha(int color, float alpha) {
                int scaledAlpha = (int) (((color >> 24) & 0xFF) * alpha);
                return (scaledAlpha << 24) | (color & 0x00FFFFFF);
        }
}
