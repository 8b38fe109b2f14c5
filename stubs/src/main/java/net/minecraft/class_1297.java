// Stand-in for Minecraft's Entity (intermediary class_1297): identity, age in ticks, position, sprinting and air.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid;
    /** age: ticks lived. */
    public int field_6012;
    double x;
    double y = 64.0;
    double z;
    private boolean sprinting;

    public class_1297(UUID uuid) { this.uuid = uuid; }

    /** getUuid */
    public UUID method_5667() { return uuid; }

    /** tick */
    public void method_5773() { field_6012++; }

    /** getX */
    public double method_23317() { return x; }

    /** getY */
    public double method_23318() { return y; }

    /** getZ */
    public double method_23321() { return z; }

    /** isSprinting */
    public boolean method_5624() { return sprinting; }

    /** setSprinting */
    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }

    /** getAir */
    public int method_5669() { return method_5748(); }

    /** getMaxAir */
    public int method_5748() { return 300; }
}
