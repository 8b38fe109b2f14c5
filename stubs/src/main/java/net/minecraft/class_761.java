// Stand-in for Minecraft's WorldRenderer (intermediary class_761): draws the world's entities in the game's order
// (cull check, render state, submit, then the queued draws), then the particles, then runs the end-of-main-pass
// world render listeners. Nothing is rasterised: the queue
// prints each draw.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;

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
    public void render(class_4184 camera, float tickDelta) {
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
        WorldRenderEvents.END_MAIN.invoker().endMain(new WorldRenderContext() {});
    }
}
