/*
 * Keeps a small notepad in one shared instance. startTyping turns on input capture,
 * handleKeyboardKey and handleKeyboardChar edit the current line and the list of committed lines,
 * and the static render draws both on the HUD. The typing flag only switches the cursor and,
 * together with the stored text, whether the panel shows.
 */
package com.ralbenia.client.modules.virtualdesktop;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.events.HudThemeHelper;
import com.ralbenia.client.gui.modern.ModernClickGui;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;

/**
 * The virtual desktop: a notepad on the HUD while "Virtual Desktop" is on. Its bind starts
 * typing; while typing it takes every key press and typed character (the player stands still):
 * characters are written, Backspace deletes, Enter starts a new line and Escape stops typing.
 * Its last lines and the line being typed are drawn in the top left corner.
 */
@Environment(EnvType.CLIENT)
public final class VirtualDesktopManager {
    private static final VirtualDesktopManager INSTANCE = new VirtualDesktopManager();
    /**
     * Cap on committed lines. The line being typed is drawn in addition, so up to seven rows show.
     */
    private static final int MAX_LINES = 6;

    private final List<String> lines = new ArrayList<>();
    private final StringBuilder current = new StringBuilder();
    private boolean typing = false;

    private VirtualDesktopManager() {}

    public static VirtualDesktopManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return ClientData.moduleStates.getOrDefault("Virtual Desktop", false);
    }

    public boolean isTyping() {
        return typing;
    }

    public void startTyping() {
        // Does nothing while "Virtual Desktop" is off.
        if (isEnabled()) typing = true;
    }

    /**
     * Takes a key press or repeat (GLFW key, scancode, action, modifiers) while typing; a release
     * is left to the game, so it sees the key go up.
     */
    public boolean handleKeyboardKey(int key, int scancode, int action, int modifiers) {
        if (action == GLFW.GLFW_RELEASE) return false;
        switch (key) {
            case GLFW.GLFW_KEY_ESCAPE -> typing = false;
            case GLFW.GLFW_KEY_ENTER -> {
                lines.add(current.toString());
                current.setLength(0);
                // Enter commits even an empty line. The seventh commit drops the oldest line, so
                // six remain.
                if (lines.size() > MAX_LINES) lines.remove(0);
            }
            case GLFW.GLFW_KEY_BACKSPACE -> {
                // Removes one code point rather than one char, so a character stored as a
                // surrogate pair is deleted whole.
                if (!current.isEmpty()) current.setLength(current.offsetByCodePoints(current.length(), -1));
            }
            default -> { }
        }
        // Every press or repeat is reported as taken, including Escape and keys with no case here,
        // so none of them reaches the game while typing.
        return true;
    }

    public boolean handleKeyboardChar(int codepoint, int modifiers) {
        // Appends without checking typing, so this must only be called while isTyping() is true.
        current.appendCodePoint(codepoint);
        return true;
    }

    public static void render(class_332 ctx, class_9779 tickCounter) {
        VirtualDesktopManager vdm = INSTANCE;
        // Hidden when the module is off, or when not typing with nothing written. With text
        // stored, the panel stays up after Escape, without the cursor.
        if (!vdm.isEnabled() || !vdm.typing && vdm.lines.isEmpty() && vdm.current.isEmpty()) return;
        List<String> shown = new ArrayList<>(vdm.lines);
        shown.add(vdm.current + (vdm.typing ? "_" : ""));
        // One 10-pixel row per line plus 8 pixels of padding: six committed lines and the current
        // one give 8 + 7 × 10 = 78.
        float h = 8f + shown.size() * 10f;
        HudThemeHelper.drawHudPanel(ctx, 8f, 8f, 180f, h, 6f, 230, true);
        for (int i = 0; i < shown.size(); i++) {
            ModernClickGui.SFUI.draw(ctx, shown.get(i), 14f, 12f + i * 10f, 7f, HudThemeHelper.getTextColor(255));
        }
    }
}
