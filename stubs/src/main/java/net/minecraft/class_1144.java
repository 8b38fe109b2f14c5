// Stand-in for Minecraft's SoundManager (intermediary class_1144): prints each sound played and hands it to the
// sound system.
package net.minecraft;

public class class_1144 {
    private final class_1140 soundSystem = new class_1140();

    /** play */
    public void method_4873(class_1113 sound) {
        System.out.printf("[sound] %s volume=%.2f pitch=%.2f%n", sound.method_4775(), sound.method_4781(), sound.method_4782());
        soundSystem.method_4854(sound);
    }

    /** The sound system (yarn field soundSystem). */
    public class_1140 soundSystem() { return soundSystem; }
}
