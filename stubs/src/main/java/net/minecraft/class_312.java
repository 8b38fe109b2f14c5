// Stand-in for Minecraft's Mouse (intermediary class_312): the cursor position, the buttons held, and clicks,
// drags and wheel turns on the open screen.
package net.minecraft;

/**
 * Input arrives through these methods rather than through GLFW callbacks as in the game's Mouse.
 */
public class class_312 {
    private final class_310 client;
    double x;
    double y;
    private boolean leftDown;

    public class_312(class_310 client) { this.client = client; }

    /** wasLeftButtonClicked: the left button is held. */
    public boolean method_1608() { return leftDown; }

    public void move(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** A click: on the open screen, or with none open the button is held for one client tick. */
    public void click(double x, double y, int button) {
        this.x = x;
        this.y = y;
        client.method_22683().mouseButton(button, true);
        class_437 screen = client.field_1755;
        if (screen == null) {
            client.method_1574();
        } else {
            class_11909 click = new class_11909(x, y, new class_11910(button, 0));
            screen.method_25402(click, false);
            if (client.field_1755 == screen) screen.method_25406(click);
        }
        client.method_22683().mouseButton(button, false);
    }

    /**
     * Presses at (x1, y1), moves to (x2, y2) with the button held, in steps of at most 8 pixels (at least four),
     * drawing a frame after each, and releases there.
     */
    public void drag(double x1, double y1, double x2, double y2, int button) {
        this.x = x1;
        this.y = y1;
        class_437 screen = client.field_1755;
        if (screen == null) return;
        class_11910 input = new class_11910(button, 0);
        // Only drags set the flag that method_1608 reports, and click leaves it false. The game's
        // Mouse sets it on every left press.
        leftDown = button == 0;
        screen.method_25402(new class_11909(x1, y1, input), false);
        int steps = Math.max(4, (int) Math.ceil(Math.hypot(x2 - x1, y2 - y1) / 8));
        for (int i = 1; i <= steps && client.field_1755 == screen; i++) {
            double nx = x1 + (x2 - x1) * i / steps, ny = y1 + (y2 - y1) * i / steps;
            screen.method_25403(new class_11909(nx, ny, input), nx - x, ny - y);
            this.x = nx;
            this.y = ny;
            client.method_1523(true);
        }
        leftDown = false;
        if (client.field_1755 == screen) screen.method_25406(new class_11909(x2, y2, input));
    }

    /** Turns the wheel with the cursor there: positive is away from the user. */
    public void scroll(double x, double y, double amount) {
        this.x = x;
        this.y = y;
        if (client.field_1755 != null) client.field_1755.method_25401(x, y, 0, amount);
    }
}
