/*
 * Contract for one kill effect: onStart builds the per-kill state, render draws it each frame, and
 * getDurationTicks says when the caller stops drawing it.
 */
package com.ralbenia.client.modules.killeffect;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * A kill effect: its state is made once at the kill, then it is drawn every world frame until
 * its duration (in ticks) has passed.
 */
@Environment(EnvType.CLIENT)
public interface KillEffect<S> {
    /**
     * The victim may be null; x, y, z is where it died.
     */
    S onStart(class_1309 victim, double x, double y, double z, Random random);

    /**
     * progress runs 0..1 over the effect; ageWithDelta is its age in ticks with the partial tick.
     */
    void render(S state, class_4587 matrices, class_4184 camera, class_4597 consumers, class_243 camPos,
                float progress, float ageWithDelta, Random random);

    /**
     * Read from the state, so the same effect can last differently per kill.
     */
    int getDurationTicks(S state);
}
