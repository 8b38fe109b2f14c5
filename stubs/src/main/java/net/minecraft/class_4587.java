// Stand-in for Minecraft's MatrixStack (intermediary class_4587): a stack of position and normal matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() { stack.addLast(new class_4665(new Matrix4f(), new Matrix3f())); }

    /** push */
    public void method_22903() {
        class_4665 top = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(top.position), new Matrix3f(top.normal)));
    }

    /** pop */
    public void method_22909() { stack.removeLast(); }

    /** peek */
    public class_4665 method_23760() { return stack.getLast(); }

    /** A stack holding a copy of this one's top entry (stand-in: what a render command keeps). */
    public class_4587 copyTop() {
        class_4587 copy = new class_4587();
        copy.stack.clear();
        copy.stack.addLast(new class_4665(new Matrix4f(method_23760().position), new Matrix3f(method_23760().normal)));
        return copy;
    }

    /** translate */
    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }

    /** translate */
    public void method_46416(float x, float y, float z) { stack.getLast().position.translate(x, y, z); }

    /** scale: the normals keep their direction (the inverse scale, normalised later). */
    public void method_22905(float x, float y, float z) {
        class_4665 top = stack.getLast();
        top.position.scale(x, y, z);
        // Uniform scales also shrink the normals here (scale(2, 2, 2) halves them), while the game
        // leaves them as they are and only flips signs; a zero factor divides by 1e-6 instead.
        top.normal.scale(Math.signum(x) / Math.max(Math.abs(x), 1e-6f), Math.signum(y) / Math.max(Math.abs(y), 1e-6f),
                Math.signum(z) / Math.max(Math.abs(z), 1e-6f));
    }

    /** multiply */
    public void method_22907(Quaternionfc rotation) {
        class_4665 top = stack.getLast();
        top.position.rotate(rotation);
        top.normal.rotate(rotation);
    }

    /** Entry */
    public static final class class_4665 {
        final Matrix4f position;
        final Matrix3f normal;

        class_4665(Matrix4f position, Matrix3f normal) {
            this.position = position;
            this.normal = normal;
        }

        /** getPositionMatrix */
        public Matrix4f method_23761() { return position; }

        /** getNormalMatrix */
        public Matrix3f method_23762() { return normal; }
    }
}
