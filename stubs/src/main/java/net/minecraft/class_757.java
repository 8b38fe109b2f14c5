// Stand-in for Minecraft's GameRenderer (intermediary class_757): draws one frame in the game's order: the world
// (what the player looks at, the camera, the world renderer with the camera's view rotation, the hand) while in a
// world, then the HUD, then the open screen, into a fresh GuiRenderState, which the GuiRenderer then draws.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.fabric.api.client.rendering.v1.SpecialGuiElementRegistry;

import org.joml.Matrix4f;

public class class_757 {
    private final class_310 client;
    final class_11246 guiState = new class_11246();
    private final class_4597.class_4598 vertexConsumers = new class_4597.class_4598();
    private final class_308 diffuseLighting = new class_308();
    private final class_11228 guiRenderer;
    private final class_4184 camera = new class_4184();
    private final class_4608 overlayTexture = new class_4608();

    public class_757(class_310 client) {
        this.client = client;
        this.guiRenderer = new class_11228(guiState, vertexConsumers, SpecialGuiElementRegistry.renderers(client, vertexConsumers));
    }

    /** getDiffuseLighting */
    public class_308 method_71114() { return diffuseLighting; }

    /** getCamera */
    public class_4184 method_19418() { return camera; }

    /** getOverlayTexture (yarn) */
    public class_4608 getOverlayTexture() { return overlayTexture; }

    /** render */
    public void method_3192(class_9779 tickCounter, boolean tick) {
        RenderSystem.getDevice().draws.clear();
        guiState.clear();
        // The tick flag is ignored here; the game draws the world only when it is true.
        if (client.field_1687 != null && client.field_1724 != null) renderWorld(tickCounter);
        class_332 context = new class_332(client, guiState);
        int mx = (int) client.field_1729.x;
        int my = (int) client.field_1729.y;
        if (client.field_1687 != null) client.field_1705.method_1753(context, tickCounter);
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.method_25420(context, mx, my, 1.0f);
            screen.method_25394(context, mx, my, 1.0f);
        }
        // The GUI has no fog.
        guiRenderer.method_70890(null);
    }

    /** isRenderingPanorama */
    public boolean method_35765() { return false; }

    /** renderWorld (yarn): what the player looks at, the camera, the world, then the first-person hand. */
    public void renderWorld(class_9779 tickCounter) {
        // Always a tick progress of 1, so nothing is interpolated between ticks; the game passes
        // the counter's progress.
        method_3190(1.0F);
        camera.update(client.field_1724, !client.field_1690.method_31044().method_31034());
        Matrix4f view = camera.viewMatrix();
        client.field_1769.render(camera, 1.0F, view);
        method_3172(1.0F, false, view);
    }

    /** renderHand: the stand-in has no hand or held-item model to draw. */
    private void method_3172(float tickProgress, boolean sleeping, Matrix4f positionMatrix) {}

    /**
     * updateCrosshairTarget: the block face the player looks at within 4.5 blocks, or the nearest living entity
     * whose box the look meets within 3 blocks and before that block.
     */
    private void method_3190(float tickProgress) {
        class_746 player = client.field_1724;
        class_243 eyes = player.method_33571();
        class_243 look = player.method_5828(tickProgress);
        class_3965 block = client.field_1687.method_17742(new class_3959(eyes, eyes.method_1019(look.method_1021(4.5)),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        double reach = Math.min(3.0, eyes.method_1022(block.method_17784()));
        class_1297 nearest = null;
        for (class_1297 entity : client.field_1687.method_18112()) {
            // Only living entities count; the game targets any entity that can be hit and is not a
            // spectator, such as a boat.
            if (entity == player || !(entity instanceof class_1309)) continue;
            double t = enter(eyes, look, entity);
            if (t >= 0 && t <= reach) {
                reach = t;
                nearest = entity;
            }
        }
        client.field_1765 = nearest != null ? new class_3966(nearest, eyes.method_1019(look.method_1021(reach))) : block;
    }

    /** Where a ray enters an entity's box (distance along the unit direction), or -1 when it misses. */
    private static double enter(class_243 from, class_243 dir, class_1297 e) {
        double w = e.method_17681() / 2.0;
        double[] lo = {e.method_23317() - w, e.method_23318(), e.method_23321() - w};
        double[] hi = {e.method_23317() + w, e.method_23318() + e.method_17682(), e.method_23321() + w};
        double[] o = {from.field_1352, from.field_1351, from.field_1350};
        double[] d = {dir.field_1352, dir.field_1351, dir.field_1350};
        double near = 0, far = Double.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-9) {
                if (o[i] < lo[i] || o[i] > hi[i]) return -1;
                continue;
            }
            double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        return near <= far ? near : -1;
    }

    /** getBasicProjectionMatrix: the perspective of the field of view, out to four times the view distance. */
    public Matrix4f method_22973(float fovDegrees) {
        class_276 framebuffer = client.method_1522();
        return new Matrix4f().setPerspective((float) Math.toRadians(fovDegrees),
                (float) framebuffer.field_1482 / framebuffer.field_1481, 0.05f,
                client.field_1690.method_42503().method_41753() * 64.0f);
    }
}
