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

    /** Presses at (x1, y1), moves to (x2, y2) in four steps with the button held, and releases there. */
    public void drag(double x1, double y1, double x2, double y2, int button) {
        this.x = x1;
        this.y = y1;
        class_437 screen = client.field_1755;
        if (screen == null) return;
        class_11910 input = new class_11910(button, 0);
        screen.method_25402(new class_11909(x1, y1, input), false);
        for (int i = 1; i <= 4 && client.field_1755 == screen; i++) {
            double nx = x1 + (x2 - x1) * i / 4, ny = y1 + (y2 - y1) * i / 4;
            screen.method_25403(new class_11909(nx, ny, input), nx - x, ny - y);
            this.x = nx;
            this.y = ny;
        }
        if (client.field_1755 == screen) screen.method_25406(new class_11909(x2, y2, input));
    }
}
