// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, a count and components (custom name, lore,
// custom data, custom model data), damage and enchanted (glint). The tooltip is built as the game builds it and then handed to Fabric API's
// ItemTooltipCallback.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;

public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();
    /** bobbingAnimationTime: set when the stack is picked up. */
    int bobbingAnimationTime;
    private int damage;
    private boolean enchanted;

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.item = item.method_8389();
        this.count = count;
    }

    /** Parses "[namespace:]path[@damage][+]" (+ = enchanted), the form the console uses. */
    public static class_1799 parse(String spec) {
        boolean glint = spec.endsWith("+");
        String[] parts = (glint ? spec.substring(0, spec.length() - 1) : spec).split("@");
        class_1799 stack = new class_1799(class_1792.byId(parts[0]));
        if (parts.length > 1) stack.damage = Integer.parseInt(parts[1]);
        stack.enchanted = glint;
        return stack;
    }

    /** isDamageable */
    public boolean method_7963() { return !method_7960() && item.maxDamage() > 0; }

    /** getDamage */
    public int method_7919() { return damage; }

    /** getMaxDamage */
    public int method_7936() { return method_7960() ? 0 : item.maxDamage(); }

    /** hasGlint */
    public boolean method_7958() { return enchanted; }

    /** isEmpty */
    public boolean method_7960() { return this == field_8037 || item == class_1802.field_8162 || count <= 0; }

    /** getItem */
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    /** getCount */
    public int method_7947() { return method_7960() ? 0 : count; }

    /** decrement */
    public void method_7934(int amount) { count -= amount; }

    /** isOf */
    public boolean method_31574(class_1792 item) { return method_7909() == item; }

    /** copy */
    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        copy.damage = damage;
        copy.enchanted = enchanted;
        return copy;
    }

    /** set */
    public <T> void method_57379(class_9331<T> type, T value) { components.put(type, value); }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) { return (T) components.get(type); }

    /** getName */
    public class_2561 method_7964() {
        class_2561 custom = method_58694(class_9334.field_49631);
        return custom != null ? custom : class_2561.method_43470(item.name());
    }

    /** getBobbingAnimationTime */
    public int method_7965() { return bobbingAnimationTime; }

    /** getTooltip: the name, then the lore lines, then what the tooltip callbacks add. */
    public List<class_2561> method_7950(class_1792.class_9635 context, class_1657 player, class_1836 type) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(method_7964());
        // Only the name and lore come before the callback here; the game also adds lines such as
        // enchantments and attribute modifiers, and with advanced tooltips the durability and item
        // id.
        class_9290 lore = method_58694(class_9334.field_49632);
        if (lore != null) lines.addAll(lore.comp_2400());
        ItemTooltipCallback.EVENT.invoker().getTooltip(this, context, type, lines);
        return lines;
    }

    @Override public String toString() { return method_7960() ? "empty" : method_7947() + " " + item; }
}
