// Stand-in for Minecraft's Entity (intermediary class_1297): id, UUID, name, age in ticks, position (and the last
// tick's), look, size, velocity, sprinting, air and water, and the tick's plain physics (gravity, landing on the flat ground at y 64, drag). Members the
// mod never names carry yarn names.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private static int nextId = 1;
    /** The top of the flat world's ground (stand-in: the world has no terrain). */
    public static final double GROUND_Y = 64.0;

    private final int id = nextId++;
    private final UUID uuid;
    /** yarn type id, e.g. "zombie", for printing. */
    public final String type;
    private class_2561 customName;
    /** age: ticks lived. */
    public int field_6012;
    double x;
    double y = GROUND_Y;
    double z;
    /** lastX, lastY, lastZ: the position at the start of the tick */
    public double field_6014;
    public double field_6036 = GROUND_Y;
    public double field_5969;
    float yaw;
    float pitch;
    /** width and height of the bounding box (the game's default size) */
    float width = 0.6f;
    float height = 1.8f;
    boolean removed;
    private class_243 velocity = class_243.field_1353;
    private boolean onGround = true;
    private boolean sprinting;
    private boolean invisible;
    private boolean sneaking;
    /** fallDistance */
    public double field_6017;

    public class_1297(UUID uuid) { this(uuid, "entity"); }

    public class_1297(UUID uuid, String type) {
        this.uuid = uuid;
        this.type = type;
    }

    /** getId */
    public int method_5628() { return id; }

    /** getUuid */
    public UUID method_5667() { return uuid; }

    /** getName: the custom name, else the type's name */
    public class_2561 method_5477() { return customName != null ? customName : class_2561.method_43470(type); }

    /** hasCustomName (yarn) */
    public boolean hasCustomName() { return customName != null; }

    /** setCustomName */
    public void method_5665(class_2561 name) { customName = name; }

    /** tick: gravity while in the air, landing on the ground, drag */
    public void method_5773() {
        field_6014 = x;
        field_6036 = y;
        field_5969 = z;
        field_6012++;
        if (onGround && velocity.field_1351 <= 0) {
            velocity = new class_243(velocity.field_1352 * 0.5, 0, velocity.field_1350 * 0.5);
            return;
        }
        double vy = (velocity.field_1351 - 0.04) * 0.98;
        double ny = y + vy;
        if (vy < 0) field_6017 -= vy;
        x += velocity.field_1352;
        z += velocity.field_1350;
        if (ny <= GROUND_Y) {
            y = GROUND_Y;
            onGround = true;
            field_6017 = 0;
            velocity = new class_243(velocity.field_1352 * 0.5, 0, velocity.field_1350 * 0.5);
        } else {
            y = ny;
            onGround = false;
            velocity = new class_243(velocity.field_1352 * 0.91, vy, velocity.field_1350 * 0.91);
        }
    }

    /** refreshPositionAfterTeleport: moved there, with no movement between ticks */
    public void method_24203(double x, double y, double z) {
        method_5814(x, y, z);
        field_6014 = x;
        field_6036 = y;
        field_5969 = z;
    }

    /** getYaw */
    public float method_36454() { return yaw; }

    /** getPitch */
    public float method_36455() { return pitch; }

    /** setYaw */
    public void method_36456(float yaw) { this.yaw = yaw; }

    /** setPitch */
    public void method_36457(float pitch) { this.pitch = pitch; }

    /** getRotationVec: the look direction (yaw 0 looks south, +Z; pitch 90 looks down) */
    public class_243 method_5828(float tickDelta) {
        // tickDelta is ignored here and the current yaw and pitch are used, unlike the game, which
        // blends them with the last tick's rotation by tickDelta.
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** getWidth */
    public float method_17681() { return width; }

    /** getHeight */
    public float method_17682() { return height; }

    /** getEyePos: nine tenths of the height above the feet (1.62 for a player) */
    public class_243 method_33571() { return new class_243(x, y + height * 0.9, z); }

    /** getBlockPos */
    public class_2338 method_24515() { return class_2338.method_49638(method_73189()); }

    /** isRemoved */
    public boolean method_31481() { return removed; }

    /** isAlive */
    public boolean method_5805() { return !removed; }

    /** getEntityPos */
    public class_243 method_73189() { return new class_243(x, y, z); }

    /** getX */
    public double method_23317() { return x; }

    /** getY */
    public double method_23318() { return y; }

    /** getZ */
    public double method_23321() { return z; }

    /** setPosition */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        // Here, setting the position also sets onGround from the height alone; the game's
        // setPosition leaves onGround as it was.
        onGround = y <= GROUND_Y;
    }

    /** getVelocity */
    public class_243 method_18798() { return velocity; }

    /** setVelocity */
    public void method_18799(class_243 v) { velocity = v; }

    /** isOnGround */
    public boolean method_24828() { return onGround; }

    /** isTouchingWater: water in a block its body is in */
    public boolean method_5799() {
        // Only the one block column under the entity's centre is tested, and only for the water
        // block itself, unlike the game, which checks the fluid in every block its bounding box
        // touches.
        for (int by = (int) Math.floor(y); by <= (int) Math.floor(y + height); by++) {
            if (isWater(new class_2338((int) Math.floor(x), by, (int) Math.floor(z)))) return true;
        }
        return false;
    }

    /** isSubmergedInWater: water at the eyes */
    public boolean method_5869() { return isWater(class_2338.method_49638(method_33571())); }

    private static boolean isWater(class_2338 pos) {
        class_638 world = class_310.method_1551().field_1687;
        return world != null && world.method_8320(pos).method_27852(class_2246.field_10382);
    }

    /** hasVehicle: nothing is ridden here */
    public boolean method_5765() { return false; }

    /** isInvisible */
    public boolean method_5767() { return invisible; }

    /** setInvisible */
    public void method_5648(boolean invisible) { this.invisible = invisible; }

    /** isSneaking */
    public boolean method_5715() { return sneaking; }

    /** setSneaking */
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }

    /** isSprinting */
    public boolean method_5624() { return sprinting; }

    /** setSprinting */
    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }

    /** getAir */
    public int method_5669() { return method_5748(); }

    /** getMaxAir */
    public int method_5748() { return 300; }

    @Override public String toString() { return type + "#" + id; }

    /** RemovalReason */
    public enum class_5529 {
        /** DISCARDED */
        field_26999
    }
}
