// Stand-in for Minecraft's VertexConsumer (intermediary class_4588).
package net.minecraft;

public interface class_4588 {
    /** vertex */
    class_4588 method_22912(float x, float y, float z);

    /** color */
    class_4588 method_39415(int argb);

    /** texture */
    class_4588 method_22913(float u, float v);
}
