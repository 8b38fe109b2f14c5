package com.ralbenia.client.cosmetic.model;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

/**
 * A cosmetic's model: its texture of textureWidth x textureHeight pixels and its cubes. Cubes are
 * in model pixels (16 to a block) with y up, each textured with Minecraft's box UV layout from
 * its (u, v) corner.
 */
@Environment(EnvType.CLIENT)
public class CosmeticModel {

    @Environment(EnvType.CLIENT)
    public record Cube(float x, float y, float z, float sizeX, float sizeY, float sizeZ, int u, int v) {}

    private final class_2960 textureId;
    private final int textureWidth;
    private final int textureHeight;
    private final List<Cube> cubes;

    public CosmeticModel(class_2960 textureId, int textureWidth, int textureHeight, List<Cube> cubes) {
        this.textureId = textureId;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.cubes = List.copyOf(cubes);
    }

    public class_2960 getTextureId() {
        return textureId;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public List<Cube> getCubes() {
        return cubes;
    }
}
