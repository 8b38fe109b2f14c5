/*
 * Each call to render picks a class_1309 to highlight and passes it to the shared
 * LightningEspState, which advances progress and time. It then draws lightning strokes around the
 * state's last target through LightningBoltGeometry. Settings come from the LexoraGui maps, then
 * the ClientData maps, then fixed defaults. A first draw uses LEQUAL depth. When the lighting
 * toggle is on and the state's occlusion is above 0.01, a second GREATER-depth draw shows the
 * hidden parts, faded by that occlusion. INSTANCE owns the one state, so target and fade carry
 * across frames.
 */
package com.ralbenia.client.lightning;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.gui.LexoraGui;
import com.ralbenia.client.render.bridge.LexoraPipelines;
import com.ralbenia.client.render.bridge.WorldDrawHelper;
import com.ralbenia.client.utils.AttackManager;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_239;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3966;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

/* Target ESP — lightning strokes drawn around the current target. */
@Environment(EnvType.CLIENT)
public final class LightningEsp {
    public static final LightningEsp INSTANCE = new LightningEsp();

    private final LightningEspState state = new LightningEspState();

    public LightningEspState getState() {
        return this.state;
    }

    public void render(class_4587 matrices, class_4184 camera) {
        class_310 client = class_310.method_1551();
        // Returning here leaves the state untouched, so progress neither grows nor decays while
        // any of these fields is null.
        if (client.field_1724 == null || client.field_1687 == null || client.field_1773 == null) {
            return;
        }
        boolean rayTrace = LexoraGui.moduleStates.getOrDefault(
            "Target ESP Ray Trace",
            ClientData.moduleStates.getOrDefault("Target ESP Ray Trace", true)
        );
        boolean xray = LexoraGui.moduleStates.getOrDefault(
            "Target ESP Lighting",
            ClientData.moduleStates.getOrDefault("Target ESP Lighting", true)
        );
        boolean distortion = LexoraGui.moduleStates.getOrDefault(
            "Target ESP Distortion",
            ClientData.moduleStates.getOrDefault("Target ESP Distortion", false)
        );
        // The stored strength is used only while distortion is on. With the toggle off, a stored
        // 3.0 is ignored and 1.0 is passed.
        float distortionStrength = distortion
            ? LexoraGui.numSettings.getOrDefault(
                "Target ESP Distortion Strength",
                ClientData.numSettings.getOrDefault("Target ESP Distortion Strength", 1.0f)
            )
            : 1.0f;
        float widthScale = LexoraGui.numSettings.getOrDefault(
            "Lightning Width",
            ClientData.numSettings.getOrDefault("Lightning Width", 0.3f)
        );
        // Clamped to 0.05..0.5, so a setting of 0.8 becomes 0.5.
        widthScale = Math.min(0.5f, Math.max(0.05f, widthScale));

        int boltCount = Math.round(
            LexoraGui.numSettings.getOrDefault(
                "Lightning Count",
                ClientData.numSettings.getOrDefault("Lightning Count", 5.0f)
            )
        );
        // Rounded, then clamped to 1..5: 7.4 rounds to 7 and becomes 5, and 0.4 rounds to 0 and
        // becomes 1.
        boltCount = Math.max(1, Math.min(5, boltCount));

        class_1309 target = this.resolveTarget(client, rayTrace);
        // The state is updated first and then ticked with whether a target was found. Drawing then
        // uses getLastTarget rather than target, so what is drawn comes from the state and can
        // differ from this frame's result.
        this.state.updateTarget(target);
        this.state.tick(target != null);
        class_1309 drawTarget = this.state.getLastTarget();
        float progress = this.state.getProgress();
        // Nothing is drawn at progress 0.001 or below. A target whose method_5805 is false or
        // whose method_31481 is true is also removed with clearTarget.
        if (drawTarget == null || progress <= 0.001f || !drawTarget.method_5805() || drawTarget.method_31481()) {
            if (drawTarget != null && (!drawTarget.method_5805() || drawTarget.method_31481())) {
                this.state.clearTarget();
            }
            return;
        }

        this.state.setOccluded(isOccluded(client, drawTarget, camera));
        float age = this.state.getTime();
        int themeArgb = LexoraGui.getThemeColor(0.0f);
        // Alpha is forced to 0xFF here. Per-pass transparency comes from alphaScale and
        // strokeAlphaMult instead.
        LightningEspColor baseColor = LightningEspColor.fromArgb(0xFF000000 | themeArgb);

        this.renderStrokes(matrices, camera, drawTarget, baseColor, progress, age,
            1.0f, widthScale, boltCount, distortionStrength, LexoraPipelines.DepthKind.LEQUAL);
        if (xray) {
            float hiddenAlpha = this.state.getOcclusion();
            if (hiddenAlpha > 0.01f) {
                this.renderStrokes(matrices, camera, drawTarget, baseColor, progress, age,
                    hiddenAlpha, widthScale, boltCount, distortionStrength, LexoraPipelines.DepthKind.GREATER);
            }
        }
    }

    /**
     * One additive pipeline with the given depth kind is made per call, then three passes each
     * fill a fresh buffer and draw it. Widths are 22, 10 and 9 times widthScale times progress,
     * floored at 1; with widthScale 0.3 and progress 1 that gives 6.6, 3.0 and 2.7. The widest
     * pass uses 0.4 alpha.
     */
    private void renderStrokes(
        class_4587 matrices,
        class_4184 camera,
        class_1309 target,
        LightningEspColor baseColor,
        float progress,
        float age,
        float alphaScale,
        float widthScale,
        int boltCount,
        float distortionStrength,
        LexoraPipelines.DepthKind depthKind) {

        RenderPipeline pipeline = LexoraPipelines.getDynamic(
            LexoraPipelines.ShaderKind.LINES,
            VertexFormat.class_5596.field_27377,
            LexoraPipelines.BlendKind.ADDITIVE,
            depthKind,
            false, false);

        for (int strokePass = 0; strokePass < 3; strokePass++) {
            float baseWidth = (strokePass == 0) ? 22.0f : (strokePass == 1) ? 10.0f : 9.0f;
            float strokeAlphaMult = (strokePass == 0) ? 0.4f : 1.0f;
            float lineWidth = Math.max(1.0f, baseWidth * widthScale * progress);

            class_287 buffer = class_289.method_1348()
                .method_60827(VertexFormat.class_5596.field_27377, class_290.field_63455);

            LightningBoltGeometry.buildStroke(
                matrices, buffer, target, camera, baseColor, progress, age,
                alphaScale, strokeAlphaMult, lineWidth, boltCount, distortionStrength);

            WorldDrawHelper.draw(buffer.method_60794(), pipeline);
        }
    }

    /**
     * The client.field_1765 entity hit wins when its entity is a class_1309 other than
     * client.field_1724. Otherwise, only with rayTrace off and a hit under 3000 ms ago,
     * client.field_1687.method_18112 is searched for a living entity whose method_5667 equals
     * AttackManager.lastTargetId. Returns null if neither applies.
     */
    private class_1309 resolveTarget(class_310 client, boolean rayTrace) {
        if (client.field_1765 != null
            && client.field_1765.method_17783() == class_239.class_240.field_1331) {
            class_1297 entity = ((class_3966) client.field_1765).method_17782();
            if (entity instanceof class_1309 living && entity != client.field_1724) {
                return living;
            }
        }
        if (!rayTrace && AttackManager.lastTargetId != null && client.field_1687 != null
            && System.currentTimeMillis() - AttackManager.lastHitTime < 3000L) {
            for (class_1297 entity : client.field_1687.method_18112()) {
                if (entity.method_5667().equals(AttackManager.lastTargetId)
                    && entity instanceof class_1309 living
                    && living.method_5805()
                    && entity != client.field_1724) {
                    return living;
                }
            }
        }
        return null;
    }

    /**
     * Returns true at once when method_5799 is true. Otherwise it traces from camera.method_71156
     * to entity.method_33571 and counts any hit type other than field_1333 as occluded.
     */
    private static boolean isOccluded(class_310 client, class_1309 entity, class_4184 camera) {
        if (entity.method_5799()) {
            return true;
        }
        class_239 hit = client.field_1687.method_17742(new class_3959(
            camera.method_71156(),
            entity.method_33571(),
            class_3959.class_3960.field_17558,
            class_3959.class_242.field_1348,
            client.field_1724
        ));
        return hit.method_17783() != class_239.class_240.field_1333;
    }
}
