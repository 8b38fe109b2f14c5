// Stand-in for Minecraft's LeavesBlock (intermediary class_2397).
package net.minecraft;

public class class_2397 extends class_2248 {
    public class_2397(String name) { super(name, true, false); }
}
