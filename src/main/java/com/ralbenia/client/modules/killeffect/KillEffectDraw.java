/*
 * Static draw state for kill effects: beginGlow chooses whether batches are depth-tested,
 * drawBatch finishes each buffer and draws it with an additive pipeline, and endGlow restores
 * depth testing.
 */
package com.ralbenia.client.modules.killeffect;

import com.ralbenia.client.render.bridge.LexoraPipelines;
import com.ralbenia.client.render.bridge.WorldDrawHelper;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_287;
import net.minecraft.class_9801;

/**
 * Draws kill-effect batches with additive "glow" blending and no depth write, depth-tested or
 * through walls as set by beginGlow.
 */
@Environment(EnvType.CLIENT)
public final class KillEffectDraw {
    /**
     * Shared by every caller; endGlow must follow beginGlow(false) or later batches keep drawing
     * through walls.
     */
    private static boolean depthTest = true;

    private KillEffectDraw() {}

    public static void beginGlow(boolean depthTest) {
        KillEffectDraw.depthTest = depthTest;
    }

    /**
     * Finishes the POSITION_COLOR buffer and draws it; an empty buffer draws nothing.
     */
    public static void drawBatch(class_287 buffer, VertexFormat.class_5596 drawMode) {
        // Building the buffer ends it, so it cannot be appended to after this call.
        class_9801 built = buffer.method_60794();
        if (built == null) return;
        // LEQUAL draws only where nothing nearer hides the effect; NONE skips the depth test
        // entirely.
        WorldDrawHelper.draw(built, LexoraPipelines.getDynamic(LexoraPipelines.ShaderKind.POSITION_COLOR, drawMode,
                LexoraPipelines.BlendKind.ADDITIVE,
                depthTest ? LexoraPipelines.DepthKind.LEQUAL : LexoraPipelines.DepthKind.NONE, false, false));
    }

    public static void endGlow() {
        // Back to the default, so a caller that never calls beginGlow gets depth-tested batches.
        depthTest = true;
    }
}
