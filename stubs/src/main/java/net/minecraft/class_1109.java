// Stand-in for Minecraft's PositionedSoundInstance (intermediary class_1109).
package net.minecraft;

public class class_1109 extends class_1102 {
    /** A sound at a place in the world. */
    public class_1109(class_3414 sound, class_3419 category, float volume, float pitch, double x, double y, double z) {
        super(sound, category);
        this.field_5442 = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A master sound, played at the listener. */
    public class_1109(class_3414 sound, float volume, float pitch) {
        this(sound, class_3419.field_15250, volume, pitch, 0, 0, 0);
        // Attenuation stays linear here, unlike the game's master sounds, which use none.
        this.relative = true;
    }

    /** master(RegistryEntry, pitch): UI volume 0.25. */
    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) { return new class_1109(sound.comp_349(), 0.25f, pitch); }

    /** master(SoundEvent, pitch, volume) */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) { return new class_1109(sound, volume, pitch); }
}
