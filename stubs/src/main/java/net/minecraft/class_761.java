// Stand-in for Minecraft's WorldRenderer (intermediary class_761): draws the world in the game's order into the main
// framebuffer, with the view rotation on the model-view stack: the framebuffer cleared to the sky colour and far
// depth (no terrain is drawn), the before-entities listeners, the entities (cull check, render state, submit, then
// the queued draws), the particles, the end-of-main-pass listeners; then any OpenGL error of the frame is printed as
// "[gl] error 0x...". Nothing is rasterised: the queue prints each draw.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public class class_761 {
    private final class_310 client;
    private final class_898 entityRenderDispatcher;
    private final class_11659 queue = new class_11659();
    private final class_4604 frustum = new class_4604();

    public class_761(class_310 client, class_898 entityRenderDispatcher) {
        this.client = client;
        this.entityRenderDispatcher = entityRenderDispatcher;
    }

    /** render (yarn) */
    public void render(class_4184 camera, float tickDelta, Matrix4f positionMatrix) {
        class_276 framebuffer = client.method_1522();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, ((class_10868) framebuffer.method_30277()).method_68426(
                ((class_10865) RenderSystem.getDevice()).method_68401(), framebuffer.method_30278()));
        GL11.glViewport(0, 0, framebuffer.field_1482, framebuffer.field_1481);
        // A fixed sky colour; the game clears to the current fog colour and then draws sky and
        // terrain.
        GL11.glClearColor(0.47f, 0.65f, 1.0f, 1.0f);
        GL11.glClearDepth(1.0);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        RenderSystem.getModelViewStack().pushMatrix().mul(positionMatrix);
        class_4587 eventMatrices = new class_4587();
        WorldRenderContext context = () -> eventMatrices;
        WorldRenderEvents.BEFORE_ENTITIES.invoker().beforeEntities(context);
        class_243 cam = camera.method_71156();
        class_12075 cameraState = new class_12075();
        cameraState.pos = cam;
        class_4587 matrices = new class_4587();
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity == client.field_1724 && !camera.method_19333()) continue;
            if (!entityRenderDispatcher.method_3950(entity, frustum, cam.field_1352, cam.field_1351, cam.field_1350)) continue;
            class_10017 state = entityRenderDispatcher.getAndUpdateRenderState(entity, tickDelta);
            entityRenderDispatcher.render(state, entity, cameraState, state.x - cam.field_1352, state.y - cam.field_1351,
                    state.z - cam.field_1350, matrices, queue);
        }
        queue.flush(cam);
        client.field_1713.render();
        WorldRenderEvents.END_MAIN.invoker().endMain(context);
        RenderSystem.getModelViewStack().popMatrix();
        for (int error; (error = GL11.glGetError()) != GL11.GL_NO_ERROR; ) System.out.printf("[gl] error 0x%04X%n", error);
    }
}
