// Stand-in for Minecraft's BipedEntityModel (intermediary class_572): head, body, arms and legs as in the game's
// humanoid model (64x64 texture).
package net.minecraft;

import java.util.List;
import java.util.Map;

public class class_572<S extends class_10034> extends class_3879<S> {
    /** head, body, rightArm, leftArm, rightLeg, leftLeg */
    public final class_630 field_3398, field_3391, field_3401, field_27433, field_3392, field_3397;

    public class_572() { this(0.0F); }

    /** dilation grows each box on every side, as the armour models do */
    public class_572(float dilation) {
        // There is no hat part here, and the left limbs take their own texture areas (32,48 and
        // 16,48) as in the game's player model, not a mirrored copy of the right limbs as in
        // BipedEntityModel.
        super(new class_630(List.of(), Map.of(
                "head", part(0, 0, -4, -8, -4, 8, 8, 8, dilation, 0, 0, 0),
                "body", part(16, 16, -4, 0, -2, 8, 12, 4, dilation, 0, 0, 0),
                "right_arm", part(40, 16, -3, -2, -2, 4, 12, 4, dilation, -5, 2, 0),
                "left_arm", part(32, 48, -1, -2, -2, 4, 12, 4, dilation, 5, 2, 0),
                "right_leg", part(0, 16, -2, 0, -2, 4, 12, 4, dilation, -1.9F, 12, 0),
                "left_leg", part(16, 48, -2, 0, -2, 4, 12, 4, dilation, 1.9F, 12, 0))));
        field_3398 = root.method_32086("head");
        field_3391 = root.method_32086("body");
        field_3401 = root.method_32086("right_arm");
        field_27433 = root.method_32086("left_arm");
        field_3392 = root.method_32086("right_leg");
        field_3397 = root.method_32086("left_leg");
    }

    private static class_630 part(int u, int v, float x, float y, float z, float sx, float sy, float sz, float d,
                                  float px, float py, float pz) {
        class_630 part = new class_630(List.of(new class_630.class_628(u, v, x - d, y - d, z - d, sx + 2 * d, sy + 2 * d, sz + 2 * d, 64, 64)), Map.of());
        part.method_2851(px, py, pz);
        return part;
    }
}
