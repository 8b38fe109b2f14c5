// Stand-in for Minecraft's ModelPart (intermediary class_630): boxes (cuboids) and child parts, drawn as entity
// vertices through the part's pivot and rotation. Members the mod never names carry yarn names.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class class_630 {
    /** cuboids */
    private final List<class_628> field_3663;
    /** children */
    private final Map<String, class_630> field_3661;
    /** pivotX, pivotY, pivotZ */
    public float field_3657, field_3656, field_3655;
    /** pitch, yaw, roll */
    public float field_3654, field_3675, field_3674;
    /** visible */
    public boolean field_3665 = true;

    public class_630(List<class_628> cuboids, Map<String, class_630> children) {
        this.field_3663 = cuboids;
        this.field_3661 = new LinkedHashMap<>(children);
    }

    /** getChild */
    public class_630 method_32086(String name) { return field_3661.get(name); }

    /** setPivot */
    public void method_2851(float x, float y, float z) {
        field_3657 = x;
        field_3656 = y;
        field_3655 = z;
    }

    /** render (yarn) */
    public void render(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        if (!field_3665 || (field_3663.isEmpty() && field_3661.isEmpty())) return;
        matrices.method_22903();
        matrices.method_22904(field_3657 / 16.0F, field_3656 / 16.0F, field_3655 / 16.0F);
        // No scale is applied here; Minecraft's ModelPart also scales by its xScale, yScale and
        // zScale after rotating.
        if (field_3654 != 0 || field_3675 != 0 || field_3674 != 0) {
            matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        }
        method_22702(matrices.method_23760(), vertices, light, overlay, color);
        for (class_630 child : field_3661.values()) child.render(matrices, vertices, light, overlay, color);
        matrices.method_22909();
    }

    /** renderCuboids */
    private void method_22702(class_4587.class_4665 entry, class_4588 vertices, int light, int overlay, int color) {
        for (class_628 cuboid : field_3663) cuboid.renderCuboid(entry, vertices, light, overlay, color);
    }

    /** Cuboid: a box in pixel units with its six faces. */
    public static class class_628 {
        /** sides */
        public final class_593[] field_3649;
        /** minX, minY, minZ, maxX, maxY, maxZ */
        public final float field_3645, field_3644, field_3643, field_3648, field_3647, field_3646;

        public class_628(int u, int v, float x, float y, float z, float sizeX, float sizeY, float sizeZ, float texWidth, float texHeight) {
            field_3645 = x;
            field_3644 = y;
            field_3643 = z;
            field_3648 = x + sizeX;
            field_3647 = y + sizeY;
            field_3646 = z + sizeZ;
            float f = field_3645, g = field_3644, h = field_3643, i = field_3648, j = field_3647, k = field_3646;
            float[][] c = {{f, g, h}, {i, g, h}, {i, j, h}, {f, j, h}, {f, g, k}, {i, g, k}, {i, j, k}, {f, j, k}};
            // the game's corner order per face: down, up, west, north, east, south
            int[][] faces = {{5, 4, 0, 1}, {2, 3, 7, 6}, {0, 4, 7, 3}, {1, 0, 3, 2}, {5, 1, 2, 6}, {4, 5, 6, 7}};
            float[][] dirs = {{0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {0, 0, -1}, {1, 0, 0}, {0, 0, 1}};
            float[][] uv = {{1, 0}, {0, 0}, {0, 1}, {1, 1}};
            field_3649 = new class_593[6];
            for (int s = 0; s < 6; s++) {
                class_618[] vs = new class_618[4];
                for (int n = 0; n < 4; n++) {
                    float[] p = c[faces[s][n]];
                    // Every face samples the same rectangle, u to u+sizeX and v to v+sizeY; the
                    // game's cuboid gives each face its own area of the box's texture net, so
                    // textures will not line up as they do in the game.
                    vs[n] = new class_618(p[0], p[1], p[2], (u + uv[n][0] * sizeX) / texWidth, (v + uv[n][1] * sizeY) / texHeight);
                }
                field_3649[s] = new class_593(vs, new Vector3f(dirs[s][0], dirs[s][1], dirs[s][2]));
            }
        }

        /** renderCuboid (yarn) */
        public void renderCuboid(class_4587.class_4665 entry, class_4588 vertices, int light, int overlay, int color) {
            Matrix4f m = entry.method_23761();
            Matrix3f n = entry.method_23762();
            for (class_593 quad : field_3649) {
                Vector3f normal = n.transform(new Vector3f(quad.comp_3185()));
                for (class_618 vertex : quad.comp_3184()) {
                    Vector3f p = m.transformPosition(vertex.method_74250(), vertex.method_74251(), vertex.method_74252(), new Vector3f());
                    vertices.method_23919(p.x, p.y, p.z, color, vertex.comp_3187(), vertex.comp_3188(), overlay, light, normal.x, normal.y, normal.z);
                }
            }
        }
    }

    /** Quad: four vertices and the face's direction. */
    public record class_593(class_618[] comp_3184, Vector3fc comp_3185) {}

    /** Vertex: position in pixel units and texture coordinates. */
    public record class_618(float comp_4804, float comp_4805, float comp_4806, float comp_3187, float comp_3188) {
        /** worldX */
        public float method_74250() { return comp_4804 / 16.0F; }

        /** worldY */
        public float method_74251() { return comp_4805 / 16.0F; }

        /** worldZ */
        public float method_74252() { return comp_4806 / 16.0F; }
    }
}
