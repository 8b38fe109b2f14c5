// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health, absorption, armor and status effects.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class class_1309 extends class_1297 {
    private float health = 20.0f;
    final Set<class_1291> effects = new HashSet<>();

    public class_1309(UUID uuid) { super(uuid); }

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
