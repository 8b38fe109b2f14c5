// Stand-in for Minecraft's MutableText (intermediary class_5250).
package net.minecraft;

public class class_5250 implements class_2561 {
    private String text;

    class_5250(String text) { this.text = text; }

    /** append */
    public class_5250 method_10852(class_2561 sibling) {
        // Only the text is kept; Minecraft keeps siblings and styles.
        text += sibling.getString();
        return this;
    }

    @Override public String getString() { return text; }

    @Override public String toString() { return text; }
}
