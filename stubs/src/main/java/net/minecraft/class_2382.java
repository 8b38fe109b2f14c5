// Stand-in for Minecraft's Vec3i (intermediary class_2382): integer coordinates, equal when they are.
package net.minecraft;

public class class_2382 {
    int x;
    int y;
    int z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public int method_10263() { return x; }

    /** getY */
    public int method_10264() { return y; }

    /** getZ */
    public int method_10260() { return z; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2382 v && v.x == x && v.y == y && v.z == z;
    }

    @Override public int hashCode() { return (y + z * 31) * 31 + x; }

    /**
     * Prints "x y z", where the game prints the x=, y=, z= fields inside braces.
     */
    @Override public String toString() { return x + " " + y + " " + z; }
}
