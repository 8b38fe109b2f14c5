// Stand-in for Minecraft's CameraRenderState (intermediary class_12075): where the camera is this frame (yarn pos).
package net.minecraft;

public class class_12075 {
    public class_243 pos = class_243.field_1353;
}
