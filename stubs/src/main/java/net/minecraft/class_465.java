// Stand-in for Minecraft's HandledScreen (intermediary class_465): a container screen centred on the window. The
// background is drawn in renderBackground, the slots' items and their counts in renderMain, then the tooltip of the
// slot under the mouse; a click on a slot clicks it through the interaction manager (shift held: quick move).
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public abstract class class_465<T extends class_1703> extends class_437 {
    /** handler */
    protected final T field_2797;
    /** backgroundWidth */
    protected int field_2792 = 176;
    /** backgroundHeight */
    protected int field_2779 = 166;
    /** x */
    protected int field_2776;
    /** y */
    protected int field_2800;
    /** focusedSlot */
    protected class_1735 field_2787;

    protected class_465(T handler, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    /** getScreenHandler */
    public T method_17577() { return field_2797; }

    /** init */
    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    /** shouldPause */
    @Override
    public boolean method_25421() { return false; }

    /** renderBackground */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        this.method_2389(context, delta, mouseX, mouseY);
    }

    /** drawBackground */
    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    /** render */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_71085(context, mouseX, mouseY, delta);
        if (field_2787 != null && !field_2787.method_7677().method_7960()) {
            context.drawTooltip(field_22787.field_1772, field_2787.method_7677().method_7950(
                    new class_1792.class_9635() {}, field_22787.field_1724, class_1836.field_41070), mouseX, mouseY);
        }
    }

    /** renderMain */
    public void method_71085(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_51448().pushMatrix();
        context.method_51448().translate(field_2776, field_2800);
        // Shift is the only modifier the click looks at here; Minecraft's HandledScreen also
        // handles dragging, double-click collection and clicks outside the window, and the doubled
        // flag is ignored.
        field_2787 = slotAt(mouseX, mouseY);
        for (class_1735 slot : field_2797.field_7761) {
            class_1799 stack = slot.method_7677();
            context.method_51428(stack, slot.field_7873, slot.field_7872, slot.field_7873 + slot.field_7872 * field_2792);
            context.method_51431(field_22787.field_1772, stack, slot.field_7873, slot.field_7872);
        }
        // No title or inventory labels are drawn, unlike Minecraft's drawForeground.
        context.method_51448().popMatrix();
    }

    private class_1735 slotAt(double mouseX, double mouseY) {
        for (class_1735 slot : field_2797.field_7761) {
            double sx = mouseX - field_2776 - slot.field_7873, sy = mouseY - field_2800 - slot.field_7872;
            if (sx >= -1 && sx < 17 && sy >= -1 && sy < 17) return slot;
        }
        return null;
    }

    /** mouseClicked */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        class_1735 slot = slotAt(click.comp_4798(), click.comp_4799());
        if (slot == null) return false;
        boolean shift = class_3675.method_15987(field_22787.method_22683(), GLFW.GLFW_KEY_LEFT_SHIFT);
        field_22787.field_1761.method_2906(field_2797.field_7763, slot.field_7874, click.method_74245(),
                shift ? class_1713.field_7794 : class_1713.field_7790, field_22787.field_1724);
        return true;
    }

    /** close */
    @Override
    public void method_25419() {
        field_22787.field_1724.method_7346();
        super.method_25419();
    }
}
