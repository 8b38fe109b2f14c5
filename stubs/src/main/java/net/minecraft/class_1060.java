// Stand-in for Minecraft's TextureManager (intermediary class_1060): a texture per identifier, from the resources
// under assets/ or registered at run time; a missing file is reported once and drawn as the missing texture, as in
// the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    /** getTexture */
    public class_1044 method_4619(class_2960 id) {
        return textures.computeIfAbsent(id, k -> {
            // Any minecraft id counts as present without a file check, so a wrong vanilla path is
            // never reported, unlike in the game.
            if (class_1060.class.getClassLoader().getResource("assets/" + k.namespace() + "/" + k.path()) != null
                    || k.namespace().equals("minecraft")) {
                return new class_1044(k.toString());
            }
            System.out.println("[texture] missing " + k);
            return new class_1044("minecraft:missingno");
        });
    }

    /** registerTexture: replaces (and closes) any texture under the id. */
    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /** destroyTexture */
    public void method_4615(class_2960 id) {
        class_1044 old = textures.remove(id);
        if (old != null) old.close();
    }
}
