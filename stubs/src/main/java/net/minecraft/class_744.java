// Stand-in for Minecraft's Input (intermediary class_744): this tick's movement keys and movement vector.
package net.minecraft;

public class class_744 {
    /** playerInput */
    public class_10185 field_54155 = class_10185.field_54098;
    /** movementVector */
    protected class_241 field_55868 = class_241.field_1340;

    /** tick */
    public void method_3129() {}
}
