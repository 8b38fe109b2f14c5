// Stand-in for Minecraft's GameRenderer (intermediary class_757): draws one frame in the game's order: the world
// (camera, then the world renderer with the camera's view rotation) while in a world, then the HUD, then the open screen, into a fresh
// GuiRenderState, which the GuiRenderer then draws.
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

    /** renderWorld (yarn) */
    public void renderWorld(class_9779 tickCounter) {
        camera.update(client.field_1724, !client.field_1690.method_31044().method_31034());
        client.field_1769.render(camera, 1.0F, camera.viewMatrix());
    }

    /** getBasicProjectionMatrix: the perspective of the field of view, out to four times the view distance. */
    public Matrix4f method_22973(float fovDegrees) {
        class_276 framebuffer = client.method_1522();
        return new Matrix4f().setPerspective((float) Math.toRadians(fovDegrees),
                (float) framebuffer.field_1482 / framebuffer.field_1481, 0.05f,
                client.field_1690.method_42503().method_41753() * 64.0f);
    }
}
