// Stand-in for Minecraft's SoundManager (intermediary class_1144): prints each sound played and hands it to the
// sound system. Tickable sounds keep playing until stopped or done: they are ticked each client tick, a change of
// their volume is printed, and so is their stop. The ids it knows are those of the sounds played (it has no sound
// registry).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class class_1144 {
    private final class_1140 soundSystem = new class_1140();
    private final List<class_1117> playing = new ArrayList<>();
    private final Set<class_2960> keys = new LinkedHashSet<>();

    /** play */
    public void method_4873(class_1113 sound) {
        keys.add(sound.method_4775());
        System.out.printf("[sound] %s volume=%.2f pitch=%.2f%n", sound.method_4775(), sound.method_4781(), sound.method_4782());
        soundSystem.method_4854(sound);
        // Only tickable sounds that are not yet done are kept, so isPlaying is false for any other
        // sound once play returns; in the game a plain sound counts as playing until its source
        // ends.
        if (sound instanceof class_1117 tickable && !tickable.method_4793()) playing.add(tickable);
    }

    /** isPlaying */
    public boolean method_4877(class_1113 sound) { return playing.contains(sound); }

    /** getKeys */
    public Collection<class_2960> method_4864() { return keys; }

    /** stopSounds: every playing sound of the id and category (null: any). */
    public void method_4875(class_2960 id, class_3419 category) {
        playing.removeIf(sound -> {
            boolean match = (id == null || id.equals(sound.method_4775())) && (category == null || category == sound.method_4774());
            if (match) System.out.println("[sound] stop " + sound.method_4775());
            return match;
        });
    }

    /** tick (the sound system's): ticks the playing sounds and stops those that are done. */
    public void tick() {
        for (class_1117 sound : List.copyOf(playing)) {
            float volume = sound.method_4781();
            sound.method_16896();
            if (sound.method_4793()) {
                playing.remove(sound);
                System.out.println("[sound] stop " + sound.method_4775());
            } else if (sound.method_4781() != volume) {
                System.out.printf("[sound] %s volume=%.2f%n", sound.method_4775(), sound.method_4781());
            }
        }
    }

    /** The sound system (yarn field soundSystem). */
    public class_1140 soundSystem() { return soundSystem; }
}
