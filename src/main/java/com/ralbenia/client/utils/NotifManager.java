/*
 * Queues toast notifications and draws them on every HUD frame. show appends to a copy-on-write
 * list, so callers on other threads never conflict with render, which iterates over a snapshot.
 * render first drops toasts older than three seconds, then lays out the rest from the top, 38 px
 * apart. notify simply forwards to show.
 */
package com.ralbenia.client.utils;

import com.ralbenia.client.events.RoundedRectShader;
import com.ralbenia.client.gui.modern.ModernClickGui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Toasts in the top right corner of the HUD: each shows for three seconds, sliding in and fading
 * out, newest at the bottom. show and notify may be called from any thread.
 */
@Environment(EnvType.CLIENT)
public final class NotifManager {
    @Environment(EnvType.CLIENT)
    public enum NotifType {
        SUCCESS(0xFF22C55E), ERROR(0xFFEF4444), WARNING(0xFFF59E0B), SWAP(0xFF3B82F6);
        private final int color;
        NotifType(int color) { this.color = color; }
    }

    /**
     * start is the wall-clock time in ms when show was called; render derives the whole animation
     * from it, so no other per-toast state is kept.
     */
    private record Notif(String title, String message, NotifType type, long start) {}

    private static final long DURATION_MS = 3000L;
    private static final List<Notif> ACTIVE = new CopyOnWriteArrayList<>();

    private NotifManager() {}

    public static void show(String title, String message, NotifType type) {
        ACTIVE.add(new Notif(title, message, type, System.currentTimeMillis()));
    }

    public static void notify(String title, String message, NotifType type) {
        show(title, message, type);
    }

    public static void render(class_332 context, class_9779 tickCounter) {
        long now = System.currentTimeMillis();
        // Expired toasts are removed before layout, so the remaining ones move up as older ones
        // leave.
        ACTIVE.removeIf(n -> now - n.start() > DURATION_MS);
        float screenW = class_310.method_1551().method_22683().method_4486();
        float y = 8f;
        for (Notif n : ACTIVE) {
            // t is the elapsed fraction from 0 to 1. Because of the removal above, now - start is
            // at most 3000, so t never exceeds 1; for example, 1500 ms gives 0.5.
            float t = (now - n.start()) / (float) DURATION_MS;
            // Slides in over the first 10% and fades over the last 15%.
            float in = Math.min(1f, t / 0.10f);
            // At 2850 ms, t is 0.95, so alpha is (1 - 0.95) / 0.15, about 0.33.
            float alpha = t > 0.85f ? (1f - t) / 0.15f : 1f;
            // The width fits the wider of title and message at their own sizes, plus 24 px of
            // padding; text starts 12 px in.
            float w = Math.max(ModernClickGui.SFUI.getWidth(n.title(), 8.5f), ModernClickGui.SFUI.getWidth(n.message(), 7.5f)) + 24f;
            // At in = 1 the right edge sits 8 px from the screen edge. At in = 0 the offset w + 8
            // puts x at screenW, just off screen. At t = 0.05, in is 0.5, so the toast is halfway
            // in.
            float x = screenW - 8f - w + (1f - in) * (w + 8f);
            // Both the panel and the accent strip below are faded through withAlpha, as are the
            // two texts.
            RoundedRectShader.draw(context, x, y, w, 32f, 6f, withAlpha(0xF0141721, alpha));
            RoundedRectShader.draw(context, x, y + 6f, 3f, 20f, 1.5f, withAlpha(n.type().color, alpha));
            ModernClickGui.SFUI.draw(context, n.title(), x + 12f, y + 5f, 8.5f, withAlpha(0xFFFFFFFF, alpha));
            ModernClickGui.SFUI.draw(context, n.message(), x + 12f, y + 18f, 7.5f, withAlpha(0xFFCBD5E1, alpha));
            y += 38f;
        }
    }

    private static int withAlpha(int argb, float alpha) {
        // Scales only the top byte and keeps the RGB bits; for example, 0xF0 (240) at alpha 0.5
        // becomes 120.
        return (int) (((argb >>> 24) & 0xFF) * Math.max(0f, alpha)) << 24 | (argb & 0xFFFFFF);
    }
}
