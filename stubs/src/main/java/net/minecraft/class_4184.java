// Stand-in for Minecraft's Camera (intermediary class_4184): at the player's eyes in first person, four blocks
// behind them in third person.
package net.minecraft;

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

    /** isThirdPerson */
    public boolean method_19333() { return thirdPerson; }
}
