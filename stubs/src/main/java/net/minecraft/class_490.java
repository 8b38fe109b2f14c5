// Stand-in for Minecraft's InventoryScreen (intermediary class_490): the player's own inventory.
package net.minecraft;

public class class_490 extends class_465<class_1723> {
    private static final class_2960 BACKGROUND = class_2960.method_60655("minecraft", "textures/gui/container/inventory.png");

    public class_490(class_1657 player) {
        super(player.field_7498, class_2561.method_43470("Crafting"));
    }

    /** drawBackground */
    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // Only the texture is drawn; Minecraft's also draws the player figure.
        context.drawStandInTexture(BACKGROUND, field_2776, field_2800, field_2792, field_2779);
    }
}
