/*
 * Connects the portal gun to PortalManager. tick hands each client tick to PortalManager.tick, or
 * clears its portals and beams when the gun is off. shoot ray-casts from the player's eyes and
 * spawns a portal at the hit. triggerScreenFlash and renderFlash time a full-screen overlay by the
 * wall clock rather than by ticks.
 */
package com.ralbenia.client.portalgun;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.gui.LexoraGui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_239;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_746;
import net.minecraft.class_9779;

/**
 * The portal gun ("Portal Gun"): the bind "Portal Gun Shoot" fires a portal onto the block face
 * the player looks at, up to 64 blocks away, and "Portal Gun Clear" closes all portals. The
 * portals are ticked each client tick while the gun is on and cleared when it is turned off; a
 * teleport flashes the screen green for 0.3 s.
 */
@Environment(EnvType.CLIENT)
public final class PortalGunHandler {
    private static final double RANGE = 64.0;
    private static final long FLASH_MS = 300L;
    private static long flashStart;

    private PortalGunHandler() {}

    public static boolean isModuleEnabled() {
        return ClientData.moduleStates.getOrDefault("Portal Gun", LexoraGui.moduleStates.getOrDefault("Portal Gun", false));
    }

    public static void tick(class_310 client) {
        if (isModuleEnabled()) {
            PortalManager.tick(client);
        } else if (!PortalManager.activePortals.isEmpty() || !PortalManager.activeBeams.isEmpty()) {
            PortalManager.clear();
        }
    }

    /**
     * Shoots a portal onto the face hit by the player's look. A wall portal faces out of the wall;
     * a floor or ceiling portal keeps the player's yaw.
     */
    public static void shoot(class_310 client) {
        class_746 player = client.field_1724;
        if (!isModuleEnabled() || player == null || client.field_1687 == null) return;
        class_243 eyes = player.method_33571();
        class_243 look = player.method_5828(1.0f);
        // The ray runs from the eye position to a point 64 blocks along the look vector.
        class_239 hit = client.field_1687.method_17742(new class_3959(eyes, eyes.method_1019(look.method_1021(RANGE)),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        // A miss, or any hit that is not a block hit, shoots nothing.
        if (hit.method_17783() != class_239.class_240.field_1332) return;
        class_2350 side = ((class_3965) hit).method_17780();
        // The hit face's unit offsets; for example, (1, 0, 0) for a face pointing along +x.
        class_243 normal = new class_243(side.method_10148(), side.method_10164(), side.method_10165());
        // Wall yaw comes from the normal: (0, 0, 1) gives 0°, (1, 0, 0) gives atan2(-1, 0) = -90°,
        // and (-1, 0, 0) gives 90°. A floor or ceiling face has a vertical offset and keeps the
        // player's yaw.
        float yaw = side.method_10164() != 0 ? player.method_36454()
                : (float) Math.toDegrees(Math.atan2(-normal.field_1352, normal.field_1350));
        // Pitch is always the player's. The last argument is a point 0.2 below the eyes and 0.5
        // along the look.
        PortalManager.spawnPortal(hit.method_17784(), normal, yaw, player.method_36455(),
                eyes.method_1031(0, -0.2, 0).method_1019(look.method_1021(0.5)));
    }

    public static void triggerScreenFlash() {
        flashStart = System.currentTimeMillis();
    }

    /**
     * HUD layer: the teleport flash, fading out.
     */
    public static void renderFlash(class_332 context, class_9779 tickCounter) {
        // Before any flash, flashStart is 0, so t is huge and nothing is drawn.
        float t = (System.currentTimeMillis() - flashStart) / (float) FLASH_MS;
        if (t >= 1.0f) return;
        // Alpha fades linearly from 0x80: 150 ms in gives t = 0.5 and alpha 64.
        int alpha = (int) ((1.0f - t) * 0x80);
        class_310 client = class_310.method_1551();
        // Fills the whole screen with the green colour, with the alpha in the top byte.
        context.method_25294(0, 0, client.method_22683().method_4486(), client.method_22683().method_4502(), alpha << 24 | 0x7CFF5A);
    }
}
