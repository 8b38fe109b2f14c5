// Stand-in for Minecraft's ArmorStandEntity (intermediary class_1531).
package net.minecraft;

import java.util.UUID;

public class class_1531 extends class_1309 {
    public class_1531() { super(UUID.randomUUID(), "armor_stand"); }
}
