// Stand-in for Minecraft's EntityRenderer (intermediary class_897): fills an entity's render state each frame
// (position, age, label, shadow) and submits its label. Members the mod never names carry yarn names.
package net.minecraft;

public abstract class class_897<T extends class_1297, S extends class_10017> {
    protected final class_898 dispatcher;
    /** shadowRadius */
    protected float field_4673;

    protected class_897(class_898 dispatcher, float shadowRadius) {
        this.dispatcher = dispatcher;
        this.field_4673 = shadowRadius;
    }

    public abstract S createRenderState();

    /** shouldRender (yarn): the frustum sees everything here */
    public boolean shouldRender(T entity, class_4604 frustum, double x, double y, double z) { return true; }

    public final S getAndUpdateRenderState(T entity, float tickDelta) {
        S state = createRenderState();
        updateRenderState(entity, state, tickDelta);
        method_73154(entity, state);
        return state;
    }

    public void updateRenderState(T entity, S state, float tickDelta) {
        state.entity = entity.toString();
        state.x = entity.method_23317();
        state.y = entity.method_23318();
        state.z = entity.method_23321();
        state.field_53328 = entity.field_6012 + tickDelta;
        state.field_53333 = entity.method_5767();
        state.squaredDistanceToCamera = dispatcher.camera.method_71156().method_1025(entity.method_73189());
        state.displayName = method_3921(entity, state.squaredDistanceToCamera) ? entity.method_5477() : null;
    }

    /** updateShadow: the shadow falls on the ground under the entity */
    protected void method_73154(T entity, S state) {
        state.field_61822 = field_4673;
        state.field_61823.clear();
        // One shadow piece at a fixed ground height; the game gathers the block tops within the
        // shadow's radius under the entity.
        if (field_4673 > 0) state.field_61823.add(new class_243(state.x, class_1297.GROUND_Y, state.z));
    }

    /** hasLabel: entities show a custom name */
    protected boolean method_3921(T entity, double squaredDistance) { return entity.hasCustomName(); }

    public void render(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        if (state.displayName != null) method_3926(state, matrices, queue, camera);
    }

    /** renderLabelIfPresent */
    protected void method_3926(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        // A fixed offset 2 blocks up; the game places the label at the entity's name-tag
        // attachment point.
        queue.submitLabel(matrices, new class_243(0, 2, 0), 0, state.displayName, true, 0xF000F0, state.squaredDistanceToCamera, camera);
    }
}
