// Stand-in for Minecraft's Perspective (intermediary class_5498): first person, third person back and front.
package net.minecraft;

public enum class_5498 {
    field_26664, field_26665, field_26666;

    /** isFirstPerson */
    public boolean method_31034() { return this == field_26664; }

    /** next */
    public class_5498 method_31036() { return values()[(ordinal() + 1) % values().length]; }
}
