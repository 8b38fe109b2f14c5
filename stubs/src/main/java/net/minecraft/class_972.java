// Stand-in for Minecraft's CapeFeatureRenderer (intermediary class_972): a player's cape, from the cape texture of
// its skin textures, when it has one and is visible.
package net.minecraft;

import java.util.List;
import java.util.Map;

public class class_972 extends class_3887<class_10055, class_572<class_10055>> {
    private final class_3879<class_10055> model;

    public class_972() {
        class_630 cape = new class_630(List.of(new class_630.class_628(0, 0, -5, 0, -1, 10, 16, 1, 64, 32)), Map.of());
        cape.method_2851(0, 0, 2);
        model = new class_3879<>(cape);
    }

    @Override
    public void method_17157(class_4587 matrices, class_11659 queue, int light, class_10055 state, float limbAngle, float limbDistance) {
        // Skips the game's checks of the cape being shown in the skin options and of wings worn on
        // the chest.
        if (state.field_53333 || state.skinTextures.comp_1627() == null) return;
        queue.method_73490(model, state, matrices, class_1921.getEntitySolid(state.skinTextures.comp_1627().texturePath()), light,
                class_4608.field_21444, -1, null, 0, null);
    }
}
