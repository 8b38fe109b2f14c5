// Stand-in for Minecraft's ConnectScreen (intermediary class_412): the "connecting" screen, its status line and a
// Cancel button back to the screen it came from. connect opens it and prints the address it would join; no server
// is contacted, so it stays connecting until cancelled.
package net.minecraft;

public class class_412 extends class_437 {
    private final class_437 parent;
    /** status */
    private volatile class_2561 field_2413 = class_2561.method_43470("Connecting to the server...");

    private class_412(class_437 parent) {
        super(class_2561.method_43470("Connecting"));
        this.parent = parent;
    }

    /** connect */
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info, boolean quickPlay,
                                    class_9112 cookieStorage) {
        client.method_1507(new class_412(parent));
        System.out.println("[connect] " + address.method_2952() + ":" + address.method_2954() + " (" + info.field_3752 + ")");
    }

    @Override
    protected void method_25426() {
        // Cancel only returns to the parent; the game's button also marks the attempt cancelled
        // and closes its connection.
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> field_22787.method_1507(parent))
                .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 120 + 12, 200, 20).method_46431());
    }

    @Override
    public boolean method_25422() { return false; }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(field_22787.field_1772, field_2413, field_22789 / 2, field_22790 / 2 - 50, 0xFFFFFFFF);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
