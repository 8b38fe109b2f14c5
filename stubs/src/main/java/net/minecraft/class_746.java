// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): each tick reads the keyboard input, starts
// sprinting (sprint key while walking forward) or stops (no forward input), moves, and sends what the game sends: a
// sprint change, the new position, a change of sneaking. Swings and closing a container are sent too.
package net.minecraft;

import java.util.Locale;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    /** input */
    public class_744 field_3913 = new class_743();
    /** networkHandler */
    public class_634 field_3944;
    private boolean lastSprinting;
    private boolean lastSneaking;

    public class_746(GameProfile profile) { super(profile); }

    /** getName: the name of the session's profile, which is this player's. */
    public class_2561 method_5477() { return class_2561.method_43470(class_310.method_1551().method_1548().method_1676()); }

    private static void send(String packet) {
        class_310.method_1551().method_1562().method_52787(new class_2596.Described(packet));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        field_3913.method_3129();
        class_10185 in = field_3913.field_54155;
        // No hunger, blindness or item-use check here, unlike the game's sprint start.
        if (!method_5624() && in.comp_3165() && in.comp_3159()) method_5728(true);
        else if (method_5624() && !in.comp_3159()) method_5728(false);
        class_241 move = field_3913.field_55868;
        boolean moved = move.field_1343 != 0f || move.field_1342 != 0f;
        if (moved) {
            // Fixed speeds with no friction, gravity or collision, unlike the game's movement.
            double speed = method_5624() ? 0.28 : 0.22;
            double sin = Math.sin(Math.toRadians(yaw)), cos = Math.cos(Math.toRadians(yaw));
            x += (move.field_1343 * cos - move.field_1342 * sin) * speed;
            z += (move.field_1342 * cos + move.field_1343 * sin) * speed;
        }
        if (method_5624() != lastSprinting) {
            lastSprinting = method_5624();
            class_310.method_1551().method_1562().method_52787(new class_2848(this,
                    lastSprinting ? class_2848.class_2849.START_SPRINTING : class_2848.class_2849.field_12985));
        }
        if (method_5715() != lastSneaking) {
            lastSneaking = method_5715();
            send("PlayerInput sneak=" + lastSneaking);
        }
        // Sent on every tick the player moves; the game sends the position only on enough change
        // or every 20 ticks.
        if (moved) send(String.format(Locale.ROOT, "PlayerMove %.2f %.2f %.2f", x, y, z));
    }

    @Override
    public void method_6104(class_1268 hand) {
        super.method_6104(hand);
        send("HandSwing " + hand);
    }

    @Override
    public void method_7346() {
        send("CloseHandledScreen " + field_7512.field_7763);
        super.method_7346();
        class_310.method_1551().method_1507(null);
    }
}
