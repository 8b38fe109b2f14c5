/*
 * Keeps a shared map of bend angles for model parts and redraws a part's cuboids bent by its
 * angle. setBend and clear write the map, and getBend and isBending read it. renderBentCuboids
 * reads the part's bend and hands each cuboid to renderSingleBentCuboid. That method builds a
 * half-bend and a full-bend matrix, each rotated about the cuboid center, and sends each face
 * either to renderQuad whole or to splitAndRenderSideQuad, which emits vertices through
 * emitVertex. Angles of magnitude 0.001 or less count as no bend and are never stored.
 */
package com.ralbenia.client.emotion;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.joml.Vector4f;

/**
 * Manages joint-bend state for player model parts and renders their cuboids bent.
 *
 * <p>Each side face is split at the cuboid's vertical midpoint. The unbent end keeps
 * the base transform, the split line uses half the bend angle and the other end uses
 * the full bend angle, each rotated about the cuboid center.
 */
@Environment(EnvType.CLIENT)
public class BendManager {

    /**
     * Keys are compared by identity, so two distinct part objects never share an entry. Every
     * stored value has magnitude above 0.001, because setBend removes smaller ones.
     */
    private static final Map<class_630, Float> ACTIVE_BENDS = new IdentityHashMap<>();

    // ── Public state API ──

    public static void setBend(class_630 part, float bend) {
        // A null part is silently ignored, so it can never become a key.
        if (part == null) return;
        // A value such as 0.0005 removes the entry instead of storing it, so getBend then returns
        // 0 and renderBentCuboids draws nothing for the part.
        if (Math.abs(bend) > 0.001F) {
            ACTIVE_BENDS.put(part, bend);
        } else {
            ACTIVE_BENDS.remove(part);
        }
    }

    public static float getBend(class_630 part) {
        // When no part is bending, this returns before any map lookup.
        if (ACTIVE_BENDS.isEmpty()) return 0f;
        if (part == null) return 0f;
        Float b = ACTIVE_BENDS.get(part);
        // A part with no entry reads as 0, the same as an unbent part.
        return b != null ? b : 0f;
    }

    public static boolean isBending(class_630 part) {
        if (ACTIVE_BENDS.isEmpty()) return false;
        if (part == null) return false;
        Float b = ACTIVE_BENDS.get(part);
        return b != null && Math.abs(b) > 0.001F;
    }

    /**
     * After this call every getBend returns 0, so renderBentCuboids returns early for all parts
     * until setBend stores a bend again.
     */
    public static void clear() {
        ACTIVE_BENDS.clear();
    }

    // ── Render entry point ──

    public static void renderBentCuboids(class_630 part,
                                         List<class_630.class_628> cuboids,
                                         class_4587.class_4665 entry,
                                         class_4588 vertices,
                                         int light, int overlay, int color) {
        // getBend already yields 0 for a null or unregistered part, so this single threshold test
        // covers those cases too.
        float bend = getBend(part);
        if (Math.abs(bend) <= 0.001F || cuboids == null || cuboids.isEmpty()) return;

        // The entry's matrices are only read here; renderSingleBentCuboid builds its rotated
        // versions on copies.
        final Matrix4f basePosMatrix = entry.method_23761();
        final Matrix3f baseNormMatrix = entry.method_23762();

        for (class_630.class_628 cuboid : cuboids) {
            renderSingleBentCuboid(cuboid, bend, basePosMatrix, baseNormMatrix,
                    vertices, light, overlay, color);
        }
    }

    // ── Per-cuboid rendering ──

    private static void renderSingleBentCuboid(class_630.class_628 cuboid, float bend,
                                               Matrix4f basePosMatrix, Matrix3f baseNormMatrix,
                                               class_4588 vertices,
                                               int light, int overlay, int color) {
        // Bounds are in model units; positions are divided by 16 before a matrix is applied, both
        // for the pivot here and in emitVertex.
        float minY = cuboid.field_3644;
        float maxY = cuboid.field_3647;
        float minX = cuboid.field_3645;
        float maxX = cuboid.field_3648;
        float minZ = cuboid.field_3643;
        float maxZ = cuboid.field_3646;

        // The center is the rotation pivot, for example minY 0 and maxY 12 give midY 6, a pivot of
        // 0.375 after dividing by 16.
        float midY = (minY + maxY) / 2.0F;
        float midX = (minX + maxX) / 2.0F;
        float midZ = (minZ + maxZ) / 2.0F;

        // The split line turns by half the angle, for example bend 1.0 radian gives 0.5, so the
        // turn is spread over both halves of each side face.
        float halfBend = bend * 0.5F;

        // ── Joint transform: half the bend, rotated around (midX, midY, midZ) ──
        Matrix4f topPosMatrix = new Matrix4f(basePosMatrix);
        // Translating to the center, rotating, then translating back makes the X rotation pivot on
        // the cuboid center rather than the part origin, before the base transform is applied.
        topPosMatrix.translate(midX / 16.0F, midY / 16.0F, midZ / 16.0F);
        topPosMatrix.rotateX(halfBend);
        topPosMatrix.translate(-midX / 16.0F, -midY / 16.0F, -midZ / 16.0F);

        Matrix3f topNormMatrix = new Matrix3f(baseNormMatrix);
        // Normals are directions, so they take only the rotation and no translation.
        topNormMatrix.rotateX(halfBend);

        // ── Lower transform: full bend, rotated around (midX, midY, midZ) ──
        Matrix4f bottomPosMatrix = new Matrix4f(basePosMatrix);
        bottomPosMatrix.translate(midX / 16.0F, midY / 16.0F, midZ / 16.0F);
        // The same pivot is used with the full angle, so the far end and the split line turn about
        // one shared point.
        bottomPosMatrix.rotateX(bend);
        bottomPosMatrix.translate(-midX / 16.0F, -midY / 16.0F, -midZ / 16.0F);

        Matrix3f bottomNormMatrix = new Matrix3f(baseNormMatrix);
        bottomNormMatrix.rotateX(bend);

        // ── End faces get a single transform, side faces are split ──
        for (class_630.class_593 quad : cuboid.field_3649) {
            // The 0.5 thresholds pick out faces whose direction points mostly along Y; any other
            // direction counts as a side face.
            Vector3fc dir = quad.comp_3185();

            if (dir.y() < -0.5f) {
                // The face pointing toward negative Y keeps the base transform, matching the
                // smaller-Y end of the split side faces.
                renderQuad(quad, basePosMatrix, baseNormMatrix,
                        vertices, light, overlay, color);
            } else if (dir.y() > 0.5f) {
                // The face pointing toward positive Y takes the full bend, so it stays joined to
                // the full-bend end of the side faces.
                renderQuad(quad, bottomPosMatrix, bottomNormMatrix,
                        vertices, light, overlay, color);
            } else {
                splitAndRenderSideQuad(quad, midY,
                        basePosMatrix, baseNormMatrix,
                        topPosMatrix, topNormMatrix,
                        bottomPosMatrix, bottomNormMatrix,
                        vertices, light, overlay, color);
            }
        }
    }

    // ── Quad emitters ──

    private static void renderQuad(class_630.class_593 quad,
                                   Matrix4f posMatrix, Matrix3f normMatrix,
                                   class_4588 vertices,
                                   int light, int overlay, int color) {
        // The normal is transformed once and shared by all the quad's vertices; a new vector is
        // passed because JOML's transform writes its result into the argument.
        Vector3f normal = normMatrix.transform(new Vector3f(quad.comp_3185()));

        for (class_630.class_618 v : quad.comp_3184()) {
            // A w of 1 makes the matrix's translation apply to the position.
            Vector4f tp = posMatrix.transform(new Vector4f(v.method_74250(), v.method_74251(), v.method_74252(), 1.0F));
            vertices.method_23919(
                    tp.x(), tp.y(), tp.z(),
                    color,
                    v.comp_3187(), v.comp_3188(),
                    overlay, light,
                    normal.x(), normal.y(), normal.z());
        }
    }

    /**
     * Render a side quad (X or Z face) as two quads split at the cuboid's vertical
     * midpoint. The split line is interpolated along the two edges crossing midY and
     * uses the joint transform; the end away from the bend keeps the base transform
     * and the other end uses the full-bend transform.
     */
    private static void splitAndRenderSideQuad(class_630.class_593 quad, float midY,
                                                Matrix4f basePosMatrix, Matrix3f baseNormMatrix,
                                                Matrix4f topPosMatrix, Matrix3f topNormMatrix,
                                                Matrix4f bottomPosMatrix, Matrix3f bottomNormMatrix,
                                                class_4588 vertices,
                                                int light, int overlay, int color) {
        class_630.class_618[] orig = quad.comp_3184();
        // Only four-vertex faces are split; any other face is skipped and not drawn at all.
        if (orig.length != 4) return;

        class_630.class_618 v0 = orig[0], v1 = orig[1], v2 = orig[2], v3 = orig[3];

        // Decide which vertex pair lies on the upper half of the face.
        float avgY01 = (v0.comp_4805() + v1.comp_4805()) * 0.5f;
        float avgY23 = (v2.comp_4805() + v3.comp_4805()) * 0.5f;
        // For example, v0 and v1 at y 0 with v2 and v3 at y 12 give true. In both branches the
        // smaller-Y pair keeps the base transform and the larger-Y pair takes the full bend.
        boolean firstHalfTop = avgY01 < avgY23;

        if (firstHalfTop) {
            // Split point M1 on edge v1→v2
            float dy12 = v2.comp_4805() - v1.comp_4805();
            // t is the fraction along the edge where y reaches midY, for example v1.y 0, v2.y 12
            // and midY 6 give 0.5. An edge with almost no height falls back to 0.5, which avoids
            // dividing by zero.
            float t12 = Math.abs(dy12) > 0.0001f ? (midY - v1.comp_4805()) / dy12 : 0.5f;
            // X, Z and the texture coordinates are interpolated with the same t, while Y is set to
            // midY directly.
            float m1x = v1.comp_4804() + (v2.comp_4804() - v1.comp_4804()) * t12;
            float m1z = v1.comp_4806() + (v2.comp_4806() - v1.comp_4806()) * t12;
            float m1u = v1.comp_3187() + (v2.comp_3187() - v1.comp_3187()) * t12;
            float m1v = v1.comp_3188() + (v2.comp_3188() - v1.comp_3188()) * t12;

            // Split point M0 on edge v0→v3
            float dy03 = v3.comp_4805() - v0.comp_4805();
            // The opposite edge is cut the same way, so the two cut points form the split line
            // across the face.
            float t03 = Math.abs(dy03) > 0.0001f ? (midY - v0.comp_4805()) / dy03 : 0.5f;
            float m0x = v0.comp_4804() + (v3.comp_4804() - v0.comp_4804()) * t03;
            float m0z = v0.comp_4806() + (v3.comp_4806() - v0.comp_4806()) * t03;
            float m0u = v0.comp_3187() + (v3.comp_3187() - v0.comp_3187()) * t03;
            float m0v = v0.comp_3188() + (v3.comp_3188() - v0.comp_3188()) * t03;

            // Upper quad: V0, V1 (base transform), M1, M0 (joint transform)
            emitVertex(vertices, basePosMatrix, baseNormMatrix, quad.comp_3185(),
                    v0.comp_4804(), v0.comp_4805(), v0.comp_4806(), v0.comp_3187(), v0.comp_3188(), color, overlay, light);
            // The order v0, v1, M1, M0 keeps the winding of the original v0, v1, v2, v3, because
            // M1 lies on edge v1 to v2 and M0 on edge v3 to v0.
            emitVertex(vertices, basePosMatrix, baseNormMatrix, quad.comp_3185(),
                    v1.comp_4804(), v1.comp_4805(), v1.comp_4806(), v1.comp_3187(), v1.comp_3188(), color, overlay, light);
            emitVertex(vertices, topPosMatrix, topNormMatrix, quad.comp_3185(),
                    m1x, midY, m1z, m1u, m1v, color, overlay, light);
            emitVertex(vertices, topPosMatrix, topNormMatrix, quad.comp_3185(),
                    m0x, midY, m0z, m0u, m0v, color, overlay, light);

            // Lower quad: M0, M1 (joint transform), V2, V3 (full-bend transform)
            emitVertex(vertices, topPosMatrix, topNormMatrix, quad.comp_3185(),
                    m0x, midY, m0z, m0u, m0v, color, overlay, light);
            // Both halves emit M0 and M1 with identical inputs and the same matrix, so they meet
            // at the same points and no gap opens at the seam.
            emitVertex(vertices, topPosMatrix, topNormMatrix, quad.comp_3185(),
                    m1x, midY, m1z, m1u, m1v, color, overlay, light);
            // The larger-Y pair takes the full bend, matching the positive-Y face drawn with the
            // same matrix.
            emitVertex(vertices, bottomPosMatrix, bottomNormMatrix, quad.comp_3185(),
                    v2.comp_4804(), v2.comp_4805(), v2.comp_4806(), v2.comp_3187(), v2.comp_3188(), color, overlay, light);
            emitVertex(vertices, bottomPosMatrix, bottomNormMatrix, quad.comp_3185(),
                    v3.comp_4804(), v3.comp_4805(), v3.comp_4806(), v3.comp_3187(), v3.comp_3188(), color, overlay, light);
        } else {
            // Split point M1 on edge v2→v1
            float dy21 = v1.comp_4805() - v2.comp_4805();
            // Here v2 and v3 are the smaller-Y pair, so interpolation starts from them, for
            // example v2.y 0, v1.y 12 and midY 6 give 0.5.
            float t21 = Math.abs(dy21) > 0.0001f ? (midY - v2.comp_4805()) / dy21 : 0.5f;
            float m1x = v2.comp_4804() + (v1.comp_4804() - v2.comp_4804()) * t21;
            float m1z = v2.comp_4806() + (v1.comp_4806() - v2.comp_4806()) * t21;
            float m1u = v2.comp_3187() + (v1.comp_3187() - v2.comp_3187()) * t21;
            float m1v = v2.comp_3188() + (v1.comp_3188() - v2.comp_3188()) * t21;

            // Split point M0 on edge v3→v0
            float dy30 = v0.comp_4805() - v3.comp_4805();
            float t30 = Math.abs(dy30) > 0.0001f ? (midY - v3.comp_4805()) / dy30 : 0.5f;
            float m0x = v3.comp_4804() + (v0.comp_4804() - v3.comp_4804()) * t30;
            float m0z = v3.comp_4806() + (v0.comp_4806() - v3.comp_4806()) * t30;
            float m0u = v3.comp_3187() + (v0.comp_3187() - v3.comp_3187()) * t30;
            float m0v = v3.comp_3188() + (v0.comp_3188() - v3.comp_3188()) * t30;

            // Upper quad: M0, M1 (joint transform), V2, V3 (base transform)
            emitVertex(vertices, topPosMatrix, topNormMatrix, quad.comp_3185(),
                    m0x, midY, m0z, m0u, m0v, color, overlay, light);
            emitVertex(vertices, topPosMatrix, topNormMatrix, quad.comp_3185(),
                    m1x, midY, m1z, m1u, m1v, color, overlay, light);
            // In this branch v2 and v3 are the smaller-Y pair, so they keep the base transform.
            emitVertex(vertices, basePosMatrix, baseNormMatrix, quad.comp_3185(),
                    v2.comp_4804(), v2.comp_4805(), v2.comp_4806(), v2.comp_3187(), v2.comp_3188(), color, overlay, light);
            emitVertex(vertices, basePosMatrix, baseNormMatrix, quad.comp_3185(),
                    v3.comp_4804(), v3.comp_4805(), v3.comp_4806(), v3.comp_3187(), v3.comp_3188(), color, overlay, light);

            // Lower quad: V0, V1 (full-bend transform), M1, M0 (joint transform)
            emitVertex(vertices, bottomPosMatrix, bottomNormMatrix, quad.comp_3185(),
                    v0.comp_4804(), v0.comp_4805(), v0.comp_4806(), v0.comp_3187(), v0.comp_3188(), color, overlay, light);
            // v0, v1, M1, M0 again preserves the original winding, with v0 and v1 now at the
            // full-bend end.
            emitVertex(vertices, bottomPosMatrix, bottomNormMatrix, quad.comp_3185(),
                    v1.comp_4804(), v1.comp_4805(), v1.comp_4806(), v1.comp_3187(), v1.comp_3188(), color, overlay, light);
            emitVertex(vertices, topPosMatrix, topNormMatrix, quad.comp_3185(),
                    m1x, midY, m1z, m1u, m1v, color, overlay, light);
            emitVertex(vertices, topPosMatrix, topNormMatrix, quad.comp_3185(),
                    m0x, midY, m0z, m0u, m0v, color, overlay, light);
        }
    }

    private static void emitVertex(class_4588 vertices, Matrix4f posMatrix, Matrix3f normMatrix,
                                   Vector3fc dir, float x, float y, float z, float u, float v,
                                   int color, int overlay, int light) {
        // Dividing by 16 puts coordinates on the same scale as the pivot translations in
        // renderSingleBentCuboid.
        Vector4f tp = posMatrix.transform(new Vector4f(x / 16f, y / 16f, z / 16f, 1.0F));
        // The face direction is copied before transforming, because transform overwrites its
        // argument and the quad's direction must stay unchanged for later vertices.
        Vector3f normal = normMatrix.transform(new Vector3f(dir));
        vertices.method_23919(tp.x(), tp.y(), tp.z(), color, u, v, overlay, light, normal.x(), normal.y(), normal.z());
    }

}
