// Stand-in for Minecraft's VertexFormats (intermediary class_290).
package net.minecraft;

import java.util.List;

import com.mojang.blaze3d.vertex.VertexFormat;

public final class class_290 {
    public static final VertexFormat field_1592 = new VertexFormat("position", List.of("Position"));
    public static final VertexFormat field_1576 = new VertexFormat("position_color", List.of("Position", "Color"));
    public static final VertexFormat field_1585 = new VertexFormat("position_tex", List.of("Position", "UV0"));
    public static final VertexFormat field_1575 = new VertexFormat("position_tex_color", List.of("Position", "UV0", "Color"));
    public static final VertexFormat field_1580 = new VertexFormat("entity", List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
    public static final VertexFormat field_63455 = new VertexFormat("position_color_normal_line_width", List.of("Position", "Color", "Normal", "LineWidth"));

    private class_290() {}
}
