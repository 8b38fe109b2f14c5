// Stand-in for Minecraft's Item (intermediary class_1792): an item by its identifier, as the item registry holds it;
// its name is the English name made from the identifier (the game would translate it). Armour knows its slot,
// armour and tools their durability.
package net.minecraft;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class class_1792 implements class_1935 {
    private static final Map<class_2960, class_1792> REGISTRY = new HashMap<>();

    private final class_2960 id;

    private class_1792(class_2960 id) { this.id = id; }

    /** The registered item of this identifier ("minecraft:" may be left out); the game's registry has them all. */
    public static class_1792 byId(String id) {
        class_2960 key = id.contains(":") ? class_2960.method_60655(id.substring(0, id.indexOf(':')), id.substring(id.indexOf(':') + 1))
                : class_2960.method_60655("minecraft", id);
        // Any identifier makes a new item here; the game's registry gives air for one it does not
        // hold.
        return REGISTRY.computeIfAbsent(key, class_1792::new);
    }

    public class_2960 id() { return id; }

    /** asItem */
    @Override public class_1792 method_8389() { return this; }

    public String name() {
        StringBuilder name = new StringBuilder();
        for (String word : id.path().split("_")) {
            if (!name.isEmpty()) name.append(' ');
            name.append(word.equals("of") ? word : word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1));
        }
        return name.toString();
    }

    /** The slot an armour item is worn in (head, chest, legs, feet by the id's suffix), or null. */
    public class_1304 armorSlot() {
        String p = id.path();
        if (p.endsWith("_helmet")) return class_1304.field_6169;
        if (p.endsWith("_chestplate")) return class_1304.field_6174;
        if (p.endsWith("_leggings")) return class_1304.field_6172;
        if (p.endsWith("_boots")) return class_1304.field_6166;
        return null;
    }

    /** Maximum durability: armour and tools wear, other items not (0). */
    public int maxDamage() { return armorSlot() != null || id.path().matches(".*_(sword|axe|pickaxe|shovel|hoe)") ? 240 : 0; }

    @Override public String toString() { return id.toString(); }

    /** TooltipContext (intermediary class_1792.class_9635). */
    public interface class_9635 {}
}
