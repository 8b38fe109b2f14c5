// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): game profile, inventory and its screen handler,
// hunger, item cooldowns, experience and the attack cooldown (bare hand: full after 5 ticks; a new item in the main
// hand restarts it, as in the game).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    /** playerScreenHandler */
    public final class_1723 field_7498 = new class_1723(inventory);
    /** currentScreenHandler */
    public class_1703 field_7512 = field_7498;
    private final class_1702 hungerManager = new class_1702();
    private final class_1796 itemCooldownManager = new class_1796();
    /** experienceLevel */
    public int field_7520;
    /** experienceProgress */
    public float field_7510;
    private int lastAttackedTicks = 100;
    private class_1792 selectedItem = class_1802.field_8162;

    public class_1657(GameProfile profile) {
        super(profile.id(), "player");
        this.profile = profile;
    }

    /** getGameProfile */
    public GameProfile method_7334() { return profile; }

    /** getName: the profile's name */
    @Override
    public class_2561 method_5477() { return class_2561.method_43470(profile.name()); }

    /** getInventory */
    public class_1661 method_31548() { return inventory; }

    /** getMainHandStack */
    public class_1799 method_6047() { return inventory.method_5438(inventory.method_67532()); }

    /** getOffHandStack */
    public class_1799 method_6079() { return inventory.method_5438(40); }

    /** getMainArm */
    public class_1306 method_6068() { return class_1306.field_6183; }

    /** isSpectator */
    public boolean method_7325() { return false; }

    /** getHungerManager */
    public class_1702 method_7344() { return hungerManager; }

    /** getItemCooldownManager */
    public class_1796 method_7357() { return itemCooldownManager; }

    /** getAttackCooldownProgress */
    public float method_7261(float baseTime) { return Math.max(0f, Math.min(1f, (lastAttackedTicks + baseTime) / 5f)); }

    /** closeHandledScreen */
    public void method_7346() { field_7512 = field_7498; }

    @Override
    public void method_5773() {
        super.method_5773();
        itemCooldownManager.update();
        // The attack cooldown reads this count over a fixed 5 ticks whatever is held, unlike the
        // game, which derives the span from the held item's attack speed.
        lastAttackedTicks++;
        if (method_6047().method_7909() != selectedItem) {
            selectedItem = method_6047().method_7909();
            lastAttackedTicks = 0;
        }
    }
}
