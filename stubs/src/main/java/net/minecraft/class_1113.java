// Stand-in for Minecraft's SoundInstance (intermediary class_1113).
package net.minecraft;

public interface class_1113 {
    /** createRandom */
    static class_5819 method_43221() { return new class_5819(); }

    /** getId */
    class_2960 method_4775();

    /** getVolume */
    float method_4781();

    /** getPitch */
    float method_4782();

    /** getX */
    double method_4784();

    /** getY */
    double method_4779();

    /** getZ */
    double method_4778();

    /** isRelative: played at the listener (x, y, z = 0) rather than in the world */
    boolean method_4787();

    /** getCategory */
    class_3419 method_4774();

    /** getAttenuationType */
    class_1114 method_4777();

    /** AttenuationType */
    enum class_1114 {
        /** NONE */
        field_5478,
        /** LINEAR */
        field_5476
    }
}
