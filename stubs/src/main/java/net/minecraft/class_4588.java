// Stand-in for Minecraft's VertexConsumer (intermediary class_4588).
package net.minecraft;

import org.joml.Matrix4fc;
import org.joml.Vector3f;

public interface class_4588 {
    /** vertex */
    class_4588 method_22912(float x, float y, float z);

    /** color */
    class_4588 method_39415(int argb);

    /** texture */
    class_4588 method_22913(float u, float v);

    /** overlay */
    class_4588 method_22922(int uv);

    /** light */
    class_4588 method_22916(int uv);

    /** light: the packed block and sky light */
    default class_4588 method_60803(int light) { return method_22916(light); }

    /** normal */
    class_4588 method_22914(float x, float y, float z);

    /** lineWidth: consumers whose format has no line width leave it out. */
    default class_4588 method_75298(float width) { return this; }

    /** color */
    default class_4588 method_1336(int red, int green, int blue, int alpha) {
        return method_39415(alpha << 24 | red << 16 | green << 8 | blue);
    }

    /** color */
    default class_4588 method_22915(float red, float green, float blue, float alpha) {
        return method_1336((int) (red * 255.0f), (int) (green * 255.0f), (int) (blue * 255.0f), (int) (alpha * 255.0f));
    }

    /** vertex(matrix, x, y, z) */
    default class_4588 method_22918(Matrix4fc matrix, float x, float y, float z) {
        Vector3f v = matrix.transformPosition(x, y, z, new Vector3f());
        return method_22912(v.x, v.y, v.z);
    }

    /** vertex: a whole entity vertex. */
    default void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light,
                              float normalX, float normalY, float normalZ) {
        method_22912(x, y, z).method_39415(color).method_22913(u, v).method_22922(overlay).method_22916(light)
                .method_22914(normalX, normalY, normalZ);
    }
}
