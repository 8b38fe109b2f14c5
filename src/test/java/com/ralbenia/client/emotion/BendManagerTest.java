/*
 * Checks that a bend set through BendManager changes the vertices a model part emits. The test
 * first reruns itself under the launcher's class loader through TestClient.woven. There it builds
 * one arm box and records vertex positions through a consumer that keeps only positions. It then
 * compares the straight, bent and reset outputs. mean averages the vertices lying on one
 * coordinate plane, which locates the ends of the bent arm.
 */
package com.ralbenia.client.emotion;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralbenia.client.TestClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;

import org.junit.jupiter.api.Test;

/**
 * A limb with a bend set in BendManager is drawn bent through MixinModelPart: the part is drawn
 * in the launcher's class loader, where the mixins are woven in.
 */
class BendManagerTest {
    @Test
    void aBentLimbIsDrawnBentAndStraightAgainWithoutTheBend() throws Exception {
        // In the test's own loader, woven runs this method again in the launcher's loader and
        // returns true, so the body runs only once, in the woven copy.
        if (TestClient.woven(this)) return;
        class_630 arm = new class_630(List.of(new class_630.class_628(0, 0, -2, 0, -2, 4, 12, 4, 64, 64)), Map.of());
        float[] straight = vertices(arm);
        BendManager.setBend(arm, (float) (Math.PI / 2));
        float[] bent = vertices(arm);
        BendManager.setBend(arm, 0);
        assertEquals(24, straight.length / 3, "straight: six faces of four vertices");
        assertEquals(40, bent.length / 3, "bent: the four sides split in two at mid-height");
        // The reset output must match the straight one to within 1e-6, so a zero bend leaves no
        // trace.
        assertArrayEquals(straight, vertices(arm), 1e-6f, "the bend set back to 0 draws it straight");
        // The arm, 12 px long, bent a quarter turn about its middle (6 px): its far end turns to
        // face +Z, 6 px out, and its near end stays at the pivot.
        assertArrayEquals(new float[] {0, 6 / 16f, 6 / 16f}, mean(bent, 2, 6 / 16f), 1e-4f);
        // Vertices at y 0 average to the origin.
        assertArrayEquals(new float[] {0, 0, 0}, mean(bent, 1, 0), 1e-4f);
    }

    /** The mean of the vertices whose coordinate axis (0 x, 1 y, 2 z) is at the value. */
    private static float[] mean(float[] v, int axis, float at) {
        // Sums x, y and z over the vertices whose chosen axis is within 1e-4 of the value, then
        // divides by their count. With no match, n is 0 and every component comes out NaN.
        float[] sum = new float[3];
        int n = 0;
        for (int i = 0; i < v.length; i += 3) {
            if (Math.abs(v[i + axis] - at) > 1e-4f) continue;
            for (int k = 0; k < 3; k++) sum[k] += v[i + k];
            n++;
        }
        for (int k = 0; k < 3; k++) sum[k] /= n;
        return sum;
    }

    /**
     * The part is rendered with a fresh matrix stack. The consumer records each position as three
     * floats, and its other calls return the consumer and keep nothing.
     */
    private static float[] vertices(class_630 part) {
        List<Float> out = new ArrayList<>();
        part.render(new class_4587(), new class_4588() {
            @Override public class_4588 method_22912(float x, float y, float z) { out.add(x); out.add(y); out.add(z); return this; }
            @Override public class_4588 method_39415(int argb) { return this; }
            @Override public class_4588 method_22913(float u, float v) { return this; }
            @Override public class_4588 method_22922(int uv) { return this; }
            @Override public class_4588 method_22916(int uv) { return this; }
            @Override public class_4588 method_22914(float x, float y, float z) { return this; }
        }, 0xF000F0, 0, -1);
        // The positions are copied into a float array of three entries per vertex in emission
        // order, so two renders can be compared element by element.
        float[] v = new float[out.size()];
        for (int i = 0; i < v.length; i++) v[i] = out.get(i);
        return v;
    }
}
