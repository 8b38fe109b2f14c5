/*
 * Hooks into five points of the GUI renderer's frame. On each submitted element it decides whether
 * to flush the pending batch. After each flush it tags the new prepared entries with the active
 * binding, and once the draw list is built it maps those tags onto draw objects. Before each draw
 * it binds the tag, and at frame end it clears everything. prepUniforms grows in step with
 * field_60310, and the mapping pairs it by index with field_59915. So the flush, record and map
 * hooks must run in that order within a frame.
 */
package com.ralbenia.client.mixin;

import com.ralbenia.client.render.bridge.LexoraGuiDraw;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11228;
import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_287;
import net.minecraft.class_8030;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Forces a batch split whenever the custom uniform binding of GUI elements
 * changes, records which binding belongs to each prepared draw, and binds it
 * on the render pass right after the pipeline is set.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_11228.class)
public abstract class GuiRendererMixin {

        /**
         * Only its size is read, as the count of prepared entries that prepUniforms must match.
         */
        @Shadow
        @Final
        private List<?> field_60310;

        /**
         * Its elements become identity-map keys, paired by index with prepUniforms.
         */
        @Shadow
        @Final
        private List<?> field_59915;

        /**
         * Together with the next three fields, this holds the pending batch: builder, pipeline,
         * texture setup and scissor area.
         */
        @Shadow
        private @Nullable class_287 field_60037;

        @Shadow
        private @Nullable RenderPipeline field_60035;

        @Shadow
        private @Nullable class_11231 field_60036;

        @Shadow
        private @Nullable class_8030 field_60034;

        @Shadow
        protected abstract void method_71286(class_287 builder, RenderPipeline pipeline,
                        class_11231 textureSetup, @Nullable class_8030 scissorArea);

        /**
         * The binding of the elements being batched right now; null for ordinary elements.
         */
        @Unique
        private LexoraGuiDraw.@Nullable UniformBinding lexora$activeUniform;

        @Unique
        private final List<LexoraGuiDraw.@Nullable UniformBinding> lexora$prepUniforms = new ArrayList<>();

        /**
         * Keyed by identity so each draw instance finds its own binding regardless of equals.
         */
        @Unique
        private final IdentityHashMap<Object, LexoraGuiDraw.UniformBinding> lexora$drawUniformMap = new IdentityHashMap<>();

        @Inject(method = "method_71287", at = @At("HEAD"))
        private void lexora$splitBatchOnCustomUniform(class_11244 state, CallbackInfo ci) {
                LexoraGuiDraw.UniformBinding next = state instanceof LexoraGuiDraw.CustomUniformElement custom
                                ? custom.lexora$getUniformBinding()
                                : null;
                // Equal bindings keep merging, and null to null never splits. Clearing the builder
                // and pipeline forces the next element into a fresh batch.
                if (!Objects.equals(lexora$activeUniform, next)) {
                        if (field_60037 != null) {
                                // The flush runs before activeUniform is reassigned, so the record
                                // hook tags this batch with the old binding. For elements A(u1),
                                // B(u1), C(null), C flushes A and B tagged u1.
                                method_71286(field_60037, field_60035, field_60036, field_60034);
                                field_60037 = null;
                                field_60035 = null;
                        }
                        lexora$activeUniform = next;
                }
        }

        @Inject(method = "method_71288", at = @At("RETURN"))
        private void lexora$resetActiveUniform(CallbackInfo ci) {
                lexora$activeUniform = null;
        }

        @Inject(method = "method_71286", at = @At("RETURN"))
        private void lexora$recordPrepUniform(class_287 builder, RenderPipeline pipeline,
                        class_11231 textureSetup, @Nullable class_8030 scissorArea, CallbackInfo ci) {
                // Fills every entry added since the last record with the current binding. If the
                // flush added nothing, nothing is recorded.
                while (lexora$prepUniforms.size() < field_60310.size()) {
                        lexora$prepUniforms.add(lexora$activeUniform);
                }
        }

        @Inject(method = "method_71292", at = @At("RETURN"))
        private void lexora$mapDrawUniforms(CallbackInfo ci) {
                // Rebuilt on each return. min guards against unequal list lengths, and null
                // entries are skipped so plain draws have no map entry.
                lexora$drawUniformMap.clear();
                int count = Math.min(field_59915.size(), lexora$prepUniforms.size());
                for (int i = 0; i < count; i++) {
                        LexoraGuiDraw.UniformBinding u = lexora$prepUniforms.get(i);
                        if (u != null) {
                                lexora$drawUniformMap.put(field_59915.get(i), u);
                        }
                }
        }

        @Inject(method = "method_70886", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderPass;setPipeline(Lcom/mojang/blaze3d/pipeline/RenderPipeline;)V", shift = At.Shift.AFTER))
        private void lexora$bindCustomUniform(class_11228.class_11230 draw, RenderPass pass, GpuBuffer indexBuffer,
                        VertexFormat.class_5595 indexType, CallbackInfo ci) {
                // Runs just after setPipeline so the binding applies on this draw's pass. Draws
                // absent from the map bind nothing extra.
                LexoraGuiDraw.UniformBinding u = lexora$drawUniformMap.get(draw);
                if (u != null) {
                        u.bind(pass);
                }
        }

        @Inject(method = "method_70890", at = @At("RETURN"))
        private void lexora$clearFrameUniforms(GpuBufferSlice fogBuffer, CallbackInfo ci) {
                // Resets all state so the next frame's indices start again at 0.
                lexora$activeUniform = null;
                lexora$prepUniforms.clear();
                lexora$drawUniformMap.clear();
        }
}
