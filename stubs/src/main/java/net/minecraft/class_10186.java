// Stand-in for Minecraft's EquipmentModel (intermediary class_10186): only its layer types, which name the texture
// folders of worn equipment. Constants carry yarn names.
package net.minecraft;

public class class_10186 {
    /** LayerType */
    public enum class_10190 {
        HUMANOID, HUMANOID_LEGGINGS;

        String folder() { return name().toLowerCase(java.util.Locale.ROOT); }
    }
}
