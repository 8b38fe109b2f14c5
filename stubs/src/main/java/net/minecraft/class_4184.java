// Stand-in for Minecraft's Camera (intermediary class_4184): at the player's eyes in first person, four blocks
// behind them in third person, turned the way the player looks.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private final Quaternionf rotation = new Quaternionf();
    private boolean thirdPerson;

    /** update (yarn): follows the focused entity and takes its look */
    public void update(class_1297 focused, boolean thirdPerson) {
        this.thirdPerson = thirdPerson;
        // Third person moves four blocks along world -X whatever the look, and eye height is fixed
        // at 1.62; the game backs off along the look, stopping at blocks.
        pos = focused.method_73189().method_1031(thirdPerson ? -4 : 0, 1.62, 0);
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(focused.method_36454()),
                -(float) Math.toRadians(focused.method_36455()), 0.0f);
    }

    /** getCameraPos */
    public class_243 method_71156() { return pos; }

    /** getRotation: turns the view's forward (-Z) into the look direction */
    public Quaternionf method_23767() { return rotation; }

    /** The view rotation of the world render: world directions into the camera's. */
    Matrix4f viewMatrix() { return new Matrix4f().rotation(new Quaternionf(rotation).conjugate()); }

    /** isThirdPerson */
    public boolean method_19333() { return thirdPerson; }
}
