// Stand-in for Minecraft's IntegratedServerLoader (intermediary class_7196): starting a world. No world is
// generated or loaded; the start is printed ("[world] start FOLDER") and the client enters its world.
package net.minecraft;

public class class_7196 {
    private final class_310 client;

    public class_7196(class_310 client) { this.client = client; }

    /** start */
    public void method_57784(String levelName, Runnable onCancel) {
        // onCancel never runs here; the game runs it when a start is called off.
        System.out.println("[world] start " + levelName);
        client.joinWorld();
        client.method_1507(null);
    }
}
