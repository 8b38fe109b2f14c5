// Stand-in for Minecraft's ButtonWidget (intermediary class_4185): a pressable button that runs its press action;
// drawn as the game's button sprite with its label. Built through its builder, as the game's screens do.
package net.minecraft;

public class class_4185 extends class_4264 {
    private static final class_2960 SPRITE = class_2960.method_60655("minecraft", "textures/gui/sprites/widget/button.png");
    /** onPress */
    protected final class_4241 field_22767;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.field_22767 = onPress;
    }

    /** builder */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) { return new class_7840(message, onPress); }

    @Override
    public void method_25306(class_11907 input) { field_22767.onPress(this); }

    /**
     * Nothing is narrated, unlike the game's button, which adds its default narrations.
     */
    @Override
    protected void method_47399(class_6382 builder) {}

    @Override
    protected void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        // One sprite is stretched over the box whatever the state; the game picks normal,
        // highlighted or disabled sprites and draws them nine-sliced.
        context.drawStandInTexture(SPRITE, method_46426(), method_46427(), field_22758, field_22759);
        context.method_27534(class_310.method_1551().field_1772, method_25369(), method_46426() + field_22758 / 2, method_46427() + (field_22759 - 8) / 2, 0xFFFFFFFF);
    }

    /** PressAction */
    public interface class_4241 {
        /** onPress (yarn name; its intermediary name is not recorded here) */
        void onPress(class_4185 button);
    }

    /** Builder */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** dimensions */
        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public class_4185 method_46431() { return new class_4185(x, y, width, height, message, onPress); }
    }
}
