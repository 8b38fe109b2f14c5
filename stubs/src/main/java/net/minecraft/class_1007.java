// Stand-in for Minecraft's PlayerEntityRenderer (intermediary class_1007): a player drawn with its skin, armour and
// cape, from the skin textures the player entity gives.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_10055, class_572<class_10055>> {
    public class_1007(class_898 dispatcher) {
        super(dispatcher, new class_572<>(), 0.5F);
        features.add(new class_970<>(new class_572<>(0.5F), new class_572<>(1.0F)));
        // Only two feature layers here; the game's player renderer also adds held items, the
        // elytra and others.
        features.add(new class_972());
    }

    @Override public class_10055 createRenderState() { return new class_10055(); }

    @Override
    public void updateRenderState(class_742 player, class_10055 state, float tickDelta) {
        super.updateRenderState(player, state, tickDelta);
        state.skinTextures = player.method_52814();
    }

    @Override public class_2960 getTexture(class_10055 state) { return state.skinTextures.comp_1626().texturePath(); }
}
