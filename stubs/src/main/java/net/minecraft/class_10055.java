// Stand-in for Minecraft's PlayerEntityRenderState (intermediary class_10055). Fields named as in yarn.
package net.minecraft;

public class class_10055 extends class_10034 {
    public class_8685 skinTextures;
}
