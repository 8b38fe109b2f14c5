// Stand-in for Minecraft's BipedEntityRenderState (intermediary class_10034): the worn armour. Fields named as in yarn.
package net.minecraft;

public class class_10034 extends class_10042 {
    public class_1799 equippedHeadStack = class_1799.field_8037;
    public class_1799 equippedChestStack = class_1799.field_8037;
    public class_1799 equippedLegsStack = class_1799.field_8037;
    public class_1799 equippedFeetStack = class_1799.field_8037;
}
