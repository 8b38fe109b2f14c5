/*
 * Keeps only the most recent hit by the local player, as static state: registerHit overwrites the
 * target UUID, the wall-clock time and the crit flag together, and isRecentCrit reads them back
 * for one target. A newer hit on any target replaces the older one, so an earlier crit on another
 * target is no longer reported.
 */
package com.ralbenia.client.utils;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;

/**
 * The local player's last hit: whom, when (ms) and whether it was a critical hit.
 */
@Environment(EnvType.CLIENT)
public final class AttackManager {
    /**
     * isRecentCrit compares strictly, so a hit exactly 500 ms old no longer counts.
     */
    private static final long CRIT_WINDOW_MS = 500L;

    public static UUID lastTargetId = null;
    public static long lastHitTime = 0L;
    private static boolean lastHitCrit = false;

    private AttackManager() {}

    public static void registerHit(class_1297 target, boolean isCrit) {
        lastTargetId = target.method_5667();
        lastHitTime = System.currentTimeMillis();
        lastHitCrit = isCrit;
    }

    /**
     * True when the last hit on this target, less than half a second ago, was critical.
     */
    public static boolean isRecentCrit(class_1309 target) {
        return lastHitCrit && target.method_5667().equals(lastTargetId)
                && System.currentTimeMillis() - lastHitTime < CRIT_WINDOW_MS;
    }
}
