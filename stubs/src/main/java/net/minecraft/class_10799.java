// Stand-in for Minecraft's RenderPipelines (intermediary class_10799): the snippets the mod builds on and the
// registry of pipelines.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

/**
 * The game's ENTITY_CUTOUT also sets an ALPHA_CUTOUT shader define, and its lines snippet fixes a
 * vertex format; neither is set here.
 */
public final class class_10799 {
    static final Map<class_2960, RenderPipeline> PIPELINES = new LinkedHashMap<>();

    /** MATRICES_PROJECTION_SNIPPET with globals, the base of the mod's pipelines. */
    public static final RenderPipeline.Snippet field_60125 = RenderPipeline.builder()
            .withUniform("DynamicTransforms", class_10789.field_60031)
            .withUniform("Projection", class_10789.field_60031)
            .withUniform("Globals", class_10789.field_60031)
            .buildSnippet();
    /** RENDERTYPE_LINES_SNIPPET. */
    public static final RenderPipeline.Snippet field_56859 = RenderPipeline.builder(field_60125)
            .withVertexShader("core/rendertype_lines").withFragmentShader("core/rendertype_lines")
            .withUniform("Fog", class_10789.field_60031).withBlend(BlendFunction.TRANSLUCENT).withCull(false)
            .buildSnippet();
    /** PARTICLE_SNIPPET. */
    public static final RenderPipeline.Snippet field_56838 = RenderPipeline.builder(field_60125)
            .withVertexShader("core/particle").withFragmentShader("core/particle")
            .withSampler("Sampler0").withSampler("Sampler2").withUniform("Fog", class_10789.field_60031)
            .buildSnippet();
    /** GUI_TEXTURED. */
    public static final RenderPipeline field_56883 = method_67887(RenderPipeline.builder(field_60125)
            .withLocation(class_2960.method_60655("minecraft", "pipeline/gui_textured"))
            .withVertexShader("core/position_tex_color").withFragmentShader("core/position_tex_color")
            .withSampler("Sampler0").withBlend(BlendFunction.TRANSLUCENT)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382).build());

    /** GUI (yarn name; the mod does not name it). */
    public static final RenderPipeline GUI = method_67887(RenderPipeline.builder(field_60125)
            .withLocation(class_2960.method_60655("minecraft", "pipeline/gui"))
            .withVertexShader("core/gui").withFragmentShader("core/gui").withBlend(BlendFunction.TRANSLUCENT)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382).build());

    /** ENTITY_CUTOUT (yarn name; the mod does not name it). */
    public static final RenderPipeline ENTITY_CUTOUT = method_67887(RenderPipeline.builder(field_60125)
            .withLocation(class_2960.method_60655("minecraft", "pipeline/entity_cutout"))
            .withVertexShader("core/entity").withFragmentShader("core/entity")
            .withSampler("Sampler0").withSampler("Sampler1").withSampler("Sampler2")
            .withVertexFormat(class_290.field_1580, VertexFormat.class_5596.field_27382).build());

    private class_10799() {}

    /** register */
    public static RenderPipeline method_67887(RenderPipeline pipeline) {
        PIPELINES.put(pipeline.getLocation(), pipeline);
        return pipeline;
    }
}
