// Stand-in for Minecraft's LivingEntityRenderer (intermediary class_922): hurt state, the body model with its
// overlay (hurt red from the overlay texture), then the feature renderers (armour, cape), then the label.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_922<T extends class_1309, S extends class_10034, M extends class_572<S>> extends class_897<T, S> {
    protected final M model;
    protected final List<class_3887<S, M>> features = new ArrayList<>();

    protected class_922(class_898 dispatcher, M model, float shadowRadius) {
        super(dispatcher, shadowRadius);
        this.model = model;
    }

    /** getTexture (yarn) */
    public abstract class_2960 getTexture(S state);

    @Override
    public void updateRenderState(T entity, S state, float tickDelta) {
        super.updateRenderState(entity, state, tickDelta);
        state.field_53460 = entity.field_6235 > 0 || entity.field_6213 > 0;
        state.field_53449 = entity.field_6213;
        state.equippedHeadStack = entity.method_6118(class_1304.field_6169);
        state.equippedChestStack = entity.method_6118(class_1304.field_6174);
        state.equippedLegsStack = entity.method_6118(class_1304.field_6172);
        state.equippedFeetStack = entity.method_6118(class_1304.field_6166);
    }

    @Override
    public void render(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        matrices.method_22903();
        // Only flips and lifts the model; the game's renderer also turns it to the body yaw and
        // tilts dying entities before drawing.
        matrices.method_22905(-1.0F, -1.0F, 1.0F);
        matrices.method_22904(0.0, -1.501, 0.0);
        if (!state.field_53333) {
            queue.method_73490(model, state, matrices, class_1921.getEntityCutoutNoCull(getTexture(state)), 0xF000F0,
                    method_23622(state, 0.0F), -1, null, 0, null);
        }
        for (class_3887<S, M> feature : features) feature.method_17157(matrices, queue, 0xF000F0, state, 0.0F, 0.0F);
        matrices.method_22909();
        super.render(state, matrices, queue, camera);
    }

    /** getOverlay */
    public static int method_23622(class_10042 state, float whiteOverlayProgress) {
        return class_4608.method_23625(class_4608.method_23210(whiteOverlayProgress), class_4608.method_23212(state.field_53460));
    }

    @Override
    protected boolean method_3921(T entity, double squaredDistance) { return method_4055(entity, squaredDistance); }

    /** hasLabel: living entities show their name, except the one the camera is on and the invisible */
    protected boolean method_4055(T entity, double squaredDistance) {
        class_310 client = class_310.method_1551();
        // Compares with the player rather than the camera entity, and skips the game's scoreboard
        // team name-tag rules.
        return !client.field_1690.field_1842 && entity != client.field_1724 && !entity.method_5767();
    }
}
