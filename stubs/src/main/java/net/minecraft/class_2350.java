// Stand-in for Minecraft's Direction (intermediary class_2350), with its Type (class_2353).
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public enum class_2350 {
    /** DOWN */
    field_11033(0, -1, 0),
    /** UP */
    field_11036(0, 1, 0),
    /** NORTH */
    field_11043(0, 0, -1),
    /** SOUTH */
    field_11035(0, 0, 1),
    /** WEST */
    field_11039(-1, 0, 0),
    /** EAST */
    field_11034(1, 0, 0);

    private final int dx;
    private final int dy;
    private final int dz;

    class_2350(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** getOffsetX */
    public int method_10148() { return dx; }

    /** getOffsetY */
    public int method_10164() { return dy; }

    /** getOffsetZ */
    public int method_10165() { return dz; }

    /** Direction.Type */
    public enum class_2353 implements Iterable<class_2350> {
        /** HORIZONTAL */
        field_11062(List.of(field_11043, field_11034, field_11035, field_11039)),
        /** VERTICAL */
        field_11064(List.of(field_11036, field_11033));

        private final List<class_2350> directions;

        class_2353(List<class_2350> directions) { this.directions = directions; }

        @Override public Iterator<class_2350> iterator() { return directions.iterator(); }
    }
}
