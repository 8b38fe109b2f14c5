// Stand-in for Minecraft's ItemRenderer (intermediary class_918): the glint helpers and the draw of an item's model,
// here one flat textured square per item.
package net.minecraft;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_918 {
    /** getGlintRenderLayers: the item's layer, plus the glint layer when the item has glint */
    public static List<class_1921> method_72988(class_1921 layer, boolean solid, boolean glint) {
        if (!glint) return List.of(layer);
        return List.of(layer, solid ? class_1921.getGlint() : class_1921.getGlintTranslucent());
    }

    /** getItemGlintConsumer: with glint, the vertices go to the glint layer and the item's layer */
    public static class_4588 method_23181(class_4597 provider, class_1921 layer, boolean solid, boolean glint) {
        if (!glint) return provider.method_73477(layer);
        class_4588 a = provider.method_73477(solid ? class_1921.getGlint() : class_1921.getGlintTranslucent());
        class_4588 b = provider.method_73477(layer);
        return new class_4588() {
            @Override public class_4588 method_22912(float x, float y, float z) { a.method_22912(x, y, z); b.method_22912(x, y, z); return this; }
            @Override public class_4588 method_39415(int argb) { a.method_39415(argb); b.method_39415(argb); return this; }
            @Override public class_4588 method_22913(float u, float v) { a.method_22913(u, v); b.method_22913(u, v); return this; }
            @Override public class_4588 method_22922(int uv) { a.method_22922(uv); b.method_22922(uv); return this; }
            @Override public class_4588 method_22916(int uv) { a.method_22916(uv); b.method_22916(uv); return this; }
            @Override public class_4588 method_22914(float x, float y, float z) { a.method_22914(x, y, z); b.method_22914(x, y, z); return this; }
        };
    }

    /** renderItem (yarn): the item's quads, through the glint consumer */
    public static void renderItem(class_4587 matrices, class_4597 provider, int light, int overlay, class_1921 layer, boolean glint) {
        class_4588 vertices = method_23181(provider, layer, true, glint);
        Matrix4f m = matrices.method_23760().method_23761();
        Vector3f n = matrices.method_23760().method_23762().transform(new Vector3f(0, 0, 1));
        // Draws one flat square per item, where the game draws the quads of the item's model.
        float[][] corners = {{-0.5F, -0.5F, 0, 1}, {0.5F, -0.5F, 1, 1}, {0.5F, 0.5F, 1, 0}, {-0.5F, 0.5F, 0, 0}};
        for (float[] c : corners) {
            Vector3f p = m.transformPosition(c[0], c[1], 0, new Vector3f());
            vertices.method_23919(p.x, p.y, p.z, -1, c[2], c[3], overlay, light, n.x, n.y, n.z);
        }
    }
}
