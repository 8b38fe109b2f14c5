/*
 * Identifies a talisman variant on one specific item type and shows it in two ways: a colored
 * tooltip line and a render copy tagged with a model id. detectTalisman is the shared core: it
 * reads the stack's text lines, scores damage, armor, speed and health levels, and maps the
 * combination to a model id, falling back to the display name and then to the stack's custom data
 * text. init hooks the tooltip event and getRenderStack serves rendering, and both check isEnabled
 * first.
 */
package com.ralbenia.client.modules;

import com.ralbenia.client.core.ClientData;
import com.ralbenia.client.gui.LexoraGui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_9279;
import net.minecraft.class_9280;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

@Environment(EnvType.CLIENT)
public final class TalismanIndicator {

    // Latin numerals as words of their own, compiled once: parseLevel runs for each rendered stack.
    private static final Pattern LEVEL_III = Pattern.compile(".*\\biii\\b.*");
    private static final Pattern LEVEL_II = Pattern.compile(".*\\bii\\b.*");
    private static final Pattern LEVEL_I = Pattern.compile(".*\\bi\\b.*");

    private TalismanIndicator() {
    }

    public static void init() {
        // Runs for every tooltip built and returns early, leaving the lines untouched, when the
        // module is off, the stack is empty or not the checked item, or the tooltip toggle is off.
        ItemTooltipCallback.EVENT.register((stack, tooltipContext, type, lines) -> {
            if (!isEnabled()) return;
            if (stack == null || stack.method_7960() || !stack.method_31574(class_1802.field_8288)) {
                return;
            }

            // ClientData's value takes priority, then LexoraGui's, and the label is shown when
            // neither map has the key.
            boolean showTooltip = ClientData.moduleStates.getOrDefault("Talisman Tooltip", LexoraGui.moduleStates.getOrDefault("Talisman Tooltip", true));
            if (!showTooltip) return;

            String model = detectTalisman(stack);
            if (model != null) {
                String name = getTalismanDisplayName(model);
                // Inserts just after the first line, usually the item name; on an empty list
                // Math.min gives 0, so the label becomes the only line instead of throwing.
                int insertIdx = Math.min(1, lines.size());
                lines.add(insertIdx, class_2561.method_43470("§d✦ " + name));
            }
        });
    }

    public static boolean isEnabled() {
        // Keys are looked up in this order: ClientData "Talisman Indicator", ClientData "HW
        // Talismans", then the same two keys in LexoraGui, with true if all four are absent. The
        // first map holding a key wins, even when its value is false.
        return ClientData.moduleStates.getOrDefault("Talisman Indicator",
                ClientData.moduleStates.getOrDefault("HW Talismans",
                        LexoraGui.moduleStates.getOrDefault("Talisman Indicator",
                                LexoraGui.moduleStates.getOrDefault("HW Talismans", true))));
    }

    /**
     * Returns the same stack reference whenever nothing is detected, so only detected talismans
     * get a new stack.
     */
    public static class_1799 getRenderStack(class_1799 stack) {
        if (!isEnabled()) return stack;
        if (stack == null || stack.method_7960() || !stack.method_31574(class_1802.field_8288)) {
            return stack;
        }

        String model = detectTalisman(stack);
        if (model == null) return stack;

        // Render a copy carrying the detected model id as custom model data
        class_1799 copy = stack.method_7972();
        // The model id is the only entry and sits in the third of the four lists; the other three
        // lists stay empty.
        copy.method_57379(class_9334.field_49637, new class_9280(
                List.of(),
                List.of(),
                List.of(model),
                List.of()
        ));
        return copy;
    }

    public static String detectTalisman(class_1799 stack) {
        if (stack == null || stack.method_7960() || !stack.method_31574(class_1802.field_8288)) {
            return null;
        }
        
        class_9290 loreComp = stack.method_58694(class_9334.field_49632);
        // Text is lowercased with Locale.ROOT and stripped of § formatting codes, so keyword
        // checks ignore color and case; blank lines are dropped.
        List<String> lines = new ArrayList<>();
        if (loreComp != null) {
            for (class_2561 t : loreComp.comp_2400()) {
                String s = t.getString().toLowerCase(Locale.ROOT);
                s = s.replaceAll("§[0-9a-fk-or]", "").trim();
                if (!s.isEmpty()) lines.add(s);
            }
        }
        
        int damage = 0;
        int armor = 0;
        int speed = 0;
        int health = 0;
        
        // One line can feed several stats, and each stat keeps the highest level seen, so a later
        // lower-level line never lowers it.
        for (String line : lines) {
            if (line.contains("урон") || line.contains("damage")) {
                int lvl = parseLevel(line);
                if (lvl > damage) damage = lvl;
            }
            if (line.contains("броня") || line.contains("защит") || line.contains("armor") || line.contains("defence")) {
                int lvl = parseLevel(line);
                if (lvl > armor) armor = lvl;
            }
            if (line.contains("скорост") || line.contains("speed")) {
                int lvl = parseLevel(line);
                if (lvl > speed) speed = lvl;
            }
            if (line.contains("здоров") || line.contains("сердц") || line.contains("health") || line.contains("хп")) {
                int lvl = parseLevel(line);
                if (lvl > health) health = lvl;
            }
        }
        
        // Rules run from most to least demanding, and the first match wins. For example, damage 3,
        // armor 2, speed 0 fails the three full-set checks because speed is below 2, then matches
        // armor == 2 && damage >= 3 as hw_armor2damage3. Damage 2, armor 2, speed 1 yields
        // hw_stinger.
        if (health >= 2 && damage >= 2 && armor >= 2 && speed >= 2) return "hw_einfinyty";
        if (damage >= 2 && armor >= 2 && speed >= 2) return "hw_eternity";
        if (damage >= 2 && armor >= 2 && speed == 1) return "hw_stinger";
        
        if (armor == 2 && damage >= 3) return "hw_armor2damage3";
        if (armor >= 3 && damage == 2) return "hw_armor3damage2";
        if (armor == 2 && damage == 2) return "hw_armor2damage2";
        if (armor >= 3 && speed == 2) return "hw_armor3speed2";
        
        if (damage >= 3) return "hw_damage3";
        if (armor >= 3) return "hw_darmor3";
        if (speed >= 3) return "hw_speed3";
        
        // Reached only when no stat combination matched; the name is cleaned the same way as the
        // text lines.
        String name = stack.method_7964().getString().toLowerCase(Locale.ROOT);
        name = name.replaceAll("§[0-9a-fk-or]", "").trim();
        
        if (name.contains("инфинити") || name.contains("infinity") || name.contains("бесконеч")) return "hw_einfinyty";
        if (name.contains("этернит") || name.contains("eternity") || name.contains("этерк")) return "hw_eternity";
        if (name.contains("стингер") || name.contains("stinger")) return "hw_stinger";
        
        class_9279 customData = stack.method_58694(class_9334.field_49628);
        if (customData != null) {
            // Matches against the whole string form, so a keyword anywhere in the keys or values
            // counts.
            String nbtStr = customData.method_57461().toString().toLowerCase(Locale.ROOT);
            if (nbtStr.contains("einfinyty") || nbtStr.contains("infinity")) return "hw_einfinyty";
            if (nbtStr.contains("eternity") || nbtStr.contains("этерн")) return "hw_eternity";
            if (nbtStr.contains("stinger") || nbtStr.contains("стинг")) return "hw_stinger";
        }
        
        return null;
    }

    // Level from a roman numeral or a digit in the lore line
    private static int parseLevel(String line) {
        // A Latin numeral counts only as a word of its own, so "speed bonus active" has no level,
        // and a trailing or space-led digit counts as that level.
        if (LEVEL_III.matcher(line).matches() || line.contains(" 3") || line.endsWith("3")) return 3;
        // Level 3 is tested first, so "damage iii" gives 3; \bii\b does not match inside "iii".
        // "damage ii" falls through to here and returns 2.
        if (LEVEL_II.matcher(line).matches() || line.contains(" 2") || line.endsWith("2")) return 2;
        if (LEVEL_I.matcher(line).matches() || line.contains(" 1") || line.endsWith("1")) return 1;
        // A keyword line with no numeral or digit scores 0 and leaves that stat unchanged.
        return 0;
    }

    public static String getTalismanDisplayName(String model) {
        // null gets its own label, and any id not listed gets the generic one.
        if (model == null) return "Обычный тотем";
        return switch (model) {
            case "hw_einfinyty" -> "Талисман Инфинити";
            case "hw_eternity" -> "Талисман Этернити";
            case "hw_stinger" -> "Талисман Стингера";
            case "hw_armor2damage3" -> "Талисман (Броня II + Урон III)";
            case "hw_armor3damage2" -> "Талисман (Броня III + Урон II)";
            case "hw_armor2damage2" -> "Талисман (Броня II + Урон II)";
            case "hw_armor3speed2" -> "Талисман (Броня III + Скорость II)";
            case "hw_damage3" -> "Талисман (Урон III)";
            case "hw_darmor3" -> "Талисман (Броня III)";
            case "hw_speed3" -> "Талисман (Скорость III)";
            default -> "Талисман";
        };
    }
}
