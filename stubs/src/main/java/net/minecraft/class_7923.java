// Stand-in for Minecraft's Registries (intermediary class_7923): the item registry.
package net.minecraft;

public final class class_7923 {
    /** ITEM */
    public static final class_7922<class_1792> field_41178 = class_1792::id;

    private class_7923() {}
}
