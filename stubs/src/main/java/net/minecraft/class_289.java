// Stand-in for Minecraft's Tessellator (intermediary class_289): hands out buffer builders.
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

public class class_289 {
    private static final class_289 INSTANCE = new class_289();

    /** getInstance */
    public static class_289 method_1348() { return INSTANCE; }

    /** begin */
    public class_287 method_60827(VertexFormat.class_5596 mode, VertexFormat format) { return new class_287(format, mode); }
}
