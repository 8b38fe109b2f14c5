/*
 * Holds two static values, a boolean flag and a float defaulting to 0.55, in a class that cannot
 * be instantiated.
 */
package com.ralbenia.client.modules.killeffect;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class KillEffectGhostState {

    /**
     * Volatile makes a write from one thread visible to readers on other threads without locking.
     */
    public static volatile boolean RENDERING = false;
    public static volatile float ALPHA = 0.55F;

    private KillEffectGhostState() {}
}
