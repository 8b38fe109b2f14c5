// Stand-in for Minecraft's ScreenRect (intermediary class_8030).
package net.minecraft;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

public record class_8030(int left, int top, int width, int height) {
    /** transformEachVertex: the box around the rectangle's corners after the pose. */
    public class_8030 method_71523(Matrix3x2f pose) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            Vector2f v = pose.transformPosition(new Vector2f(left + (i & 1) * width, top + (i >> 1) * height));
            minX = Math.min(minX, v.x); minY = Math.min(minY, v.y);
            maxX = Math.max(maxX, v.x); maxY = Math.max(maxY, v.y);
        }
        int x = (int) Math.floor(minX), y = (int) Math.floor(minY);
        return new class_8030(x, y, (int) Math.ceil(maxX) - x, (int) Math.ceil(maxY) - y);
    }

    /** intersection */
    public class_8030 method_49701(class_8030 o) {
        int x = Math.max(left, o.left), y = Math.max(top, o.top);
        int r = Math.min(left + width, o.left + o.width), b = Math.min(top + height, o.top + o.height);
        return r > x && b > y ? new class_8030(x, y, r - x, b - y) : null;
    }
}
