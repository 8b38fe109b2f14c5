// Stand-in for Minecraft's MultiplayerScreen (intermediary class_500): the game's own server list, shown by its
// title only; Escape goes back.
package net.minecraft;

public class class_500 extends class_437 {
    private final class_437 parent;

    public class_500(class_437 parent) {
        super(class_2561.method_43470("Play Multiplayer"));
        this.parent = parent;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Only the title is drawn; Minecraft's screen lists and pings servers.
        context.method_27534(field_22787.field_1772, field_22785, field_22789 / 2, 20, 0xFFFFFFFF);
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }
}
