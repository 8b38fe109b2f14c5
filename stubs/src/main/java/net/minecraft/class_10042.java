// Stand-in for Minecraft's LivingEntityRenderState (intermediary class_10042).
package net.minecraft;

public class class_10042 extends class_10017 {
    /** hurt */
    public boolean field_53460;
    /** deathTime */
    public float field_53449;
}
