// Stand-in for Minecraft's SoundManager (intermediary class_1144): prints each sound played.
package net.minecraft;

public class class_1144 {
    /** play */
    public void method_4873(class_1113 sound) {
        System.out.printf("[sound] %s volume=%.2f pitch=%.2f%n", sound.method_4775(), sound.method_4781(), sound.method_4782());
    }
}
