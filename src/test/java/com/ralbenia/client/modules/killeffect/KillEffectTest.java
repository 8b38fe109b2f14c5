/*
 * Checks the kill effect two ways. Through a game session, a zombie dies and the draw list is
 * read; directly, a DeathParticleEffect is built for each mode and the vertices of one rendered
 * frame are measured. The session tests expect a burst only for a zombie the player attacked,
 * drawn in an additive, depth-tested position-color pipeline whose name stays the same under a
 * Turkish locale. flight() renders straight into the device's shared draw list, so it clears that
 * list first and reads its first draw.
 */
package com.ralbenia.client.modules.killeffect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;
import com.ralbenia.client.TestClient;
import com.ralbenia.client.WorldDraws;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1642;
import net.minecraft.class_243;
import net.minecraft.class_4587;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The death particle burst: started by the death of the zombie the player hit, and each mode's flight. */
class KillEffectTest {
    @TempDir
    Path dir;

    @Test
    void theHitZombiesDeathBurstsIntoGlowingDotsThatRiseAndAreGoneAfterTheDuration() throws Exception {
        GameSession.writeSettings(dir,
                "{\"moduleStates\": {\"Kill Effect\": true}, \"modeSettings\": {\"Death Mode\": \"Душа\"}}");
        try (GameSession game = GameSession.start(dir)) {
            // Two zombies are spawned, and the one killed here was never attacked, so no draw may
            // follow.
            game.send("entity zombie 0 0 3", "entity zombie 3 0 0", "kill 3", "tick", "frame");
            assertTrue(WorldDraws.of(game.send("show draws")).isEmpty(), "a zombie nobody hit dies quietly");
            List<WorldDraws> start = WorldDraws.of(game.send("attack 2", "kill 2", "tick", "frame", "show draws"));
            assertEquals(1, start.size());
            // The burst must be an additive, lequal-depth position-color draw placed by the
            // attacked zombie at 0 0 3.
            assertTrue(start.get(0).pipeline().matches(".*position_color_.*_additive_lequal.*") && start.get(0).near(0, 3, 0.2), start.toString());
            WorldDraws risen = WorldDraws.of(game.send("tick 25", "frame", "show draws")).get(0);
            assertTrue(risen.y() > start.get(0).y() + 1.0, "the soul rises: " + risen);
            // 25 plus 20 ticks are 2.25 s at 20 ticks per second, past the effect's duration.
            assertTrue(WorldDraws.of(game.send("tick 20", "frame", "show draws")).isEmpty(), "2.2 s later it is over");
        }
    }

    @Test
    void theDotsPipelineHasTheSameNameUnderATurkishLocale() throws Exception {
        GameSession.writeSettings(dir, "{\"moduleStates\": {\"Kill Effect\": true}}");
        // Under the tr locale, lower-casing "I" gives a dotless "ı", so a name built with
        // locale-dependent case mapping would differ. The name must still match the English form.
        try (GameSession game = GameSession.start(dir, "user.language=tr", "user.country=TR", "user.language.format=en")) {
            List<WorldDraws> draws = WorldDraws.of(game.send("entity zombie 0 0 3", "attack 2", "kill 2", "tick", "frame", "show draws"));
            assertTrue(draws.get(0).pipeline().matches("ralbenia:dynamic/position_color_.*_additive_lequal.*"), draws.toString());
        }
    }

    /**
     * The dots of one frame of a mode at 60% of the effect, the victim standing at the origin: lowest height, nearest
     * to the axis, highest, farthest from the axis.
     */
    private static float[] flight(String mode) throws Exception {
        // Called before the effect is built; the client it returns is not used here.
        TestClient.get();
        class_1642 victim = new class_1642();
        DeathParticleEffect effect = new DeathParticleEffect(mode);
        // The same seed 7 goes to onStart and to render, so each mode gives the same dots on every
        // run.
        DeathParticleEffect.State state = effect.onStart(victim, 0, 0, 0, new Random(7));
        RenderSystem.getDevice().draws.clear();
        // 0.6f is the 60% point of the effect named in the method comment.
        effect.render(state, new class_4587(), null, null, class_243.field_1353, 0.6f, 26.0f, new Random(7));
        GpuDevice.Draw draw = RenderSystem.getDevice().draws.get(0);
        // duplicate() gives an independent position and byte order, so reading never disturbs the
        // draw's own buffer. Values are read in native order.
        ByteBuffer data = draw.worldVertices().data().duplicate().order(ByteOrder.nativeOrder());
        // Starts at the extremes so the first vertex replaces every entry; with no vertices the
        // box keeps these values.
        float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        // Vertices are taken as 16 bytes each with x, y and z floats first; the last 4 bytes of
        // each are skipped. The bound stops before a partial vertex at the end.
        for (int v = 0; v + 16 <= data.limit(); v += 16) {
            float x = data.getFloat(v), y = data.getFloat(v + 4), z = data.getFloat(v + 8);
            // Distance from the vertical axis through the victim, leaving out y. For example,
            // x=0.3 and z=0.4 give 0.5.
            float r = (float) Math.hypot(x, z);
            box[0] = Math.min(box[0], y);
            box[1] = Math.min(box[1], r);
            box[2] = Math.max(box[2], y);
            box[3] = Math.max(box[3], r);
        }
        return box;
    }

    @Test
    void eachModeFliesItsOwnWay() throws Exception {
        float[] dissolve = flight("Растворение"), explosion = flight("Взрыв"), soul = flight("Душа"), ash = flight("Пепел"),
                drift = flight("Другой");
        assertTrue(dissolve[0] > 0.5f && dissolve[3] < 1.0f, "dissolving dots leave from the feet up and stay near the body");
        assertTrue(explosion[3] > 3.0f, "the explosion flies far out");
        assertTrue(soul[0] > 2.0f && soul[3] < 0.5f, "the soul is a narrow column high above");
        assertTrue(ash[2] < 0.3f, "ash has fallen to the ground");
        assertTrue(drift[3] > 1.0f && drift[3] < explosion[3] && drift[2] > 2.0f, "other modes drift up and out, less far than the explosion");
    }
}
