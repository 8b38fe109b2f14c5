/*
 * Singleton that passes glass-panel requests on to MirageGlassPipeline.draw, giving it the
 * rectangle, the first corner radius, the wave size raised to at least 8, the tint and the alpha.
 * The second overload merges two rectangles into their shared bounding box and draws one panel.
 */
package com.ralbenia.client.gui.modern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class LiquidGlassPipeline {
    private static final LiquidGlassPipeline INSTANCE = new LiquidGlassPipeline();
    public static LiquidGlassPipeline getInstance() { return INSTANCE; }
    
    public static final float[] NO_CUTS = {0f, 0f, 0f, 0f};

    public void drawGlassBlur(class_332 context, float x, float y, float w, float h,
                              float alpha, float[] radii, float[] cutSizes,
                              int tintColor, float distortion, float waveSize, float edgeLight,
                              float shine) {
        // Null or empty radii give square corners; only the first radius is passed on.
        float rr = radii != null && radii.length > 0 ? radii[0] : 0f;
        MirageGlassPipeline.draw(context, x, y, w, h, rr, Math.max(8f, waveSize), tintColor, alpha);
    }

    // Draws one glass panel covering the bounding box of both rectangles
    public void drawGlassBlur(class_332 context, float x1, float y1, float w1, float h1,
                              float x2, float y2, float w2, float h2,
                              float alpha, float[] radii, float[] cutSizes,
                              int tintColor, float distortion, float waveSize, float edgeLight,
                              float shine, float mergeRadius) {
        // Rectangles (0,0,10,10) and (20,5,10,10) become one panel at (0,0) that is 30 wide and 15
        // tall.
        float nx = Math.min(x1, x2);
        float ny = Math.min(y1, y2);
        float nw = Math.max(x1 + w1, x2 + w2) - nx;
        float nh = Math.max(y1 + h1, y2 + h2) - ny;
        drawGlassBlur(context, nx, ny, nw, nh, alpha, radii, cutSizes, tintColor, distortion, waveSize, edgeLight, shine);
    }
}
