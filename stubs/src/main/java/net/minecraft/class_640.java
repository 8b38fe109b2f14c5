// Stand-in for Minecraft's PlayerListEntry (intermediary class_640): one row of the tab list.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * Only the profile is held; Minecraft's entry also holds latency and game mode.
 */
public class class_640 {
    private final GameProfile profile;

    public class_640(GameProfile profile) { this.profile = profile; }

    /** getProfile */
    public GameProfile method_2966() { return profile; }
}
