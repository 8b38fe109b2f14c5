/*
 * Watches each client tick for the death of the player's last attack target, and keeps a list of
 * running kill effects that are drawn over the world. tick first ages the effects and drops the
 * finished ones. Then, if the last hit came within HIT_WINDOW_MS and that target is found dead in
 * the client's entity list, it starts one DeathParticleEffect and stores it with the state its
 * onStart returned. render walks the same static RUNNING list every world frame, so tick and
 * render share it with no locking.
 */
package com.ralbenia.client.modules.killeffect;

import com.ralbenia.client.utils.AttackManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

/**
 * Starts the kill effect ("Kill Effect", mode "Death Mode") when the entity the player hit last
 * dies within ten seconds of the hit, and draws each running effect every world frame until its
 * duration has passed.
 */
@Environment(EnvType.CLIENT)
public final class KillEffectManager {
    private static final long HIT_WINDOW_MS = 10_000L;
    private static final Random RANDOM = new Random();
    private static final List<Running<?>> RUNNING = new ArrayList<>();
    /**
     * UUID of the last target that started an effect. It is checked so that one death starts only
     * one effect, even though the target stays dead across later ticks.
     */
    private static UUID lastVictim;

    private KillEffectManager() {}

    public static boolean isEnabled() {
        return KillEffectSettings.bool("Kill Effect", false);
    }

    /**
     * Ages the running effects, drops finished ones, then looks for the last target's death.
     */
    public static void tick(class_310 client) {
        Iterator<Running<?>> it = RUNNING.iterator();
        while (it.hasNext()) {
            Running<?> r = it.next();
            // The age is incremented before the comparison, so an effect with duration 40 is
            // removed on the tick its age reaches 40, after 40 ticks.
            if (++r.age >= r.duration()) it.remove();
        }
        UUID target = AttackManager.lastTargetId;
        // Bails out when the module is off, there is no world, there is no target yet, the target
        // already gave an effect, or the hit is stale; for example, a hit 12 000 ms ago is past
        // the 10 000 ms window.
        if (!isEnabled() || client.field_1687 == null || target == null || target.equals(lastVictim)
                || System.currentTimeMillis() - AttackManager.lastHitTime > HIT_WINDOW_MS) return;
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity instanceof class_1309 victim && target.equals(entity.method_5667()) && !victim.method_5805()) {
                lastVictim = target;
                DeathParticleEffect effect = new DeathParticleEffect(KillEffectSettings.mode("Death Mode", "Растворение"));
                RUNNING.add(new Running<>(effect, effect.onStart(victim, victim.method_23317(), victim.method_23318(),
                        victim.method_23321(), RANDOM)));
                // Only the first matching entity starts an effect in a tick.
                return;
            }
        }
    }

    public static void render(WorldRenderContext context) {
        // Nothing is fetched from the client while no effect runs.
        if (RUNNING.isEmpty()) return;
        class_310 client = class_310.method_1551();
        class_4184 camera = client.field_1773.method_19418();
        class_243 camPos = camera.method_71156();
        float tickDelta = client.method_61966().method_60637(false);
        for (Running<?> r : RUNNING) r.render(context, camera, camPos, tickDelta);
    }

    @Environment(EnvType.CLIENT)
    private static final class Running<S> {
        final KillEffect<S> effect;
        final S state;
        int age;

        Running(KillEffect<S> effect, S state) {
            this.effect = effect;
            this.state = state;
        }

        int duration() {
            return effect.getDurationTicks(state);
        }

        void render(WorldRenderContext context, class_4184 camera, class_243 camPos, float tickDelta) {
            // Progress handed to the effect: for example, age 20 with tickDelta 0.5 and duration
            // 40 gives 20.5 / 40 ≈ 0.51, and it is capped at 1.
            float ageWithDelta = age + tickDelta;
            // The effects draw their own batches, so no vertex consumers are handed on.
            effect.render(state, context.matrices(), camera, null, camPos,
                    Math.min(1.0f, ageWithDelta / duration()), ageWithDelta, RANDOM);
        }
    }
}
