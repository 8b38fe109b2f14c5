// Stand-in for Minecraft's RenderCommandQueue (intermediary class_11785): where renderers submit what they draw.
package net.minecraft;

public interface class_11785 {
    /** submitModel */
    <S> void method_73490(class_3879<? super S> model, S state, class_4587 matrices, class_1921 layer, int light, int overlay, int tintedColor,
                          class_1058 sprite, int outlineColor, class_11683.class_11792 crumblingOverlay);
}
