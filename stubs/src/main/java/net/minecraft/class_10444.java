// Stand-in for Minecraft's ItemRenderState (intermediary class_10444): the model chosen for a stack; the custom model
// data strings are kept because an item model selects on them.
package net.minecraft;

public class class_10444 {
    class_2960 item;
    String modelData;
}
