// Stand-in for Minecraft's BipedEntityRenderer (intermediary class_951, not named by the mod), used here for the
// zombie and the armour stand: a humanoid model with armour; like mobs, they show a label only for a custom name.
package net.minecraft;

public class class_951<T extends class_1309> extends class_922<T, class_10034, class_572<class_10034>> {
    private final class_2960 texture;

    public class_951(class_898 dispatcher, class_2960 texture, float shadowRadius) {
        super(dispatcher, new class_572<>(), shadowRadius);
        this.texture = texture;
        features.add(new class_970<>(new class_572<>(0.5F), new class_572<>(1.0F)));
    }

    @Override public class_10034 createRenderState() { return new class_10034(); }

    @Override public class_2960 getTexture(class_10034 state) { return texture; }

    @Override
    protected boolean method_4055(T entity, double squaredDistance) {
        // Any custom name shows here; the game's mob renderers also require it set visible or the
        // mob targeted.
        return super.method_4055(entity, squaredDistance) && entity.hasCustomName();
    }
}
