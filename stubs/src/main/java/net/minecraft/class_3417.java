// Stand-in for Minecraft's SoundEvents (intermediary class_3417): the sounds the mod plays.
package net.minecraft;

public final class class_3417 {
    private class_3417() {}

    /**
     * These ids are never put in a registry, unlike the game's sounds, which are all registered.
     */
    private static class_3414 of(String path) { return new class_3414(class_2960.method_60655("minecraft", path)); }

    /** UI_BUTTON_CLICK */
    public static final class_6880.class_6883<class_3414> field_15015 = new class_6880.class_6883<>(of("ui.button.click"));
    /** ENTITY_ITEM_PICKUP */
    public static final class_3414 field_15197 = of("entity.item.pickup");
}
