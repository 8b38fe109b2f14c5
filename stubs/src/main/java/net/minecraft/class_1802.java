// Stand-in for Minecraft's Items (intermediary class_1802): the items the mod names.
package net.minecraft;

public final class class_1802 {
    /** AIR */
    public static final class_1792 field_8162 = class_1792.byId("air");
    /** ENDER_EYE */
    public static final class_1792 field_8449 = class_1792.byId("ender_eye");
    /** NETHERITE_SCRAP */
    public static final class_1792 field_22021 = class_1792.byId("netherite_scrap");
    /** SNOWBALL */
    public static final class_1792 field_8543 = class_1792.byId("snowball");
    /** PHANTOM_MEMBRANE */
    public static final class_1792 field_8614 = class_1792.byId("phantom_membrane");
    /** DRIED_KELP */
    public static final class_1792 field_8551 = class_1792.byId("dried_kelp");
    /** SUGAR */
    public static final class_1792 field_8479 = class_1792.byId("sugar");
    /** FIRE_CHARGE */
    public static final class_1792 field_8814 = class_1792.byId("fire_charge");
    /** WIND_CHARGE */
    public static final class_1792 field_49098 = class_1792.byId("wind_charge");
    /** ENDER_PEARL */
    public static final class_1792 field_8634 = class_1792.byId("ender_pearl");
    /** TOTEM_OF_UNDYING */
    public static final class_1792 field_8288 = class_1792.byId("totem_of_undying");
    /** GOLDEN_APPLE */
    public static final class_1792 field_8463 = class_1792.byId("golden_apple");
    /** ENCHANTED_GOLDEN_APPLE */
    public static final class_1792 field_8367 = class_1792.byId("enchanted_golden_apple");
    /** ELYTRA */
    public static final class_1792 field_8833 = class_1792.byId("elytra");
    /** NETHERITE_CHESTPLATE */
    public static final class_1792 field_22028 = class_1792.byId("netherite_chestplate");
    /** DIAMOND_CHESTPLATE */
    public static final class_1792 field_8058 = class_1792.byId("diamond_chestplate");
    /** IRON_CHESTPLATE */
    public static final class_1792 field_8523 = class_1792.byId("iron_chestplate");

    private class_1802() {}
}
