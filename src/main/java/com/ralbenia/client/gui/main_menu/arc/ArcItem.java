/*
 * Holds one entry of the card list, built from either a server entry or a world summary. Exactly
 * one of serverInfo and worldSummary is set by each constructor, which isServer and isWorld test.
 * It also keeps a fallback letter and two colors derived from the title, so an item with no icon
 * is still drawn the same way each time. It also carries public animation and placement values
 * that are read and written elsewhere.
 */
package com.ralbenia.client.gui.main_menu.arc;

import java.awt.Color;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_34;
import net.minecraft.class_642;

@Environment(EnvType.CLIENT)
public class ArcItem {
    public final String id;
    public String title;
    public String subTitle;
    public class_642 serverInfo;
    public class_34 worldSummary;
    public class_2960 iconTexture;

    public final int fallbackColor1;
    public final int fallbackColor2;
    public final String fallbackLetter;

    /**
     * Animation amounts; appearAnim starts at 1 while the rest start at 0.
     */
    public float hoverAnim  = 0f;
    public float selectAnim = 0f;
    public float deleteAnim = 0f;
    public float appearAnim = 1f;

    /**
     * Placement on screen, with scale and alpha starting at 1 and angle at 0.
     */
    public float screenX, screenY;
    public float screenScale  = 1f;
    public float screenAlpha  = 1f;
    public float screenAngle  = 0f;

    public float cardWidth  = 140f;
    public float cardHeight = 140f;

    public ArcItem(class_642 info) {
        this.serverInfo = info;
        this.worldSummary = null;
        this.id = info.field_3761;
        // field_3752 is the title when it is non-empty; otherwise the title falls back to
        // field_3761, which is also the id and subtitle.
        this.title = info.field_3752 != null && !info.field_3752.isEmpty() ? info.field_3752 : info.field_3761;
        this.subTitle = info.field_3761;
        int hash = title.hashCode();
        this.fallbackColor1 = generateColor(hash, 0);
        this.fallbackColor2 = generateColor(hash, 1);
        this.fallbackLetter = extractLetter(title);
    }

    public ArcItem(class_34 world) {
        this.worldSummary = world;
        this.serverInfo = null;
        this.id = world.method_248();
        this.title = world.method_252();
        // The mode reads Хардкор when method_257 is true, else the name from method_247, else
        // Выживание; the subtitle joins it to the id with a bullet.
        String mode = world.method_257() ? "Хардкор"
                    : (world.method_247() != null ? world.method_247().method_8381() : "Выживание");
        this.subTitle = mode + " • " + world.method_248();
        // Both colors come from the title hash, so equal titles always get equal colors.
        int hash = title.hashCode();
        this.fallbackColor1 = generateColor(hash, 0);
        this.fallbackColor2 = generateColor(hash, 1);
        this.fallbackLetter = extractLetter(title);
    }

    public boolean isServer() {
        return serverInfo != null;
    }

    public boolean isWorld() {
        return worldSummary != null;
    }

    /**
     * The first letter or digit of the trimmed text is returned upper-cased, for example X for
     * [x]; with none, the first character is used, so !! gives !, and null or blank text gives ?.
     */
    private static String extractLetter(String text) {
        if (text == null || text.trim().isEmpty()) return "?";
        String s = text.trim();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                return String.valueOf(Character.toUpperCase(c));
            }
        }
        return String.valueOf(Character.toUpperCase(s.charAt(0)));
    }

    private static int generateColor(int hash, int index) {
        // For example, hash 10 gives hue 170/360 for index 0 (10*17 = 170) and 310/360 for index 1
        // (10*31 = 310); the second color is darker and more saturated.
        float hue = (Math.abs(hash * (index == 0 ? 17 : 31)) % 360) / 360f;
        float sat = index == 0 ? 0.65f : 0.85f;
        float bri = index == 0 ? 0.75f : 0.45f;
        // The alpha byte is forced to FF, so the result is always opaque.
        return 0xFF000000 | (Color.HSBtoRGB(hue, sat, bri) & 0x00FFFFFF);
    }
}
