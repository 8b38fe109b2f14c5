// Stand-in for Minecraft's ClickableWidget (intermediary class_339): a widget with a box, a message, active and
// visible flags; render notes whether the mouse is over it, then draws it; a left click on it plays the click sound
// and calls onClick.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {
    private int x;
    private int y;
    /** width */
    protected int field_22758;
    /** height */
    protected int field_22759;
    private class_2561 message;
    /** hovered */
    protected boolean field_22762;
    /** active */
    public boolean field_22763 = true;
    /** visible */
    public boolean field_22764 = true;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    /** getX */
    public int method_46426() { return x; }

    /** getY */
    public int method_46427() { return y; }

    /** setX */
    public void method_46421(int x) { this.x = x; }

    /** setY */
    public void method_46419(int y) { this.y = y; }

    /** getWidth */
    public int method_25368() { return field_22758; }

    /** getHeight */
    public int method_25364() { return field_22759; }

    /** setWidth */
    public void method_25358(int width) { this.field_22758 = width; }

    /** setHeight */
    public void method_53533(int height) { this.field_22759 = height; }

    /** getMessage */
    public class_2561 method_25369() { return message; }

    /** isHovered */
    public boolean method_49606() { return field_22762; }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    @Override
    public final void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        field_22762 = mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
        // Nothing is drawn after the widget here, unlike the game's widget, which also renders its
        // tooltip.
        method_48579(context, mouseX, mouseY, delta);
    }

    /** renderWidget */
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** appendClickableNarrations */
    protected abstract void method_47399(class_6382 builder);

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() != 0 || !method_25405(click.comp_4798(), click.comp_4799())) return false;
        class_310.method_1551().method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
        method_25348(click, doubled);
        return true;
    }

    /** onClick */
    public void method_25348(class_11909 click, boolean doubled) {}
}
