// Stand-in for Minecraft's ItemEntityRenderState (intermediary class_10039). The stack stands in for the game's item
// render state.
package net.minecraft;

public class class_10039 extends class_10017 {
    /** uniqueOffset */
    public float field_53435;
    /** seed */
    public int field_55312;
    public class_1799 stack = class_1799.field_8037;
}
