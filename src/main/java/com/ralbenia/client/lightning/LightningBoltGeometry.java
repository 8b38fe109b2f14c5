/*
 * Builds the ring of jagged bolts drawn around a target. Each bolt is a ten-segment polyline whose
 * points sweep a quarter turn while climbing the target's height, and every segment is emitted
 * through WorldDrawHelper.addThickLine in camera-relative coordinates. Randomness is seeded from
 * the animation step and the bolt index, so the shape holds still between re-rolls.
 */
package com.ralbenia.client.lightning;

import com.ralbenia.client.render.bridge.WorldDrawHelper;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

/**
 * Jagged lightning bolts climbing around a target, as line segments relative to the camera.
 */
@Environment(EnvType.CLIENT)
public final class LightningBoltGeometry {
    /**
     * Ten segments give eleven points per bolt, with t stepping by 0.1 from the feet to the top.
     */
    private static final int SEGMENTS = 10;

    private LightningBoltGeometry() {}

    /**
     * Writes boltCount bolts as LINES vertex pairs. Each bolt climbs from the feet to the top of
     * the target's box over a quarter turn; the ring turns with age and the jags are re-rolled 12
     * times a second. The ring grows from half to full radius with progress, and the jags scale
     * with distortionStrength. Alpha is the colour's alpha times alphaScale and strokeAlphaMult.
     */
    public static void buildStroke(class_4587 matrices, class_287 buffer, class_1309 target, class_4184 camera,
                                   LightningEspColor baseColor, float progress, float age, float alphaScale,
                                   float strokeAlphaMult, float lineWidth, int boltCount, float distortionStrength) {
        class_243 cam = camera.method_71156();
        float cx = (float) (target.method_23317() - cam.field_1352);
        float cy = (float) (target.method_23318() - cam.field_1351);
        float cz = (float) (target.method_23321() - cam.field_1350);
        float height = target.method_17682();
        // Example: a 0.6-wide target gets (0.3 + 0.3) * 0.5 = 0.3 at progress 0 and the full 0.6
        // at progress 1.
        float radius = (target.method_17681() * 0.5f + 0.3f) * (0.5f + 0.5f * progress);
        float jag = 0.12f * distortionStrength;
        float alpha = baseColor.a() * alphaScale * strokeAlphaMult;
        Matrix4f matrix = matrices.method_23760().method_23761();
        // At age 1.0 s the step is 12; every frame within one step reuses the same seeds and so
        // draws the same jags.
        long step = (long) Math.floor(age * 12.0f);

        for (int bolt = 0; bolt < boltCount; bolt++) {
            Random random = new Random(step * 31L + bolt);
            // Bolts are spaced evenly around the ring, for example 3 bolts at 0, 120 and 240
            // degrees, and the whole ring rotates by 1.2 radians a second.
            float start = (float) (bolt * 2.0 * Math.PI / boltCount) + age * 1.2f;
            float px = 0, py = 0, pz = 0;
            for (int i = 0; i <= SEGMENTS; i++) {
                float t = i / (float) SEGMENTS;
                float angle = start + t * (float) Math.PI * 0.5f;
                // The radius wobbles by up to plus or minus jag, the height below by only half
                // that.
                float r = radius + (random.nextFloat() - 0.5f) * 2.0f * jag;
                float x = cx + (float) Math.cos(angle) * r;
                float y = cy + t * height + (random.nextFloat() - 0.5f) * jag;
                float z = cz + (float) Math.sin(angle) * r;
                // The first point only seeds px, py and pz; each later point closes a segment from
                // the previous one.
                if (i > 0) {
                    WorldDrawHelper.addThickLine(buffer, matrix, px, py, pz, x, y, z,
                            baseColor.r(), baseColor.g(), baseColor.b(), alpha, lineWidth);
                }
                px = x;
                py = y;
                pz = z;
            }
        }
    }
}
