// Stand-in for Minecraft's ArmorFeatureRenderer (intermediary class_970): draws each worn armour piece (chest, legs,
// feet, head) with the armour models over the body, through the equipment renderer.
package net.minecraft;

public class class_970<S extends class_10034, M extends class_572<S>, A extends class_572<S>> extends class_3887<S, M> {
    private final A innerModel;
    private final A outerModel;
    private final class_10197 equipmentRenderer = new class_10197();

    public class_970(A innerModel, A outerModel) {
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void method_17157(class_4587 matrices, class_11659 queue, int light, S state, float limbAngle, float limbDistance) {
        method_4169(matrices, queue, state.equippedChestStack, class_1304.field_6174, light, state);
        method_4169(matrices, queue, state.equippedLegsStack, class_1304.field_6172, light, state);
        method_4169(matrices, queue, state.equippedFeetStack, class_1304.field_6166, light, state);
        method_4169(matrices, queue, state.equippedHeadStack, class_1304.field_6169, light, state);
    }

    /** renderArmor */
    private void method_4169(class_4587 matrices, class_11659 queue, class_1799 stack, class_1304 slot, int light, S state) {
        if (stack.method_7960() || stack.method_7909().armorSlot() != slot) return;
        A model = slot == class_1304.field_6172 ? innerModel : outerModel;
        // Derives the equipment asset from the item's id without its piece suffix, e.g.
        // iron_chestplate gives iron, where the game reads the asset from the item's equippable
        // component.
        String material = stack.method_7909().id().path().replaceAll("_(helmet|chestplate|leggings|boots)$", "");
        class_10186.class_10190 layer = slot == class_1304.field_6172 ? class_10186.class_10190.HUMANOID_LEGGINGS : class_10186.class_10190.HUMANOID;
        equipmentRenderer.method_64077(layer, new class_5321<>(class_2960.method_60655("minecraft", material)), model, state, stack, matrices,
                queue, light, 0);
    }
}
