// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health, absorption, armor, status effects,
// equipment, hurt and death time.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_1309 extends class_1297 {
    private float health = 20.0f;
    final Set<class_1291> effects = new HashSet<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    /** hurtTime: ticks left of the red hurt flash */
    public int field_6235;
    /** maxHurtTime */
    public int field_6254 = 10;
    /** deathTime */
    public int field_6213;

    public class_1309(UUID uuid) { super(uuid); }

    public class_1309(UUID uuid, String type) { super(uuid, type); }

    /** isClimbing: the flat world has no ladders */
    public boolean method_6101() { return false; }

    /** getEquippedStack */
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }

    /** equipStack */
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }

    /** tick; once dead, the body lies 20 ticks before the server removes it. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6235 > 0) field_6235--;
        // The body is removed from the client world here, with reason DISCARDED; in the game the
        // client leaves that to the server, which removes it as killed.
        if (health <= 0 && ++field_6213 >= 20) class_310.method_1551().field_1687.method_2945(method_5628(), class_5529.field_26999);
    }

    /** setHealth */
    public void method_6033(float health) { this.health = health; }

    /** isAlive: not removed and not dead */
    @Override
    public boolean method_5805() { return super.method_5805() && health > 0; }

    /** getBodyYaw: the body faces where the entity looks */
    public float method_73188() { return method_36454(); }

    /** getHealth */
    public float method_6032() { return health; }

    /** getMaxHealth */
    public float method_6063() { return 20.0f; }

    /** getAbsorptionAmount */
    public float method_6067() { return 0.0f; }

    /** getArmor */
    public int method_6096() { return 0; }

    /** hasStatusEffect */
    public boolean method_6059(class_6880<class_1291> effect) { return effects.contains(effect.comp_349()); }

    /** swingHand */
    public void method_6104(class_1268 hand) {}
}
