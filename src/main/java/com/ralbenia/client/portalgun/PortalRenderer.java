/*
 * Draws the beam shots and portals held by PortalManager, once per world render, relative to the
 * camera position. Beams go first as one batch of flat textured quads. Each portal then gets its
 * own matrix stack entry, an animated sprite sheet on a domed 8×8 grid mesh, and optionally a
 * batch of particle quads in the same local frame. Only the green portal and beam textures are
 * drawn, and every tint value is 1, so texture colours pass through unchanged. All geometry uses
 * one translucent, LEQUAL-depth pipeline from LexoraPipelines.
 */
package com.ralbenia.client.portalgun;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.gui.LexoraGui;
import com.ralbenia.client.render.bridge.LexoraPipelines;
import com.ralbenia.client.render.bridge.WorldDrawHelper;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_7833;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public class PortalRenderer {

    // ── Порталы ───────────────────────────────────────────────────────────────
    private static final class_2960 PORTAL_GREEN  = class_2960.method_60655("ricks_stuff", "textures/entity/portal/green_portal_animated_texture.png");
    @SuppressWarnings("unused")
    private static final class_2960 PORTAL_YELLOW = class_2960.method_60655("ricks_stuff", "textures/entity/portal/yellow_portal_animated_texture.png");
    @SuppressWarnings("unused")
    private static final class_2960 PORTAL_BLUE   = class_2960.method_60655("ricks_stuff", "textures/entity/portal/blue_portal_animated_texture.png");
    @SuppressWarnings("unused")
    private static final class_2960 PORTAL_GRAY   = class_2960.method_60655("ricks_stuff", "textures/entity/portal/grayscale_portal_animated_texture.png");

    // ── Лучи ─────────────────────────────────────────────────────────────────
    private static final class_2960 BEAM_GREEN  = class_2960.method_60655("ricks_stuff", "textures/particle/green_vortex_beam_0.png");
    @SuppressWarnings("unused")
    private static final class_2960 BEAM_YELLOW = class_2960.method_60655("ricks_stuff", "textures/particle/yellow_vortex_beam_0.png");
    @SuppressWarnings("unused")
    private static final class_2960 BEAM_BLUE   = class_2960.method_60655("ricks_stuff", "textures/particle/blue_vortex_beam_0.png");

    /**
     * Texture for the particle quads; it comes from the "ralbenia" namespace, unlike the portal
     * and beam textures.
     */
    private static final class_2960 BLOOM_TEX = class_2960.method_60655("ralbenia", "textures/gui/bloom.png");

    public static void render(WorldRenderContext context) {
        if (!PortalGunHandler.isModuleEnabled()) return;
        // With nothing to draw, the camera lookup and pipeline setup are skipped.
        if (PortalManager.activePortals.isEmpty() && PortalManager.activeBeams.isEmpty()) return;

        class_4587 matrices = context.matrices(); if (matrices == null) return;
        // Every position below is offset by minus this value, so vertices are camera-relative.
        class_243 camPos = class_310.method_1551().field_1773.method_19418().method_71156();
        // The global scale multiplies each portal's own getScale.
        float portalScale = ClientData.numSettings.getOrDefault("Portal Scale", LexoraGui.numSettings.getOrDefault("Portal Scale", 1.0F));
        long time = System.currentTimeMillis();

        renderBeams(matrices, camPos);

        class_2960 tex;
        float pr, pg, pb;

        tex = PORTAL_GREEN; pr=1.0f; pg=1.0f; pb=1.0f;


        // ── Анимация кадров спрайт-листа (40 кадров вертикально) ────────────
        int  frame = (int)((time / 40) % 40);
        float minV = frame / 40.0f;
        float maxV = (frame + 1) / 40.0f;

        RenderPipeline texPipeline = LexoraPipelines.getDynamic(LexoraPipelines.ShaderKind.POSITION_TEXTURE_COLOR,
                VertexFormat.class_5596.field_27382, LexoraPipelines.BlendKind.TRANSLUCENT, LexoraPipelines.DepthKind.LEQUAL, false, false);

        // ── Рендер каждого портала ───────────────────────────────────────────
        for (PortalInstance p : PortalManager.activePortals) {
            // The skip happens before the push, so no pop is owed.
            float scale = p.getScale() * portalScale;
            if (scale <= 0.01f) continue;

            // Pushed here and popped at the end of the loop body, so one portal's translate,
            // rotate and scale never reach the next.
            matrices.method_22903();
            // Приподнимаем портал над полом, если нормаль направлена вверх
            double floorLift = (p.normal.field_1351 > 0.85) ? 0.125 : 0.0;
            matrices.method_22904(p.pos.field_1352 - camPos.field_1352, p.pos.field_1351 - camPos.field_1351 + floorLift, p.pos.field_1350 - camPos.field_1350);

            // A vertical normal component beyond ±0.85 means floor or ceiling. The mesh is tipped
            // ±90° about field_40714 to lie flat, then turned by the portal's yaw; everything else
            // is treated as a wall.
            if (Math.abs(p.normal.field_1351) > 0.85) {
                // ПОЛ / ПОТОЛОК
                matrices.method_22907(class_7833.field_40714.rotationDegrees(p.normal.field_1351 > 0 ? -90 : 90));
                matrices.method_22907(class_7833.field_40718.rotationDegrees(-p.yaw));
            } else {
                // СТЕНА
                float yawAngle = (float) Math.toDegrees(Math.atan2(p.normal.field_1352, p.normal.field_1350));
                matrices.method_22907(class_7833.field_40716.rotationDegrees(yawAngle));
            }

            // Scaling comes after the rotation, so it sizes the mesh in its own plane; the
            // particles drawn later share it.
            matrices.method_22905(scale, scale, scale);
            Matrix4f mat = matrices.method_23760().method_23761();

            // wobble swings ±0.02 with a period of about 1.26 s (2π/0.005 ms), stretching x while
            // it squashes y.
            float wobble = (float)Math.sin(time * 0.005) * 0.02f;
            // Half-extents: at scale 1 the mesh spans 2.3 wide and 3.3 tall.
            float rx = 1.15f;
            float ry = 1.65f;

            class_287 buffer = class_289.method_1348().method_60827(VertexFormat.class_5596.field_27382, class_290.field_1575);

            // Сетка даёт объём и мягко скрывает угловые края прямоугольника текстуры.
            final int GRID = 8;
            // Each of the 64 cells is its own quad with four vertices, so neighbouring cells
            // repeat their shared corners.
            for (int iy = 0; iy < GRID; iy++) {
                for (int ix = 0; ix < GRID; ix++) {
                    float u0 = (float)ix / GRID;
                    float v0 = (float)iy / GRID;
                    float u1 = (float)(ix + 1) / GRID;
                    float v1 = (float)(iy + 1) / GRID;

                    // Вырезаем углы сетки, чтобы квадратная текстура не была видна прямоугольником.
                    float cx = ((u0 + u1) * 0.5f) * 2.0f - 1.0f;
                    float cy = ((v0 + v1) * 0.5f) * 2.0f - 1.0f;
                    if (cx * cx + cy * cy > 1.08f) continue;

                    // Corners go u0v0, u1v0, u1v1, u0v1, the same winding for every quad.
                    addVortexVertex(mat, buffer, u0, v0, rx, ry, minV, maxV, wobble, pr, pg, pb);
                    addVortexVertex(mat, buffer, u1, v0, rx, ry, minV, maxV, wobble, pr, pg, pb);
                    addVortexVertex(mat, buffer, u1, v1, rx, ry, minV, maxV, wobble, pr, pg, pb);
                    addVortexVertex(mat, buffer, u0, v1, rx, ry, minV, maxV, wobble, pr, pg, pb);
                }
            }

            // One draw per portal, since each portal has its own matrix.
            WorldDrawHelper.draw(buffer.method_60794(), texPipeline, tex, true);

            // Частицы портала — квады с текстурой bloom.
            boolean particlesOn = ClientData.moduleStates.getOrDefault("Portal Particles",
                    LexoraGui.moduleStates.getOrDefault("Portal Particles", true));
            if (particlesOn && !p.particles.isEmpty()) {
                class_287 pBuffer = class_289.method_1348().method_60827(VertexFormat.class_5596.field_27382, class_290.field_1575);
                boolean hasP = false;
                for (PortalInstance.PortalParticle part : p.particles) {
                    // Particle coordinates are in the portal's rotated, scaled frame. The
                    // half-size is part.size times scale, and alpha is 90% of part.alpha.
                    float s = part.size * scale;
                    float pa = part.alpha * 0.90f;
                    float px = part.x;
                    float py = part.y;
                    float pz = part.z;
                    // Each particle is a full 0..1 UV square of the bloom texture at depth pz.
                    pBuffer.method_22918(mat, px-s, py-s, pz).method_22913(0, 0).method_22915(pr, pg, pb, pa);
                    pBuffer.method_22918(mat, px-s, py+s, pz).method_22913(0, 1).method_22915(pr, pg, pb, pa);
                    pBuffer.method_22918(mat, px+s, py+s, pz).method_22913(1, 1).method_22915(pr, pg, pb, pa);
                    pBuffer.method_22918(mat, px+s, py-s, pz).method_22913(1, 0).method_22915(pr, pg, pb, pa);
                    hasP = true;
                }
                class_9801 pBuilt = pBuffer.method_60794();
                if (pBuilt != null) {
                    // The mesh is drawn only when a particle was added; otherwise it is closed to
                    // release it.
                    if (hasP) WorldDrawHelper.draw(pBuilt, texPipeline, BLOOM_TEX, true); else pBuilt.close();
                }
            }

            matrices.method_22909();
        }
    }

    /**
     * Emits one mesh vertex. u and v (0..1) become nx and ny (-1..1), scaled by rx, ry and the
     * wobble. dome is 1 at the centre and 0 at the edges, lifting the middle 0.22 along z; e.g.
     * u=0.25, v=0.5 gives nx=-0.5 and z = cos(π/4) × 0.22 ≈ 0.156. tv squeezes v into the current
     * frame's band, minV..maxV. Alpha is fixed at 0.98.
     */
    private static void addVortexVertex(Matrix4f mat, class_287 buf, float u, float v,
                                        float rx, float ry,
                                        float minV, float maxV,
                                        float wobble,
                                        float r, float g, float b) {
        // Вершина сетки с куполообразным смещением по Z для ощущения объёма.
        float nx = u * 2.0f - 1.0f;
        float ny = v * 2.0f - 1.0f;
        float dome = (float)(Math.cos(nx * Math.PI * 0.5) * Math.cos(ny * Math.PI * 0.5));
        float x = nx * rx * (1.0f + wobble);
        float y = ny * ry * (1.0f - wobble);
        float z = dome * 0.22f;
        float tv = minV + v * (maxV - minV);
        buf.method_22918(mat, x, y, z).method_22913(u, tv).method_22915(r, g, b, 0.98f);
    }

    /**
     * All beams go into one batch. The stack is pushed but never changed here, so vertices use the
     * incoming matrix and are made camera-relative by subtracting camPos.
     */
    private static void renderBeams(class_4587 matrices, class_243 camPos) {
        if (PortalManager.activeBeams.isEmpty()) return;

        class_2960 beamTex = BEAM_GREEN; float br=1; float bg=1; float bb=1;

        class_287 buf = class_289.method_1348().method_60827(VertexFormat.class_5596.field_27382, class_290.field_1575);
        boolean hasBeam = false;

        matrices.method_22903();
        Matrix4f mat = matrices.method_23760().method_23761();

        for (PortalManager.BeamShot beam : PortalManager.activeBeams) {
            float a = beam.getAlpha();
            // Beams faded to alpha 0.01 or less, or shorter than 0.1, add no quad.
            if (a <= 0.01f) continue;
            
            class_243 diff = beam.end.method_1020(beam.start);
            double length = diff.method_1033();
            if (length < 0.1) continue;
            
            class_243 dir = diff.method_1029();
            class_243 up = new class_243(0, 1, 0);
            // The width direction is dir × up; for a near-vertical beam that product is near zero,
            // so the unit x axis is used instead. Normalised and scaled to 0.08, it gives a ribbon
            // 0.16 wide.
            class_243 side = dir.method_1036(up);
            if (side.method_1027() < 0.001) side = dir.method_1036(new class_243(1, 0, 0));
            side = side.method_1029().method_1021(0.08);
            
            // Corners start+side, start-side, end-side, end+side get UVs 0,0 / 0,1 / 1,1 / 1,0, so
            // U runs along the beam and V runs across it.
            class_243 p1 = beam.start.method_1019(side).method_1020(camPos);
            class_243 p2 = beam.start.method_1020(side).method_1020(camPos);
            class_243 p3 = beam.end.method_1020(side).method_1020(camPos);
            class_243 p4 = beam.end.method_1019(side).method_1020(camPos);
            
            buf.method_22918(mat, (float) p1.field_1352, (float) p1.field_1351, (float) p1.field_1350).method_22913(0,0).method_22915(br, bg, bb, a);
            buf.method_22918(mat, (float) p2.field_1352, (float) p2.field_1351, (float) p2.field_1350).method_22913(0,1).method_22915(br, bg, bb, a);
            buf.method_22918(mat, (float) p3.field_1352, (float) p3.field_1351, (float) p3.field_1350).method_22913(1,1).method_22915(br, bg, bb, a);
            buf.method_22918(mat, (float) p4.field_1352, (float) p4.field_1351, (float) p4.field_1350).method_22913(1,0).method_22915(br, bg, bb, a);
            hasBeam = true;
        }
        class_9801 built = buf.method_60794();
        if (built != null) {
            // Same pipeline settings as the portals; a batch with no quads is closed instead of
            // drawn.
            if (hasBeam) WorldDrawHelper.draw(built, LexoraPipelines.getDynamic(LexoraPipelines.ShaderKind.POSITION_TEXTURE_COLOR,
                            VertexFormat.class_5596.field_27382, LexoraPipelines.BlendKind.TRANSLUCENT, LexoraPipelines.DepthKind.LEQUAL, false, false),
                    beamTex, true); else built.close();
        }

        // Matches the push at the start of the method.
        matrices.method_22909();
    }
}
