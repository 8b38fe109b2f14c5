// Stand-in for blaze3d's RenderPipeline: the recorded description of a pipeline (shaders, samplers, uniforms,
// blend, depth, vertex format). Nothing is compiled.
package com.mojang.blaze3d.pipeline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_10789;
import net.minecraft.class_2960;

public class RenderPipeline {
    private final Builder b;

    private RenderPipeline(Builder b) { this.b = b; }

    public static Builder builder(Snippet... snippets) {
        Builder b = new Builder();
        for (Snippet s : snippets) b.apply(s);
        return b;
    }

    public class_2960 getLocation() { return b.location; }
    public VertexFormat getVertexFormat() { return b.vertexFormat; }
    public VertexFormat.class_5596 getVertexFormatMode() { return b.drawMode; }
    public Optional<BlendFunction> getBlendFunction() { return Optional.ofNullable(b.blend); }
    public DepthTestFunction getDepthTestFunction() { return b.depthTest; }
    public List<String> getSamplers() { return b.samplers; }
    public Map<String, class_10789> getUniforms() { return b.uniforms; }

    @Override public String toString() { return String.valueOf(b.location); }

    public record Snippet(Builder values) {}

    public static class Builder {
        class_2960 location;
        String vertexShader;
        String fragmentShader;
        final List<String> samplers = new ArrayList<>();
        final Map<String, class_10789> uniforms = new LinkedHashMap<>();
        BlendFunction blend;
        DepthTestFunction depthTest = DepthTestFunction.LEQUAL_DEPTH_TEST;
        boolean depthWrite = true;
        boolean cull = true;
        float depthBiasScale;
        float depthBiasConstant;
        boolean usePipelineDrawModeForGui;
        VertexFormat vertexFormat;
        VertexFormat.class_5596 drawMode;

        /**
         * Copies depth test, depth write and cull from every snippet even when it never set them,
         * so a later snippet resets them to its defaults. blaze3d's snippets hold these as
         * optionals and apply only what was set.
         */
        void apply(Snippet s) {
            Builder o = s.values();
            if (o.location != null) location = o.location;
            if (o.vertexShader != null) vertexShader = o.vertexShader;
            if (o.fragmentShader != null) fragmentShader = o.fragmentShader;
            samplers.addAll(o.samplers);
            uniforms.putAll(o.uniforms);
            if (o.blend != null) blend = o.blend;
            depthTest = o.depthTest;
            depthWrite = o.depthWrite;
            cull = o.cull;
            if (o.vertexFormat != null) { vertexFormat = o.vertexFormat; drawMode = o.drawMode; }
        }

        public Builder withLocation(class_2960 id) { location = id; return this; }
        public Builder withVertexShader(class_2960 id) { vertexShader = id.toString(); return this; }
        public Builder withVertexShader(String path) { vertexShader = path; return this; }
        public Builder withFragmentShader(class_2960 id) { fragmentShader = id.toString(); return this; }
        public Builder withFragmentShader(String path) { fragmentShader = path; return this; }
        public Builder withSampler(String name) { samplers.add(name); return this; }
        public Builder withUniform(String name, class_10789 type) { uniforms.put(name, type); return this; }
        public Builder withBlend(BlendFunction f) { blend = f; return this; }
        public Builder withoutBlend() { blend = null; return this; }
        public Builder withDepthTestFunction(DepthTestFunction f) { depthTest = f; return this; }
        public Builder withDepthWrite(boolean w) { depthWrite = w; return this; }
        public Builder withCull(boolean c) { cull = c; return this; }
        public Builder withDepthBias(float scale, float constant) { depthBiasScale = scale; depthBiasConstant = constant; return this; }
        public Builder withUsePipelineDrawModeForGui(boolean u) { usePipelineDrawModeForGui = u; return this; }
        public Builder withVertexFormat(VertexFormat f, VertexFormat.class_5596 mode) { vertexFormat = f; drawMode = mode; return this; }

        public Snippet buildSnippet() { return new Snippet(this); }
        /**
         * Performs no checks; blaze3d's build throws when the location, a shader or the vertex
         * format is missing.
         */
        public RenderPipeline build() { return new RenderPipeline(this); }
    }
}
