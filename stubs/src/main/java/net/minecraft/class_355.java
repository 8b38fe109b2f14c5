// Stand-in for Minecraft's PlayerListHud (intermediary class_355): the tab list, one row per player of the network
// handler's list, centred at the top of the screen.
package net.minecraft;

public class class_355 {
    /** getPlayerName */
    public class_2561 method_1918(class_640 entry) {
        // Always the profile name; the game shows a set display name or the team-formatted name
        // instead.
        return class_2561.method_43470(entry.method_2966().name());
    }

    /** render */
    public void method_1919(class_332 context, int scaledWindowWidth) {
        class_310 client = class_310.method_1551();
        int y = 10;
        for (class_640 entry : client.method_1562().method_2880()) {
            String name = method_1918(entry).getString();
            context.method_51433(client.field_1772, name, (scaledWindowWidth - client.field_1772.method_1727(name)) / 2, y, 0xFFFFFFFF, true);
            y += 9;
        }
    }
}
