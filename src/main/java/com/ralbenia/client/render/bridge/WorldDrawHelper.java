/*
 * Draws immediate-mode buffers through a Blaze3D RenderPass, resolves textures and raw GL handles,
 * emits line vertices, and snapshots and restores raw OpenGL state. The position and projection
 * matrices passed to updateWorldMatrices are copied into two shared static matrices, which the
 * getters hand out as the same live instances. Each draw call uploads its buffer's data, targets
 * the main framebuffer's colour view (or the override) and, when fb.field_1478 is set, a depth
 * view, then issues one indexed draw. RawGlScope is meant to wrap raw GL work: creating it
 * captures the state, and closing it writes that state back.
 */
package com.ralbenia.client.render.bridge;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.opengl.GlStateManager;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1044;
import net.minecraft.class_10865;
import net.minecraft.class_10868;
import net.minecraft.class_11219;
import net.minecraft.class_11391;
import net.minecraft.class_276;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_9801;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.joml.Vector4fc;
import org.jspecify.annotations.Nullable;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;
import org.lwjgl.system.MemoryStack;

/**
 * Lexora render bridge.
 * RenderPass drawing of immediate buffers, raw GL handle lookup, GL state
 * save/restore and immediate line vertex helpers.
 */
@Environment(EnvType.CLIENT)
public final class WorldDrawHelper {

	private WorldDrawHelper() {}

	/**
	 * Mutable singletons shared by every caller; each update overwrites them in place, and the
	 * getters return these exact instances, not copies.
	 */
	private static final Matrix4f LAST_WORLD_POSITION_MATRIX = new Matrix4f();
	private static final Matrix4f LAST_WORLD_PROJECTION_MATRIX = new Matrix4f();

	// ═══════════════════════════════════════════
	//  Matrix tracking
	// ═══════════════════════════════════════════

	/** Stores the most recently supplied world position and projection matrices. */
	public static void updateWorldMatrices(Matrix4fc positionMatrix, Matrix4fc projectionMatrix) {
		// set copies the values, so later changes to the caller's matrices do not reach the stored
		// ones.
		LAST_WORLD_POSITION_MATRIX.set(positionMatrix);
		LAST_WORLD_PROJECTION_MATRIX.set(projectionMatrix);
	}

	public static Matrix4f getLastWorldPositionMatrix() { return LAST_WORLD_POSITION_MATRIX; }
	public static Matrix4f getLastWorldProjectionMatrix() { return LAST_WORLD_PROJECTION_MATRIX; }

	// ═══════════════════════════════════════════
	//  RenderPass draw helpers
	// ═══════════════════════════════════════════

	/** Draw immediate buffer with a raw pipeline (no texture, no modelview override). */
	public static void draw(class_9801 buffer, RenderPipeline pipeline) {
		// With no texture bound, the linear flag has no effect, because it is read only when a
		// texture view is present.
		draw(buffer, pipeline, (GpuTextureView) null, true, null, null, null);
	}

	public static void draw(class_9801 buffer, RenderPipeline pipeline, @Nullable class_2960 textureId, boolean linear) {
		// resolveTextureView yields null for a missing or unresolvable id, and the draw then goes
		// ahead with no Sampler0 binding.
		draw(buffer, pipeline, resolveTextureView(textureId), linear, null, null, null);
	}

	public static void draw(class_9801 buffer, RenderPipeline pipeline, @Nullable class_2960 textureId, boolean linear,
			@Nullable Matrix4fc modelViewOverride) {
		draw(buffer, pipeline, resolveTextureView(textureId), linear, null, null, modelViewOverride);
	}

	public static void draw(class_9801 buffer, RenderPipeline pipeline, @Nullable class_2960 textureId, boolean linear,
			LexoraGuiDraw.@Nullable UniformBinding customUniform) {
		draw(buffer, pipeline, resolveTextureView(textureId), linear, customUniform, null, null);
	}

	/**
	 * Core RenderPass executor — pushes transforms, uniforms, texture, then
	 * issues the indexed draw call. The buffer is always closed; any failure is swallowed.
	 */
	public static void draw(class_9801 buffer, RenderPipeline pipeline, @Nullable GpuTextureView textureView,
			boolean linear, LexoraGuiDraw.@Nullable UniformBinding customUniform,
			@Nullable Vector4fc colorModulator, @Nullable Matrix4fc modelViewOverride) {
		// Past this check, try-with-resources closes the buffer on every path, including the early
		// return for a missing colour target and any swallowed exception.
		if (buffer == null) return;
		try (buffer) {
			Matrix4fc mv = modelViewOverride != null ? modelViewOverride : RenderSystem.getModelViewMatrix();
			// Defaults to all ones when no modulator is given.
			Vector4fc color = colorModulator != null ? colorModulator : new Vector4f(1f, 1f, 1f, 1f);
			// Packs the model-view matrix, colour, a zero vector and an identity matrix into a
			// dynamic uniform slice, which is bound later as DynamicTransforms.
			GpuBufferSlice transformsSlice = RenderSystem.getDynamicUniforms().method_71106(
				mv, color, new Vector3f(), new Matrix4f());
			GpuBuffer vertexBuffer = pipeline.getVertexFormat().uploadImmediateVertexBuffer(buffer.method_60818());
			GpuBuffer indexBuffer;
			VertexFormat.class_5595 indexType;
			// With no own index data, a shared sequential index buffer is chosen by comp_752 and
			// asked for comp_751 entries, the same count passed to drawIndexed. Otherwise the
			// buffer's own indices are uploaded, with the index type taken from comp_753.
			if (buffer.method_60821() == null) {
				RenderSystem.class_5590 shapeIndex = RenderSystem.getSequentialBuffer(buffer.method_60822().comp_752());
				indexBuffer = shapeIndex.method_68274(buffer.method_60822().comp_751());
				indexType = shapeIndex.method_31924();
			} else {
				indexBuffer = pipeline.getVertexFormat().uploadImmediateIndexBuffer(buffer.method_60821());
				indexType = buffer.method_60822().comp_753();
			}

			class_310 mc = class_310.method_1551();
			class_276 fb = mc.method_1522();
			// An output colour override wins over the framebuffer's view. A depth target is used
			// only when fb.field_1478 is true, again preferring the override.
			GpuTextureView colorTarget = RenderSystem.outputColorTextureOverride != null
				? RenderSystem.outputColorTextureOverride : fb.method_71639();
			GpuTextureView depthTarget = fb.field_1478
				? RenderSystem.outputDepthTextureOverride != null ? RenderSystem.outputDepthTextureOverride : fb.method_71640()
				: null;
			// Returns before any render pass is opened; the outer try still closes the buffer.
			if (colorTarget == null) return;

			// Empty clear values mean the pass keeps the targets' existing contents. The supplier
			// gives the pass a debug label built from the pipeline location.
			try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder()
					.createRenderPass(() -> "Lexora draw " + pipeline.getLocation(),
						colorTarget, OptionalInt.empty(), depthTarget, OptionalDouble.empty())) {
				pass.setPipeline(pipeline);
				class_11219 scissor = RenderSystem.getScissorStateForRenderTypeDraws();
				// Scissor is applied only when method_72091 reports it active, using the four
				// values read from the state.
				if (scissor.method_72091()) {
					pass.enableScissor(scissor.method_72092(), scissor.method_72093(),
						scissor.method_72094(), scissor.method_72095());
				}
				// Bound in order: default uniforms, then DynamicTransforms, then the optional
				// custom binding.
				RenderSystem.bindDefaultUniforms(pass);
				pass.setUniform("DynamicTransforms", transformsSlice);
				if (customUniform != null) customUniform.bind(pass);
				// A closed view is skipped rather than bound. linear picks a LINEAR or NEAREST
				// sampler from the sampler cache.
				if (textureView != null && !textureView.isClosed()) {
					pass.bindTexture("Sampler0", textureView,
						RenderSystem.getSamplerCache().method_75294(linear ? FilterMode.LINEAR : FilterMode.NEAREST));
				}
				pass.setVertexBuffer(0, vertexBuffer);
				pass.setIndexBuffer(indexBuffer, indexType);
				// Draws comp_751 indices from offset 0 as a single instance.
				pass.drawIndexed(0, 0, buffer.method_60822().comp_751(), 1);
			}
		} catch (Throwable ignored) {}
	}

	// ═══════════════════════════════════════════
	//  Texture resolution
	// ═══════════════════════════════════════════

	/** Resolve an Identifier to a GpuTextureView via TextureManager. */
	@Nullable
	public static GpuTextureView resolveTextureView(@Nullable class_2960 id) {
		// A null id, a missing client or texture manager, a missing texture, or an exception from
		// method_71659 all yield null.
		if (id == null) return null;
		class_310 mc = class_310.method_1551();
		if (mc == null || mc.method_1531() == null) return null;
		class_1044 tex = mc.method_1531().method_4619(id);
		if (tex == null) return null;
		try { return tex.method_71659(); } catch (Throwable ignored) { return null; }
	}

	/** Extract the raw GL handle from a GpuTexture (0 if unavailable or non-GL). */
	public static int getGlId(@Nullable GpuTexture tex) {
		// instanceof is false for null, so both null and non-class_10868 textures give 0.
		return tex instanceof class_10868 glTex ? glTex.method_68427() : 0;
	}

	/** Extract the raw GL handle from a GpuTextureView. */
	public static int getGlId(@Nullable GpuTextureView view) {
		// Unwraps the view's texture via method_71638; null and non-class_11391 views give 0.
		return view instanceof class_11391 glView ? glView.method_71638().method_68427() : 0;
	}

	// ═══════════════════════════════════════════
	//  Immediate draw helpers
	// ═══════════════════════════════════════════

	/**
	 * Emit the two vertices of a line segment, using the segment direction as
	 * normal (up when the segment is degenerate) and the given line width.
	 */
	public static void addThickLine(class_4588 consumer, Matrix4fc mat,
									float x0, float y0, float z0,
									float x1, float y1, float z1,
									float r, float g, float b, float a, float lineWidth) {
		// The segment direction, normalised, becomes the normal. For example, (0,0,0)→(3,4,0)
		// gives len 5 and normal (0.6, 0.8, 0). At a length of 1e-6 or less the normal falls back
		// to (0, 1, 0).
		float dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
		float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
		float nx = len > 1e-6f ? dx / len : 0f;
		float ny = len > 1e-6f ? dy / len : 1f;
		float nz = len > 1e-6f ? dz / len : 0f;

		// Both endpoints get the same chain in the same order: position transformed by mat,
		// colour, shared normal, then line width.
		consumer.method_22918(mat, x0, y0, z0)
				   .method_22915(r, g, b, a)
				   .method_22914(nx, ny, nz)
			   .method_75298(lineWidth);
		consumer.method_22918(mat, x1, y1, z1)
				   .method_22915(r, g, b, a)
				   .method_22914(nx, ny, nz)
			   .method_75298(lineWidth);
	}

	// ═══════════════════════════════════════════
	//  Raw GL handles and state
	// ═══════════════════════════════════════════

	/** Get the raw GL FBO handle for a framebuffer (0 if unavailable or non-GL). */
	public static int getFramebufferGlId(@Nullable class_276 fb) {
		// Returns 0 for a null framebuffer or a null method_30277 result.
		if (fb == null || fb.method_30277() == null) return 0;
		// A handle is produced only when the texture is class_10868 and the device is class_10865;
		// every other combination falls through to 0.
		if (fb.method_30277() instanceof class_10868 glTex
			&& RenderSystem.getDevice() instanceof class_10865 backend) {
			return glTex.method_68426(backend.method_68401(), fb.method_30278());
		}
		return 0;
	}

	/** Captures GL state on construction and restores it on close. */
	@Environment(EnvType.CLIENT)
	public static final class RawGlScope implements AutoCloseable {
		/**
		 * Field initialisers run in declaration order before the constructor body, so all these GL
		 * queries happen at construction and need a current GL context on the calling thread.
		 */
		private final int readFbo = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
		private final int drawFbo = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
		private final int program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
		private final int vao = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
		private final int vbo = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
		private final int ebo = GL11.glGetInteger(GL15.GL_ELEMENT_ARRAY_BUFFER_BINDING);
		private final int activeTex = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
		/**
		 * Texture and sampler bindings are captured for units 0 to 4 only.
		 */
		private final int[] textures = new int[5];
		private final int[] samplers = new int[5];
		private final int[] viewport = new int[4];
		private final boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
		private final int blendSrcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
		private final int blendDstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
		private final int blendSrcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
		private final int blendDstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
		private final boolean depthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
		private final int depthFunc = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
		private final boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
		private final boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
		private final boolean scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
		private final boolean stencil = GL11.glIsEnabled(GL11.GL_STENCIL_TEST);
		private final boolean srgb = GL11.glIsEnabled(GL30.GL_FRAMEBUFFER_SRGB);
		private final boolean rasterDiscard = GL11.glIsEnabled(GL30.GL_RASTERIZER_DISCARD);
		/**
		 * Assigned in the constructor from the GL_POLYGON_MODE query.
		 */
		private final int polygonMode;
		private final boolean[] colorMask = new boolean[4];

		public RawGlScope() {
			// The stack allocations are released when this try block ends, after their values have
			// been copied into fields.
			try (MemoryStack stack = MemoryStack.stackPush()) {
				IntBuffer vp = stack.mallocInt(4);
				GL11.glGetIntegerv(GL11.GL_VIEWPORT, vp); vp.get(this.viewport);
				IntBuffer poly = stack.mallocInt(2);
				// GL_POLYGON_MODE reports two values; only the first is kept, and close applies it
				// to both faces.
				GL11.glGetIntegerv(GL11.GL_POLYGON_MODE, poly); this.polygonMode = poly.get(0);
				ByteBuffer cm = stack.malloc(4);
				GL11.glGetBooleanv(GL11.GL_COLOR_WRITEMASK, cm);
				// Any nonzero byte counts as an enabled channel.
				for (int i = 0; i < 4; i++) this.colorMask[i] = cm.get(i) != 0;
			}
			// Querying each unit changes the active texture unit, which is why the originally
			// active unit is re-selected afterwards.
			for (int i = 0; i < this.textures.length; i++) {
				GL13.glActiveTexture(GL13.GL_TEXTURE0 + i);
				this.textures[i] = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
				this.samplers[i] = GL11.glGetInteger(GL33.GL_SAMPLER_BINDING);
			}
			GL13.glActiveTexture(this.activeTex);
		}

		/**
		 * viewport returns the internal array, so writes to it change what close restores.
		 */
		public int readFbo() { return readFbo; }
		public int drawFbo() { return drawFbo; }
		public int[] viewport() { return viewport; }

		@Override
		public void close() {
			// Units are restored from 4 down to 0. Each binding is set both by a raw GL call and
			// through GlStateManager, the same pairing used for the framebuffers below.
			for (int i = this.textures.length - 1; i >= 0; i--) {
				GlStateManager._activeTexture(GL13.GL_TEXTURE0 + i);
				GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.textures[i]);
				GlStateManager._bindTexture(this.textures[i]);
				GL33.glBindSampler(i, this.samplers[i]);
			}
			// Any value outside GL_TEXTURE0 to GL_TEXTURE0+11 falls back to GL_TEXTURE0. For
			// example, GL_TEXTURE0+3 is kept, while GL_TEXTURE0+15 becomes GL_TEXTURE0.
			int safeActive = this.activeTex >= GL13.GL_TEXTURE0 && this.activeTex < GL13.GL_TEXTURE0 + 12
				? this.activeTex : GL13.GL_TEXTURE0;
			GlStateManager._activeTexture(safeActive);
			// The VAO is rebound before the element buffer because the element array binding is
			// VAO state; binding the EBO first would attach it to the wrong VAO.
			GL30.glBindVertexArray(this.vao);
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, this.vbo);
			GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, this.ebo);
			GL20.glUseProgram(this.program);
			GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, this.readFbo);
			GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, this.readFbo);
			GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, this.drawFbo);
			GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, this.drawFbo);
			// Restores the viewport, polygon mode and colour mask captured in the constructor.
			GlStateManager._viewport(this.viewport[0], this.viewport[1], this.viewport[2], this.viewport[3]);
			GlStateManager._polygonMode(GL11.GL_FRONT_AND_BACK, this.polygonMode);
			GlStateManager._colorMask(this.colorMask[0], this.colorMask[1], this.colorMask[2], this.colorMask[3]);
			// Each capability goes back to its captured on/off state before its associated
			// function or mask is reapplied.
			if (this.depthTest) GlStateManager._enableDepthTest(); else GlStateManager._disableDepthTest();
			GlStateManager._depthFunc(this.depthFunc);
			GlStateManager._depthMask(this.depthMask);
			if (this.blend) GlStateManager._enableBlend(); else GlStateManager._disableBlend();
			GlStateManager._blendFuncSeparate(this.blendSrcRgb, this.blendDstRgb, this.blendSrcAlpha, this.blendDstAlpha);
			if (this.cull) GlStateManager._enableCull(); else GlStateManager._disableCull();
			if (this.scissor) GlStateManager._enableScissorTest(); else GlStateManager._disableScissorTest();
			// Stencil, sRGB and rasterizer discard are restored with raw GL calls only, not
			// through GlStateManager.
			if (this.stencil) GL11.glEnable(GL11.GL_STENCIL_TEST); else GL11.glDisable(GL11.GL_STENCIL_TEST);
			if (this.srgb) GL11.glEnable(GL30.GL_FRAMEBUFFER_SRGB); else GL11.glDisable(GL30.GL_FRAMEBUFFER_SRGB);
			if (this.rasterDiscard) GL11.glEnable(GL30.GL_RASTERIZER_DISCARD); else GL11.glDisable(GL30.GL_RASTERIZER_DISCARD);
		}
	}
}
