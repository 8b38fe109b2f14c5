/*
 * Keeps the client-side list of portals and short-lived beam shots, and turns them into sounds and
 * teleports. spawnPortal appends portals in creation order and closes the oldest open one once two
 * are open, so openPortals() yields the pair that links. tick must run every client tick. It fades
 * out beams, moves each portal from expired to closing to removed, and, after a 1500 ms cooldown,
 * tests the player against the open pair. A teleport moves the player locally, reports the new
 * position to the server and can also issue a tp command. Every sound goes through
 * playPortalSoundAt's distance falloff.
 */
package com.ralbenia.client.portalgun;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.gui.LexoraGui;
import com.ralbenia.client.utils.SoundUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_2828;
import net.minecraft.class_310;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public class PortalManager {
    /**
     * Insertion order matters: index 0 of the open subset is the oldest portal, the one replaced
     * first and the one whose partner is index 1.
     */
    public static final List<PortalInstance> activePortals = new ArrayList<>();

    /**
     * Epoch milliseconds of the last teleport; tick skips collision checks until more than 1500 ms
     * have passed since then.
     */
    private static long lastTeleportTime = 0;
    /**
     * Ids start at 1 and only ever increase, one per spawned portal.
     */
    private static int nextId = 1;

    /**
     * One shot: fixed endpoints plus the creation time that drives its fade.
     */
    @Environment(EnvType.CLIENT)
    public static class BeamShot {
        public final class_243 start;
        public final class_243 end;
        public final long spawnTime;

        public BeamShot(class_243 start, class_243 end) {
            this.start = start;
            this.end = end;
            this.spawnTime = System.currentTimeMillis();
        }

        /**
         * Alpha falls linearly from 1 to 0 over 250 ms; e.g. at age 100 ms it is 1 - 100/250 =
         * 0.6, and from 250 ms on it is 0, which is when tick drops the beam.
         */
        public float getAlpha() {
            long age = System.currentTimeMillis() - spawnTime;
            // Яркий эффект исчезает за 250 мс
            final long BEAM_DURATION = 250;

            if (age >= BEAM_DURATION) return 0.0f;
            return 1.0f - (float) age / BEAM_DURATION;
        }
    }

    public static final List<BeamShot> activeBeams = new ArrayList<>();

    public static PortalInstance spawnPortal(class_243 pos, class_243 normal, float yaw, float pitch, class_243 beamOrigin) {
        // Lifetime comes from ClientData, then the GUI value, then 12.0; forceLifetime is false on
        // this path.
        float lifetime = ClientData.numSettings.getOrDefault("Portal Duration",
                LexoraGui.numSettings.getOrDefault("Portal Duration", 12.0F));
        return spawnPortal(pos, normal, yaw, pitch, beamOrigin, lifetime, false);
    }

    /**
     * forceLifetime is stored on the portal as given; this class never reads it.
     */
    public static PortalInstance spawnPortal(class_243 pos, class_243 normal, float yaw, float pitch, class_243 beamOrigin, float lifetime, boolean forceLifetime) {
        if (beamOrigin != null) {
            // The beam runs from beamOrigin to the new portal; a null origin spawns the portal
            // with no beam.
            activeBeams.add(new BeamShot(beamOrigin, pos));
        }

        List<PortalInstance> open = openPortals();
        // With two portals already open, the oldest starts closing before the new one is added, so
        // a third shot replaces the first and the newest two form the linked pair.
        if (open.size() >= 2) {
            PortalInstance oldest = open.get(0);
            oldest.startClosing();
            triggerCloseSound(oldest);
        }

        PortalInstance portal = new PortalInstance(pos, normal, yaw, pitch, lifetime, nextId++);
        portal.forceLifetime = forceLifetime;
        activePortals.add(portal);
        playPortalSoundAt("portal_open", pos, 1.0f);

        return portal;
    }

    /** The portals that are not closing, oldest first; a closing portal pairs with none. */
    private static List<PortalInstance> openPortals() {
        return activePortals.stream().filter(p -> !p.closing).toList();
    }

    /**
     * Only portals not already closing are told to close, and one close sound plays for the whole
     * batch.
     */
    public static void clearAllPortals() {
        boolean soundPlayed = false;
        for (PortalInstance p : activePortals) {
            if (!p.closing) {
                p.startClosing();
                if (!soundPlayed) {
                    triggerCloseSound(p);
                    soundPlayed = true;
                }
            }
        }
    }

    public static void tick(class_310 mc) {
        activeBeams.removeIf(b -> b.getAlpha() <= 0.0f);

        Iterator<PortalInstance> it = activePortals.iterator();
        while (it.hasNext()) {
            PortalInstance p = it.next();
            p.tickParticles();
            // Removal takes two steps: the tick that first finds an open portal expired starts its
            // closing and plays the sound; a later tick removes it if isExpired still holds while
            // it is closing.
            if (p.isExpired()) {
                if (!p.closing) {
                    p.startClosing();
                    triggerCloseSound(p);
                } else {
                    it.remove();
                }
            }
        }

        long now = System.currentTimeMillis();
        // The cooldown test is strict, so a check exactly 1500 ms after a teleport still waits.
        if (mc.field_1724 != null && now - lastTeleportTime > 1500) {
            checkPlayerCollision(mc.field_1724);
        }
    }

    private static void checkPlayerCollision(class_746 player) {
        // Телепортация работает только в режиме «Ваниль».
        String mode = ClientData.modeSettings.getOrDefault("Portal Mode",
                LexoraGui.modeSettings.getOrDefault("Portal Mode", "Ваниль"));
        // The mode only has to contain this text, not equal it.
        if (!mode.contains("Ваниль")) return;
        class_310 mc = class_310.method_1551();

        // Телепортация только в singleplayer.
        if (!mc.method_1542()) return;

        // Нужны два открытых портала
        List<PortalInstance> open = openPortals();
        if (open.size() < 2) return;

        // The test point sits 0.85 above the value from method_73189.
        class_243 pPos = player.method_73189().method_1031(0, 0.85, 0);

        for (int i = 0; i < open.size(); i++) {
            PortalInstance p = open.get(i);
            // Игнорируем портал, который закрывается или маленький
            if (p.closing || p.getScale() < 0.45f) continue;

            double dist = pPos.method_1022(p.pos);

            double dy = Math.abs(pPos.field_1351 - p.pos.field_1351);
            double hDist = Math.hypot(pPos.field_1352 - p.pos.field_1352, pPos.field_1350 - p.pos.field_1350);
            boolean verticalEnough = dy < 1.80;
            // Either a sphere test or a cylinder test triggers. A player 1.5 across and 1.7 up is
            // sqrt(2.25 + 2.89) ≈ 2.27 away, outside 1.95, yet hDist 1.5 < 1.60 with dy 1.7 < 1.80
            // still counts.
            if (dist < 1.95 || (hDist < 1.60 && verticalEnough)) {
                // Entering index 0 exits at index 1; any other index exits at 0.
                int targetIndex = (i == 0 ? 1 : 0);
                PortalInstance target = open.get(targetIndex);

                // The exit is 1.35 along the target's normal, lowered by 0.5; a target at height
                // 64 with a level normal lands the player at 63.5. The raised test point is then
                // about sqrt(1.35² + 0.35²) ≈ 1.39 from the target, inside the 1.95 sphere, so
                // only the cooldown stops an immediate jump back.
                class_243 exitPos = target.pos.method_1019(target.normal.method_1021(1.35));
                // Facing takes the exit portal's yaw; pitch is kept.
                executeTeleport(player, exitPos.field_1352, exitPos.field_1351 - 0.5, exitPos.field_1350, target.yaw, player.method_36455());

                // Мягкий толчок в направлении нормали выходного портала.
                player.method_18799(target.normal.method_1021(0.42));
                lastTeleportTime = System.currentTimeMillis();
                PortalGunHandler.triggerScreenFlash();
                return;
            }
        }
    }

    /**
     * The move is applied locally first. Then, if field_3944 exists, a class_2828.class_2829 with
     * the coordinates (both flags false) is sent through it; without field_3944 only the local
     * move happens.
     */
    public static void executeTeleport(class_746 player, double x, double y, double z, float yaw, float pitch) {
        player.method_24203(x, y, z);
        player.method_36456(yaw);
        player.method_36457(pitch);
        player.field_6017 = 0;

        playPortalSoundAt("portal_teleport", new class_243(x, y, z), 1.0f);

        if (player.field_3944 != null) {
            player.field_3944.method_52787(new class_2828.class_2829(x, y, z, false, false));

            // Дополнительно vanilla /tp, если включено в настройках.
            boolean useVanillaTp = ClientData.moduleStates.getOrDefault("Portal Vanilla /tp",
                    LexoraGui.moduleStates.getOrDefault("Portal Vanilla /tp", true));
            if (useVanillaTp) {
                try {
                    // Locale.ROOT keeps a dot as the decimal separator whatever the system locale,
                    // e.g. "tp 10.50 64.00 -3.25". A failing command is swallowed, and the local
                    // move stays.
                    player.field_3944.method_45730(String.format(Locale.ROOT, "tp %.2f %.2f %.2f", x, y, z));
                } catch (Exception ignored) {}
            }
        }

    }

    /**
     * Unlike clearAllPortals, every portal is asked for its own close sound, and both lists are
     * emptied at once, so no closing portal is left to tick.
     */
    public static void clear() {
        for (PortalInstance p : activePortals) {
            p.startClosing();
            triggerCloseSound(p);
        }
        activePortals.clear();
        activeBeams.clear();
    }

    public static void triggerCloseSound(PortalInstance p) {
        // The flag limits each portal to one close sound even when expiry, replacement and
        // clearing all reach it.
        if (p == null || p.closeSoundPlayed) return;
        p.closeSoundPlayed = true;
        playPortalSoundAt("portal_close", p.pos, 0.85f);
    }

    public static void playPortalSoundAt(String name, class_243 pos, float baseVolume) {
        boolean soundOn = ClientData.moduleStates.getOrDefault("Portal Sounds",
                LexoraGui.moduleStates.getOrDefault("Portal Sounds", true));
        if (!soundOn) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        // A null pos counts as distance 0, which gives full volume.
        double dist = pos != null ? mc.field_1724.method_73189().method_1022(pos) : 0.0;
        // Дальний портал слышно тише или не слышно вовсе.
        if (dist > 36.0) return;
        // Volume falls linearly to zero at distance 32, with a floor of 0.04, and nothing plays
        // beyond 36. A close sound (0.85) at 16 plays at 0.85 × 0.5 = 0.425; at 34 it plays at
        // 0.85 × 0.04 = 0.034.
        float falloff = (float) Math.max(0.04, 1.0 - (dist / 32.0));
        float finalVol = Math.max(0.02f, Math.min(1.0f, baseVolume * falloff));

        try {
            SoundUtil.playCustomSound(name, finalVol);
        } catch (Exception ignored) {}
    }
}
