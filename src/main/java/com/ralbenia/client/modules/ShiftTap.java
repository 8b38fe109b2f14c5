/*
 * onHit arms a short countdown and tick, run once per client tick, sets the player's sneaking from
 * it, so the sneak lasts one tick less than the count.
 */
package com.ralbenia.client.modules;

import com.ralbenia.client.core.ClientData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * "Shift Tap": after a hit the player sneaks for a moment (two ticks, three after a critical hit)
 * and stands up again, which takes the sprint knockback off the next hit.
 */
@Environment(EnvType.CLIENT)
public final class ShiftTap {
    private static int ticksLeft = 0;

    private ShiftTap() {}

    public static void onHit(boolean isCrit) {
        if (!ClientData.moduleStates.getOrDefault("Shift Tap", false)) return;
        // A new hit restarts the count even if a tap is already running.
        ticksLeft = isCrit ? 3 : 2;
    }

    /** Each client tick: holds sneak while a tap lasts, then lets go. */
    public static void tick(class_310 mc) {
        if (ticksLeft <= 0 || mc.field_1724 == null) return;
        ticksLeft--;
        // With 2: the first tick sneaks (1 left), the second stands up (0); with 3 the sneak lasts
        // two ticks.
        mc.field_1724.method_5660(ticksLeft > 0);
    }
}
