// Stand-in for Fabric API's HudElementRegistry: the HUD layers in drawing order, the game's own first
// (VanillaHudElements), then those added last.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_2960;

public final class HudElementRegistry {
    public static final Map<class_2960, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {}

    public static void addLast(class_2960 id, HudElement element) { ELEMENTS.put(id, element); }

    /** Replaces a layer by what the function makes of it (it may draw the original or not). */
    public static void replaceElement(class_2960 id, Function<HudElement, HudElement> replacer) {
        ELEMENTS.put(id, replacer.apply(ELEMENTS.get(id)));
    }
}
