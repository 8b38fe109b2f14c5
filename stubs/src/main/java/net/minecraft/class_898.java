// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898): picks each entity's renderer, asks it
// whether to draw, fills the render state, and draws it with its shadow. Members the mod never names carry yarn names.
package net.minecraft;

public class class_898 {
    final class_4184 camera;
    private final class_951<class_1642> zombie;
    private final class_951<class_1531> armorStand;
    private final class_1007 player;
    private final class_916 item;

    public class_898(class_4184 camera) {
        this.camera = camera;
        zombie = new class_951<>(this, class_2960.method_60655("minecraft", "textures/entity/zombie/zombie.png"), 0.5F);
        armorStand = new class_951<>(this, class_2960.method_60655("minecraft", "textures/entity/armorstand/wood.png"), 0.0F);
        player = new class_1007(this);
        item = new class_916(this);
    }

    /** getRenderer */
    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T, ?> getRenderer(T entity) {
        if (entity instanceof class_742) return (class_897<? super T, ?>) player;
        if (entity instanceof class_1531) return (class_897<? super T, ?>) armorStand;
        if (entity instanceof class_1542) return (class_897<? super T, ?>) item;
        // Any entity that is not a player, armour stand or dropped item gets the zombie renderer
        // here, whereas the game looks up the renderer registered for the entity's type.
        return (class_897<? super T, ?>) zombie;
    }

    /** shouldRender */
    public <E extends class_1297> boolean method_3950(E entity, class_4604 frustum, double x, double y, double z) {
        return getRenderer(entity).shouldRender(entity, frustum, x, y, z);
    }

    public <E extends class_1297> class_10017 getAndUpdateRenderState(E entity, float tickDelta) {
        return getRenderer(entity).getAndUpdateRenderState(entity, tickDelta);
    }

    /** render: the entity at its place relative to the camera, then its shadow */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void render(class_10017 state, class_1297 entity, class_12075 cameraState, double x, double y, double z,
                       class_4587 matrices, class_11659 queue) {
        class_897 renderer = getRenderer(entity);
        queue.beginEntity(state);
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        renderer.render(state, matrices, queue, cameraState);
        if (state.field_61822 > 0 && !state.field_61823.isEmpty()) queue.submitShadowPieces(matrices, state.field_61822, state.field_61823);
        matrices.method_22909();
    }
}
