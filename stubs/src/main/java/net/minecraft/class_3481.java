// Stand-in for Minecraft's BlockTags (intermediary class_3481).
package net.minecraft;

/**
 * Tag membership is a fixed type test here, not loaded from data packs as in the game.
 */
public final class class_3481 {
    /** LEAVES */
    public static final class_6862<class_2248> field_15503 =
            new class_6862<>(class_2960.method_60655("minecraft", "leaves"), block -> block instanceof class_2397);

    private class_3481() {}
}
