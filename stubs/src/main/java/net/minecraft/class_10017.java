// Stand-in for Minecraft's EntityRenderState (intermediary class_10017): what one entity's renderer needs this frame.
// Members the mod never names carry yarn names.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_10017 {
    /** The entity drawn, as "type#id" (stand-in, for what is printed). */
    public String entity;
    public double x, y, z;
    /** age */
    public float field_53328;
    /** invisible */
    public boolean field_53333;
    public double squaredDistanceToCamera;
    public class_2561 displayName;
    /** shadowRadius */
    public float field_61822;
    /** shadowPieces: the ground blocks the shadow falls on */
    public final List<Object> field_61823 = new ArrayList<>();
}
