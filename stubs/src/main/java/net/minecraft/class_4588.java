// Stand-in for Minecraft's VertexConsumer (intermediary class_4588).
package net.minecraft;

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

    /** normal */
    class_4588 method_22914(float x, float y, float z);

    /** vertex: a whole entity vertex. */
    default void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light,
                              float normalX, float normalY, float normalZ) {
        method_22912(x, y, z).method_39415(color).method_22913(u, v).method_22922(overlay).method_22916(light)
                .method_22914(normalX, normalY, normalZ);
    }
}
