/*
 * Parses the world-draw lines of a console dump into records holding the pipeline name and the
 * vertex centre, and checks a draw's horizontal distance from a point.
 */
package com.ralbenia.client;

import java.util.List;
import java.util.regex.Pattern;

/**
 * The world draws printed by the console's "show draws": pipeline and the centre of the vertices.
 */
public record WorldDraws(String pipeline, double x, double y, double z) {
    /**
     * The pipeline is the last non-space token before "indices=". The three numbers after "at" are
     * x, y and z; they may have a minus sign and a decimal point but no exponent.
     */
    private static final Pattern DRAW = Pattern.compile(
            "draw .* (\\S+) indices=\\d+ .* at (-?[\\d.]+) (-?[\\d.]+) (-?[\\d.]+) size");

    public static List<WorldDraws> of(String shown) {
        return DRAW.matcher(shown).results().map(m -> new WorldDraws(m.group(1), Double.parseDouble(m.group(2)),
                Double.parseDouble(m.group(3)), Double.parseDouble(m.group(4)))).toList();
    }

    /** Within the given horizontal distance of the point. */
    public boolean near(double px, double pz, double distance) {
        // y is ignored. A draw at x 3, z 4 is 5 from the origin, so near(0, 0, 5) is true.
        return Math.hypot(x - px, z - pz) <= distance;
    }
}
