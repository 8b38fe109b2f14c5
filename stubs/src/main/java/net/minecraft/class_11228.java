// Stand-in for Minecraft's GuiRenderer (intermediary class_11228): turns the frame's GuiRenderState into draws as the
// game does. Simple elements are batched into one buffer while pipeline, texture setup and scissor stay the same;
// each finished buffer is a preparation, the preparations become draws, and each draw is issued on the GUI render
// pass (pipeline first, then vertices, scissor, textures, indices). Members the mod does not name carry yarn names.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalDouble;
import java.util.OptionalInt;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

public class class_11228 {
    private final class_11246 state;
    /** preparations */
    private final List<class_11324> field_60310 = new ArrayList<>();
    /** draws */
    private final List<class_11230> field_59915 = new ArrayList<>();
    /** buffer */
    private class_287 field_60037;
    /** pipeline */
    private RenderPipeline field_60035;
    /** textureSetup */
    private class_11231 field_60036;
    /** scissorArea */
    private class_8030 field_60034;

    private final Map<Class<?>, class_11239<?>> specialElementRenderers = new HashMap<>();

    public class_11228(class_11246 state, class_4597.class_4598 vertexConsumers, List<class_11239<?>> specialElementRenderers) {
        this.state = state;
        for (class_11239<?> renderer : specialElementRenderers) this.specialElementRenderers.put(renderer.method_70903(), renderer);
    }

    /** render */
    public void method_70890(GpuBufferSlice fogBuffer) {
        field_60037 = null;
        field_60035 = null;
        field_60036 = null;
        field_60034 = null;
        prepareSpecialElements();
        method_71288();
        method_71292();
        // The pass has no colour or depth target in this stub and fogBuffer is never used, unlike
        // the game, which draws into the main framebuffer with fog bound.
        try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder()
                .createRenderPass(() -> "GUI", null, OptionalInt.empty(), null, OptionalDouble.empty())) {
            for (class_11230 draw : field_59915) {
                RenderSystem.class_5590 indices = RenderSystem.getSequentialBuffer(draw.mode());
                method_70886(draw, pass, indices.method_68274(draw.indexCount()), indices.method_31924());
            }
        }
        field_59915.clear();
    }

    /** Each special element is drawn by the renderer for its class, which adds its texture as a simple element. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void prepareSpecialElements() {
        for (class_11256 element : List.copyOf(state.specialElements)) {
            class_11239 renderer = specialElementRenderers.get(element.getClass());
            // The scale factor is fixed at 1 in this stub; the game passes the window's scale
            // factor, so the element's texture is at screen resolution.
            if (renderer != null) renderer.method_70913(element, state, 1);
        }
    }

    /** prepareSimpleElements */
    private void method_71288() {
        for (Object element : state.elements) {
            if (element instanceof class_11244 simple) method_71287(simple);
        }
        if (field_60037 != null) method_71286(field_60037, field_60035, field_60036, field_60034);
    }

    /** prepareSimpleElement */
    private void method_71287(class_11244 element) {
        RenderPipeline pipeline = element.comp_4055();
        class_11231 textureSetup = element.comp_4056();
        class_8030 scissorArea = element.comp_4069();
        if (pipeline != field_60035 || !Objects.equals(scissorArea, field_60034) || !textureSetup.equals(field_60036)) {
            if (field_60037 != null) method_71286(field_60037, field_60035, field_60036, field_60034);
            field_60037 = new class_287(pipeline.getVertexFormat(), pipeline.getVertexFormatMode());
            field_60035 = pipeline;
            field_60036 = textureSetup;
            field_60034 = scissorArea;
        }
        element.method_70917(field_60037);
    }

    /** endBuffer */
    private void method_71286(class_287 builder, RenderPipeline pipeline, class_11231 textureSetup, class_8030 scissorArea) {
        class_9801 built = builder.method_60794();
        if (built != null) field_60310.add(new class_11324(built, pipeline, textureSetup, scissorArea));
    }

    /** finishPreparation: uploads each preparation's vertices and turns it into a draw. */
    private void method_71292() {
        for (class_11324 preparation : field_60310) {
            try (class_9801 mesh = preparation.mesh()) {
                GpuBuffer vertices = RenderSystem.getDevice().createBuffer(() -> "GUI vertices", GpuBuffer.USAGE_VERTEX, mesh.method_60818());
                field_59915.add(new class_11230(vertices, 0, mesh.method_60822().comp_752(), mesh.method_60822().comp_751(),
                        preparation.pipeline(), preparation.textureSetup(), preparation.scissorArea()));
            }
        }
        field_60310.clear();
    }

    /** render(Draw, RenderPass, indexBuffer, indexType) */
    private void method_70886(class_11230 draw, RenderPass pass, GpuBuffer indexBuffer, VertexFormat.class_5595 indexType) {
        pass.setPipeline(draw.pipeline());
        pass.setVertexBuffer(0, draw.vertexBuffer());
        class_8030 scissor = draw.scissorArea();
        if (scissor != null) pass.enableScissor(scissor.left(), scissor.top(), scissor.width(), scissor.height());
        else pass.disableScissor();
        class_11231 textures = draw.textureSetup();
        if (textures.texure0() != null) pass.bindTexture("Sampler0", textures.texure0(), textures.sampler0());
        if (textures.texure1() != null) pass.bindTexture("Sampler1", textures.texure1(), textures.sampler1());
        if (textures.texure2() != null) pass.bindTexture("Sampler2", textures.texure2(), textures.sampler2());
        pass.setIndexBuffer(indexBuffer, indexType);
        pass.drawIndexed(draw.baseVertex(), 0, draw.indexCount(), 1);
    }

    /** Preparation: a finished buffer waiting to become a draw. */
    public record class_11324(class_9801 mesh, RenderPipeline pipeline, class_11231 textureSetup, class_8030 scissorArea) {}

    /** Draw */
    public record class_11230(GpuBuffer vertexBuffer, int baseVertex, VertexFormat.class_5596 mode, int indexCount,
                              RenderPipeline pipeline, class_11231 textureSetup, class_8030 scissorArea) {}
}
