// Stand-in for Minecraft's ZombieEntity (intermediary class_1642, not named by the mod): a biped mob.
package net.minecraft;

import java.util.UUID;

public class class_1642 extends class_1309 {
    public class_1642() { super(UUID.randomUUID(), "zombie"); }
}
