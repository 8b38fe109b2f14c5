/*
 * Keeps one client-only player entity in step with the "Fake Player" module, checked once per
 * tick. The static fakePlayer is both the handle and the flag. When the module is on and no copy
 * exists, one is created and added to the world. When the module is off and a copy exists, it is
 * removed and the field cleared.
 */
package com.ralbenia.client.utils;

import com.mojang.authlib.GameProfile;
import com.ralbenia.client.core.ClientData;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_745;

/**
 * "Fake Player": a client-side copy of the player standing two blocks away, to practise on and
 * to look at one's own skin and cape. It exists only in this client's world.
 */
@Environment(EnvType.CLIENT)
public final class FakePlayerManager {
    public static class_745 fakePlayer = null;

    private FakePlayerManager() {}

    /** Each client tick: puts the fake player in the world while the module is on, removes it when off. */
    public static void tick(class_310 mc) {
        // Both the world and the local player must exist, so leaving a world counts as off. The
        // old copy is then dropped, and a new one with a fresh random UUID is made after the next
        // join.
        boolean on = ClientData.moduleStates.getOrDefault("Fake Player", false) && mc.field_1687 != null && mc.field_1724 != null;
        if (on && fakePlayer == null) {
            fakePlayer = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "Fake Player"));
            class_243 pos = mc.field_1724.method_73189();
            // The copy is placed 2 blocks along +X from the player's position only at creation; it
            // does not follow the player afterwards.
            fakePlayer.method_5814(pos.field_1352 + 2.0, pos.field_1351, pos.field_1350);
            mc.field_1687.method_53875(fakePlayer);
        } else if (!on && fakePlayer != null) {
            // With no world there is nothing to remove from, but the field is still cleared.
            if (mc.field_1687 != null) mc.field_1687.method_2945(fakePlayer.method_5628(), class_1297.class_5529.field_26999);
            fakePlayer = null;
        }
    }
}
