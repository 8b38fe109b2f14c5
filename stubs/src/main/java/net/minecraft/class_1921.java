// Stand-in for Minecraft's RenderLayer (intermediary class_1921): a named pipeline with its texture; draw uploads a
// finished buffer and draws it on its own render pass, as the game does for immediate-mode layers. Members the mod
// does not name carry yarn names.
package net.minecraft;

import java.util.OptionalDouble;
import java.util.OptionalInt;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

public class class_1921 {
    private static final class_1921 GLINT = new class_1921("glint", class_10799.ENTITY_CUTOUT, class_2960.method_60655("minecraft", "textures/misc/enchanted_glint_item.png"));
    private static final class_1921 GLINT_TRANSLUCENT = new class_1921("glint_translucent", class_10799.ENTITY_CUTOUT,
            class_2960.method_60655("minecraft", "textures/misc/enchanted_glint_item.png"));

    private final String name;
    private final RenderPipeline pipeline;
    private final class_2960 texture;

    public class_1921(String name, RenderPipeline pipeline, class_2960 texture) {
        this.name = name;
        this.pipeline = pipeline;
        this.texture = texture;
    }

    public RenderPipeline getPipeline() { return pipeline; }

    /**
     * Every layer here draws with the ENTITY_CUTOUT pipeline, whatever its name, and each call
     * builds a new layer object. The game's RenderLayer gives each kind its own pipeline (solid,
     * glint and so on) and reuses one layer per texture.
     */
    public static class_1921 getEntityCutoutNoCull(class_2960 texture) { return new class_1921("entity_cutout_no_cull", class_10799.ENTITY_CUTOUT, texture); }

    public static class_1921 getArmorCutoutNoCull(class_2960 texture) { return new class_1921("armor_cutout_no_cull", class_10799.ENTITY_CUTOUT, texture); }

    public static class_1921 getEntitySolid(class_2960 texture) { return new class_1921("entity_solid", class_10799.ENTITY_CUTOUT, texture); }

    public static class_1921 getItemEntityTranslucentCull(class_2960 texture) { return new class_1921("item_entity_translucent_cull", class_10799.ENTITY_CUTOUT, texture); }

    public static class_1921 getGlint() { return GLINT; }

    public static class_1921 getGlintTranslucent() { return GLINT_TRANSLUCENT; }

    /** draw */
    public void draw(class_9801 mesh) {
        try (mesh) {
            GpuBuffer vertices = RenderSystem.getDevice().createBuffer(() -> name + " vertices", GpuBuffer.USAGE_VERTEX, mesh.method_60818());
            RenderSystem.class_5590 indices = RenderSystem.getSequentialBuffer(mesh.method_60822().comp_752());
            try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder()
                    .createRenderPass(() -> "Immediate draw for " + name, null, OptionalInt.empty(), null, OptionalDouble.empty())) {
                pass.setPipeline(pipeline);
                pass.setVertexBuffer(0, vertices);
                pass.bindTexture("Sampler0", class_310.method_1551().method_1531().method_4619(texture).method_71659(),
                        RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST));
                pass.setIndexBuffer(indices.method_68274(mesh.method_60822().comp_751()), indices.method_31924());
                pass.drawIndexed(0, 0, mesh.method_60822().comp_751(), 1);
            }
        }
    }

    @Override public String toString() { return name + "[" + texture + "]"; }
}
