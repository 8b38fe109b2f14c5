// Stand-in for Minecraft's SelectWorldScreen (intermediary class_526): the game's own world list, shown by its
// title only; Escape goes back.
package net.minecraft;

public class class_526 extends class_437 {
    private final class_437 parent;

    public class_526(class_437 parent) {
        super(class_2561.method_43470("Select World"));
        this.parent = parent;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Only the title is drawn; Minecraft's screen lists saved worlds.
        context.method_27534(field_22787.field_1772, field_22785, field_22789 / 2, 20, 0xFFFFFFFF);
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }
}
