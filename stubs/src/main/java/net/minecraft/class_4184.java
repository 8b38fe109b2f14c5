// Stand-in for Minecraft's Camera (intermediary class_4184): at the player's eyes in first person, four blocks
// behind them in third person.
package net.minecraft;

import org.joml.Matrix4f;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private boolean thirdPerson;

    /** update (yarn): follows the focused entity */
    public void update(class_1297 focused, boolean thirdPerson) {
        this.thirdPerson = thirdPerson;
        pos = focused.method_73189().method_1031(thirdPerson ? -4 : 0, 1.62, 0);
    }

    /** getCameraPos */
    public class_243 method_71156() { return pos; }

    /** The view rotation of the world render: the stand-in's player looks south (+Z) and never turns. */
    Matrix4f viewMatrix() { return new Matrix4f().rotationY((float) Math.PI); }

    /** isThirdPerson */
    public boolean method_19333() { return thirdPerson; }
}
