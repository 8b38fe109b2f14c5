// Stand-in for Minecraft's BlockPos (intermediary class_2338), with its Mutable (class_2339).
package net.minecraft;

/**
 * toImmutable here always builds a new position, unlike Minecraft, where an immutable BlockPos
 * returns itself and only its Mutable makes a copy.
 */
public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) { super(x, y, z); }

    /** ofFloored: the block a point is in */
    public static class_2338 method_49638(class_2374 pos) {
        return new class_2338((int) Math.floor(pos.method_10216()), (int) Math.floor(pos.method_10214()), (int) Math.floor(pos.method_10215()));
    }

    /** offset */
    public class_2338 method_10093(class_2350 direction) {
        return new class_2338(x + direction.method_10148(), y + direction.method_10164(), z + direction.method_10165());
    }

    /** mutableCopy */
    public class_2339 method_25503() { return new class_2339().method_10103(x, y, z); }

    /** toImmutable */
    public class_2338 method_10062() { return new class_2338(x, y, z); }

    /** BlockPos.Mutable */
    public static class class_2339 extends class_2338 {
        public class_2339() { super(0, 0, 0); }

        /** set */
        public class_2339 method_10103(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        /** set */
        public class_2339 method_10101(class_2382 pos) { return method_10103(pos.x, pos.y, pos.z); }

        /** setY */
        public class_2339 method_33098(int y) {
            this.y = y;
            return this;
        }

        /** move */
        public class_2339 method_10098(class_2350 direction) {
            return method_10103(x + direction.method_10148(), y + direction.method_10164(), z + direction.method_10165());
        }
    }
}
