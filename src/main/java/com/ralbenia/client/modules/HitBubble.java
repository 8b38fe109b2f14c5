/*
 * On each hit it spawns a small upward-drifting ring of particles above the target.
 */
package com.ralbenia.client.modules;

import com.ralbenia.client.core.ClientData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;

/**
 * "Hit Bubble": each hit pops bubbles over the target's head, twice as many for a critical hit.
 */
@Environment(EnvType.CLIENT)
public final class HitBubble {
    private HitBubble() {}

    public static void onHit(class_1297 target, boolean isCrit) {
        class_310 mc = class_310.method_1551();
        if (!ClientData.moduleStates.getOrDefault("Hit Bubble", false) || target == null) return;
        class_243 pos = target.method_73189();
        // Points are evenly spaced around a circle of radius 0.3, 120 degrees apart for 3 or 60
        // for 6, all 2.2 above the position with upward speed 0.05.
        int count = isCrit ? 6 : 3;
        for (int i = 0; i < count; i++) {
            double angle = Math.PI * 2.0 * i / count;
            mc.field_1713.method_3056(class_2398.field_11241, pos.field_1352 + Math.cos(angle) * 0.3, pos.field_1351 + 2.2,
                    pos.field_1350 + Math.sin(angle) * 0.3, 0.0, 0.05, 0.0);
        }
    }
}
