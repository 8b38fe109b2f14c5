// Stand-in for Minecraft's ItemModelManager (intermediary class_10442): fills an item render state from a stack.
package net.minecraft;

public class class_10442 {
    /** update */
    public void method_65596(class_10444 state, class_1799 stack, int seed) {
        state.item = stack.method_7909().id();
        class_9280 data = stack.method_58694(class_9334.field_49637);
        state.modelData = data == null || data.strings().isEmpty() ? null : String.join(",", data.strings());
    }
}
