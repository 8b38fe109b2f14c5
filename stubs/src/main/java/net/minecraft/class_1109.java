// Stand-in for Minecraft's PositionedSoundInstance (intermediary class_1109).
package net.minecraft;

public class class_1109 implements class_1113 {
    private final class_3414 sound;
    private final float volume;
    private final float pitch;

    public class_1109(class_3414 sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** master(RegistryEntry, pitch): UI volume 0.25. */
    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) { return new class_1109(sound.comp_349(), 0.25f, pitch); }

    /** master(SoundEvent, pitch, volume) */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) { return new class_1109(sound, volume, pitch); }

    @Override public class_2960 method_4775() { return sound.method_14833(); }
    @Override public float method_4781() { return volume; }
    @Override public float method_4782() { return pitch; }
}
