// Stand-in for Minecraft's EquipmentRenderer (intermediary class_10197): submits a worn piece's layer (the material's
// texture in the layer type's folder; no dye, trim or glint).
package net.minecraft;

public class class_10197 {
    /** render */
    public <S> void method_64077(class_10186.class_10190 layerType, class_5321<?> assetKey, class_3879<? super S> model, S state, class_1799 stack,
                                 class_4587 matrices, class_11659 queue, int light, int outlineColor) {
        method_64078(layerType, assetKey, model, state, stack, matrices, queue, light, null, outlineColor, 0);
    }

    /** render */
    public <S> void method_64078(class_10186.class_10190 layerType, class_5321<?> assetKey, class_3879<? super S> model, S state, class_1799 stack,
                                 class_4587 matrices, class_11659 queue, int light, class_2960 textureId, int outlineColor, int initialOrder) {
        class_2960 id = assetKey.method_29177();
        // The texture comes straight from the asset key, not from the layers listed in the game's
        // equipment asset file.
        class_2960 texture = textureId != null ? textureId
                : class_2960.method_60655(id.method_12836(), "textures/entity/equipment/" + layerType.folder() + "/" + id.method_12832() + ".png");
        queue.method_73529(initialOrder).method_73490(model, state, matrices, class_1921.getArmorCutoutNoCull(texture), light, class_4608.field_21444, -1,
                null, outlineColor, null);
    }
}
