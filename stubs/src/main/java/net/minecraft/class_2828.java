// Stand-in for Minecraft's PlayerMoveC2SPacket (intermediary class_2828), with PositionAndOnGround (class_2829).
package net.minecraft;

import java.util.Locale;

public abstract class class_2828 implements class_2596<Object> {
    protected final double x;
    protected final double y;
    protected final double z;

    protected class_2828(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override public String toString() { return String.format(Locale.ROOT, "PlayerMove %.2f %.2f %.2f", x, y, z); }

    /** PositionAndOnGround */
    public static class class_2829 extends class_2828 {
        /**
         * Drops onGround and horizontalCollision, which the game's packet keeps and sends.
         */
        public class_2829(double x, double y, double z, boolean onGround, boolean horizontalCollision) { super(x, y, z); }
    }
}
