// Stand-in for Minecraft's PlayerSkinProvider (intermediary class_1071): profiles without skin properties get the
// default skin and no cape, as in the game.
package net.minecraft;

import java.util.function.Supplier;

import com.mojang.authlib.GameProfile;

public class class_1071 {
    private static final String[] DEFAULTS = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    /** supplySkinTextures */
    public Supplier<class_8685> method_73544(GameProfile profile, boolean requireSecure) {
        String name = DEFAULTS[Math.floorMod(profile.id().hashCode(), DEFAULTS.length)];
        // Always the wide model; the game also picks slim variants from the same id hash.
        class_8685 skin = new class_8685(new class_12079.class_10726(class_2960.method_60655("minecraft", "entity/player/wide/" + name)),
                null, null, class_7920.WIDE, false);
        return () -> skin;
    }
}
