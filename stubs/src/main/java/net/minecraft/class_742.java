// Stand-in for Minecraft's AbstractClientPlayerEntity (intermediary class_742): a player as the client sees it, with
// its skin textures from the skin provider.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_742 extends class_1657 {
    public class_742(GameProfile profile) { super(profile); }

    /** getSkin */
    public class_8685 method_52814() { return class_310.method_1551().method_1582().method_73544(method_7334(), false).get(); }
}
