/*
 * Supplies the fixed colors of the client interface as packed 32-bit ints; each has a top byte of
 * 0xFF except rim, whose top byte is 0x14.
 */
package com.ralbenia.client.atmosphere;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class UiTheme {
    /**
     * Private, so the class serves only through its static getters.
     */
    private UiTheme() {
    }

    public static int background() {
        return 0xFF0E1012;
    }

    public static int surface() {
        return 0xFF171A1E;
    }

    public static int elevated() {
        return 0xFF262A31;
    }

    public static int border() {
        return 0xFF3D434E;
    }

    public static int mutedFg() {
        return 0xFFA1A7B3;
    }

    public static int primary() {
        return 0xFF5F45F0;
    }

    public static int foreground() {
        return 0xFFFBFBFA;
    }

    public static int rim() {
        return 0x14FFFFFF;
    }
}
