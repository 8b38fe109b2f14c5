// Stand-in for Minecraft's Mouse (intermediary class_312): the cursor position and clicks on the open screen.
package net.minecraft;

public class class_312 {
    private final class_310 client;
    double x;
    double y;

    public class_312(class_310 client) { this.client = client; }

    public void click(double x, double y, int button) {
        this.x = x;
        this.y = y;
        class_437 screen = client.field_1755;
        if (screen == null) return;
        class_11909 click = new class_11909(x, y, new class_11910(button, 0));
        screen.method_25402(click, false);
        if (client.field_1755 == screen) screen.method_25406(click);
    }
}
