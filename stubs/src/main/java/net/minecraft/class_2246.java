// Stand-in for Minecraft's Blocks (intermediary class_2246): the blocks the mod names and those the stand-in world
// is built from. Fields the mod does not name carry the yarn name in a comment.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air", false, false); // AIR
    public static final class_2248 field_10340 = new class_2248("stone", true, true); // STONE
    public static final class_2248 field_10566 = new class_2248("dirt", true, true); // DIRT
    public static final class_2248 field_10219 = new class_2248("grass_block", true, true); // GRASS_BLOCK
    /** SNOW (the layer) */
    public static final class_2248 field_10477 = new class_2248("snow", false, false);
    /** SNOW_BLOCK */
    public static final class_2248 field_10491 = new class_2248("snow_block", true, true);
    /** POWDER_SNOW */
    public static final class_2248 field_27879 = new class_2248("powder_snow", false, false);
    /** LAVA */
    public static final class_2248 field_10164 = new class_2404("lava");
    /** FIRE */
    public static final class_2248 field_10036 = new class_2248("fire", false, false);
    /** SOUL_FIRE */
    public static final class_2248 field_22089 = new class_2248("soul_fire", false, false);

    /** WATER */
    public static final class_2248 field_10382 = new class_2404("water");
    /** GLASS */
    public static final class_2248 field_10033 = new class_2248("glass", true, false);
    /** OAK_LEAVES */
    public static final class_2248 field_10503 = new class_2397("oak_leaves");

    private class_2246() {}
}
