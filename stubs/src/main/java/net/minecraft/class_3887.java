// Stand-in for Minecraft's FeatureRenderer (intermediary class_3887): extra parts drawn over a biped (armour, cape).
// The stand-in's features all draw bipeds, so the state is bound to BipedEntityRenderState.
package net.minecraft;

public abstract class class_3887<S extends class_10034, M extends class_572<S>> {
    /** render */
    public abstract void method_17157(class_4587 matrices, class_11659 queue, int light, S state, float limbAngle, float limbDistance);
}
