// Stand-in for Minecraft's StatusEffects (intermediary class_1294): the effects the mod asks about.
package net.minecraft;

public final class class_1294 {
    /** POISON */
    public static final class_6880<class_1291> field_5899 = new class_6880.class_6883<>(new class_1291());
    /** WITHER */
    public static final class_6880<class_1291> field_5920 = new class_6880.class_6883<>(new class_1291());
    /** HUNGER */
    public static final class_6880<class_1291> field_5903 = new class_6880.class_6883<>(new class_1291());

    private class_1294() {}
}
