/*
 * Draws a CosmeticPreviewElementState inside the GUI render pass, and method_70903 binds this
 * renderer to that record type. Each draw first sets the lighting mode and then branches on
 * isCape. It takes a vertex consumer for the chosen texture from field_59933 and passes it to
 * GeckolibCosmeticRenderer. The draw always ends with method_22993 on field_59933.
 */
package com.ralbenia.client.cosmetic.geckolib;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11239;
import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

/**
 * GUI element renderer that draws a cosmetic model or cape preview directly into the GUI render pass
 * using {@code field_59933.method_73477()}.
 */
@Environment(EnvType.CLIENT)
public class CosmeticPreviewGuiRenderer extends class_11239<CosmeticPreviewElementState> {

    public CosmeticPreviewGuiRenderer(class_4597.class_4598 vertexConsumers) {
        super(vertexConsumers);
    }

    @Override
    public Class<CosmeticPreviewElementState> method_70903() {
        return CosmeticPreviewElementState.class;
    }

    /**
     * Draw inside the GUI render pass.
     *
     * @param state    the element state (cosmetic, rotation, pose …)
     * @param matrices the matrix stack to draw with
     */
    @Override
    protected void method_70905(CosmeticPreviewElementState state, class_4587 matrices) {
        // This runs before the branch, so the lighting call happens even when nothing is drawn.
        class_310.method_1551().field_1773.method_71114()
                .method_71034(class_308.class_11274.field_60028);

        if (state.isCape()) {
            class_2960 capeTex = state.capeTexture();
            // The texture is read again into a local and null-checked before it is used to pick
            // the buffer.
            if (capeTex != null) {
                class_4588 buffer = field_59933.method_73477(class_12249.method_75994(capeTex));
                GeckolibCosmeticRenderer.getInstance()
                        .renderCapePreviewDirect(matrices, buffer, capeTex, state.rotY(), state.rotX());
            }
        } else {
            // If either the cosmetic or its texture id is null, the model branch draws nothing.
            if (state.cosmetic() != null && state.cosmetic().getTextureId() != null) {
                class_2960 modelTex = state.cosmetic().getTextureId();
                // As in the cape branch, the buffer is requested from field_59933 for the layer
                // built from the texture by class_12249.method_75994.
                class_4588 buffer = field_59933.method_73477(class_12249.method_75994(modelTex));
                GeckolibCosmeticRenderer.getInstance()
                        .renderModelPreviewDirect(state.cosmetic(), matrices, buffer,
                                state.size(), state.rotY(), state.rotX());
            }
        }

        // This is reached after every path, including the ones that drew nothing.
        field_59933.method_22993();
    }

    @Override
    protected float method_70907(int height, int windowScaleFactor) {
        // The result depends only on height; for example, a height of 80 gives 40.0f.
        return height / 2.0f;
    }

    @Override
    protected String method_70906() {
        // A fixed identifier string for this renderer.
        return "lexora_cosmetic_preview";
    }
}
