package com.ralbenia.client.gui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.ralbenia.client.mixin.DrawContextAccessor;
import com.ralbenia.client.render.bridge.LexoraGuiDraw;
import com.ralbenia.client.render.bridge.LexoraPipelines;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

/**
 * Multi-channel signed distance field text: glyph metrics and atlas boxes come from a JSON file
 * in msdf-atlas-gen's layout (em units, y up, atlas origin at the bottom), the glyphs from the
 * atlas texture, drawn by the MSDF_GUI pipeline. size is the em size in GUI pixels and y the top
 * of a line box of that height. A character the font lacks takes no room and is not drawn.
 */
@Environment(EnvType.CLIENT)
public class MsdfFont {
    private final class_2960 atlasTexture;
    private final class_2960 metricsJson;
    private Map<Integer, Glyph> glyphs;
    private float baseline;

    private record Glyph(float advance, float left, float bottom, float right, float top,
                         float u0, float v0, float u1, float v1) {}

    public MsdfFont(class_2960 atlasPng, class_2960 metricsJson) {
        this.atlasTexture = atlasPng;
        this.metricsJson = metricsJson;
    }

    private Map<Integer, Glyph> glyphs() {
        if (glyphs != null) return glyphs;
        String path = "assets/" + metricsJson.method_12836() + "/" + metricsJson.method_12832();
        try (InputStream in = MsdfFont.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IOException("missing " + path);
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject atlas = root.getAsJsonObject("atlas");
            JsonObject metrics = root.getAsJsonObject("metrics");
            float w = atlas.get("width").getAsFloat();
            float h = atlas.get("height").getAsFloat();
            float ascender = metrics.get("ascender").getAsFloat();
            baseline = ascender / (ascender - metrics.get("descender").getAsFloat());
            Map<Integer, Glyph> map = new HashMap<>();
            for (JsonElement e : root.getAsJsonArray("glyphs")) {
                JsonObject g = e.getAsJsonObject();
                float advance = g.get("advance").getAsFloat();
                if (!g.has("planeBounds")) {
                    map.put(g.get("unicode").getAsInt(), new Glyph(advance, 0, 0, 0, 0, 0, 0, 0, 0));
                    continue;
                }
                JsonObject p = g.getAsJsonObject("planeBounds");
                JsonObject a = g.getAsJsonObject("atlasBounds");
                map.put(g.get("unicode").getAsInt(), new Glyph(advance,
                        p.get("left").getAsFloat(), p.get("bottom").getAsFloat(), p.get("right").getAsFloat(), p.get("top").getAsFloat(),
                        a.get("left").getAsFloat() / w, 1f - a.get("top").getAsFloat() / h,
                        a.get("right").getAsFloat() / w, 1f - a.get("bottom").getAsFloat() / h));
            }
            glyphs = map;
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("MSDF font " + metricsJson + " could not be read", e);
        }
        return glyphs;
    }

    public float getWidth(String text, float size) {
        Map<Integer, Glyph> map = glyphs();
        float w = 0f;
        for (int cp : text.codePoints().toArray()) {
            Glyph g = map.get(cp);
            if (g != null) w += g.advance();
        }
        return w * size;
    }

    public void draw(class_332 ctx, String text, float x, float y, float size, int argb) {
        float w = getWidth(text, size);
        Matrix3x2f pose = new Matrix3x2f(ctx.method_51448());
        class_11231 setup = new class_11231(class_310.method_1551().method_1531().method_4619(atlasTexture).method_71659(), null, null,
                RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR), null, null);
        DrawContextAccessor access = (DrawContextAccessor) ctx;
        access.lexora$getState().method_70919(new Line(text, this, pose, x, y, size, argb, setup,
                access.lexora$getScissorStack().method_70863(), LexoraGuiDraw.bounds(pose, x, y, x + w, y + size)));
    }

    private record Line(String text, MsdfFont font, Matrix3x2f pose, float x, float y, float size, int color,
                        class_11231 comp_4056, class_8030 comp_4069, class_8030 comp_4274) implements class_11244 {
        @Override
        public void method_70917(class_4588 vertices) {
            float pen = x;
            float base = y + font.baseline * size;
            for (int cp : text.codePoints().toArray()) {
                Glyph g = font.glyphs().get(cp);
                if (g == null) continue;
                if (g.right() > g.left()) {
                    float x0 = pen + g.left() * size, x1 = pen + g.right() * size;
                    float y0 = base - g.top() * size, y1 = base - g.bottom() * size;
                    vertex(vertices, x0, y0, g.u0(), g.v0());
                    vertex(vertices, x0, y1, g.u0(), g.v1());
                    vertex(vertices, x1, y1, g.u1(), g.v1());
                    vertex(vertices, x1, y0, g.u1(), g.v0());
                }
                pen += g.advance() * size;
            }
        }

        private void vertex(class_4588 vertices, float px, float py, float u, float v) {
            Vector2f p = pose.transformPosition(new Vector2f(px, py));
            vertices.method_22912(p.x, p.y, 0f).method_22913(u, v).method_39415(color);
        }

        @Override public RenderPipeline comp_4055() { return LexoraPipelines.MSDF_GUI; }
    }
}
