/*
 * On each hit it spawns 12 particles in a flat ring around the target that fly outwards along
 * their own radius.
 */
package com.ralbenia.client.modules;

import com.ralbenia.client.core.ClientData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;

/**
 * "Hit Wave": each hit sends a ring of particles outwards around the target at half its height,
 * crit particles for a critical hit.
 */
@Environment(EnvType.CLIENT)
public final class HitWave {
    private static final int POINTS = 12;

    private HitWave() {}

    public static void addWave(class_1297 target, boolean isCrit) {
        class_310 mc = class_310.method_1551();
        if (!ClientData.moduleStates.getOrDefault("Hit Wave", false) || target == null) return;
        class_243 pos = target.method_73189();
        class_2394 type = isCrit ? class_2398.field_11205 : class_2398.field_11208;
        for (int i = 0; i < POINTS; i++) {
            // 12 points give 30 degrees between neighbours.
            double angle = Math.PI * 2.0 * i / POINTS;
            double dx = Math.cos(angle), dz = Math.sin(angle);
            // Starts 0.6 from the centre, 0.9 above the position, and moves outwards at 0.3 in the
            // same direction, with no vertical speed.
            mc.field_1713.method_3056(type, pos.field_1352 + dx * 0.6, pos.field_1351 + 0.9, pos.field_1350 + dz * 0.6,
                    dx * 0.3, 0.0, dz * 0.3);
        }
    }
}
