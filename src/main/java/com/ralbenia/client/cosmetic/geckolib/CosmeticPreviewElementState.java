/*
 * Holds everything needed to draw one preview element in GUI space: either a cosmetic model or a
 * cape texture, plus its rotation, corner coordinates, pose and optional scissor area. forModel
 * leaves capeTexture null and forCape leaves cosmetic null, and isCape tells the two apart by
 * checking the texture. Both factories compute the bounds once at construction, so the overridden
 * accessors only return stored fields.
 */
package com.ralbenia.client.cosmetic.geckolib;

import com.ralbenia.client.cosmetic.model.CosmeticModel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11256;
import net.minecraft.class_2960;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;
import org.jspecify.annotations.Nullable;

@Environment(EnvType.CLIENT)
public record CosmeticPreviewElementState(
        @Nullable CosmeticModel cosmetic,
        @Nullable class_2960 capeTexture,
        float size,
        float rotY,
        float rotX,
        int x1, int y1, int x2, int y2,
        Matrix3x2f pose,
        @Nullable class_8030 scissorArea,
        @Nullable class_8030 bounds   // pre-computed once by the factory methods
) implements class_11256 {

    /**
     * capeTexture is passed as null here, so isCape returns false and the renderer takes the model
     * branch.
     */
    public static CosmeticPreviewElementState forModel(CosmeticModel cosmetic, float size, float rotY, float rotX,
                                                        int x1, int y1, int x2, int y2,
                                                        Matrix3x2f pose, @Nullable class_8030 scissorArea) {
        return new CosmeticPreviewElementState(cosmetic, null, size, rotY, rotX, x1, y1, x2, y2, pose, scissorArea,
                computeBounds(x1, y1, x2, y2, pose, scissorArea));
    }

    public static CosmeticPreviewElementState forCape(class_2960 capeTexture, float rotY, float rotX,
                                                       int x1, int y1, int x2, int y2,
                                                       Matrix3x2f pose, @Nullable class_8030 scissorArea) {
        // Cape previews always get size 20.0f, because this factory takes no size argument.
        return new CosmeticPreviewElementState(null, capeTexture, 20.0f, rotY, rotX, x1, y1, x2, y2, pose, scissorArea,
                computeBounds(x1, y1, x2, y2, pose, scissorArea));
    }

    /**
     * Computes the bounding box: the element rectangle transformed by the pose,
     * intersected with the scissor area when one is set.
     */
    private static @Nullable class_8030 computeBounds(int x1, int y1, int x2, int y2,
                                                       Matrix3x2f pose, @Nullable class_8030 scissorArea) {
        // The corners become x, y, width and height before the pose is applied; for example,
        // x1=10, y1=20, x2=60, y2=90 gives a 50 by 70 rectangle at (10, 20).
        class_8030 raw = new class_8030(x1, y1, x2 - x1, y2 - y1).method_71523(pose);
        return scissorArea != null ? scissorArea.method_49701(raw) : raw;
    }

    public boolean isCape() {
        return capeTexture != null;
    }

    @Override public float comp_4133() { return 1.0f; }
    /**
     * These return the untransformed corners; the pose is exposed separately through method_72127.
     */
    @Override public int comp_4122() { return x1; }
    @Override public int comp_4123() { return y1; }
    @Override public int comp_4124() { return x2; }
    @Override public int comp_4125() { return y2; }

    @Override
    public Matrix3x2f method_72127() {
        return pose;
    }

    @Override
    public @Nullable class_8030 comp_4128() {
        return scissorArea;
    }

    /**
     * The stored value is returned without being recomputed, so a record built through the
     * canonical constructor with null bounds reports null here.
     */
    @Override
    public @Nullable class_8030 comp_4274() {
        return bounds;
    }
}
