// Stand-in for Minecraft's AbstractSoundInstance (intermediary class_1102): a sound's id, category, volume, pitch,
// place, whether it plays at the listener, looping and attenuation. Fields the mod does not name carry yarn names.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected final class_2960 id;
    protected final class_3419 category;
    /** volume */
    protected float field_5442 = 1.0f;
    protected float pitch = 1.0f;
    protected double x;
    protected double y;
    protected double z;
    protected boolean relative;
    /** repeat */
    protected boolean field_5446;
    /** repeatDelay */
    protected int field_5451;
    /** attenuationType */
    protected class_1113.class_1114 field_5440 = class_1113.class_1114.field_5476;

    protected class_1102(class_3414 sound, class_3419 category) {
        this.id = sound.method_14833();
        this.category = category;
    }

    @Override public class_2960 method_4775() { return id; }
    /**
     * Returns the field as set, unlike the game, which multiplies it by the volume of the chosen
     * sound variant; pitch below is likewise not scaled.
     */
    @Override public float method_4781() { return field_5442; }
    @Override public float method_4782() { return pitch; }
    @Override public double method_4784() { return x; }
    @Override public double method_4779() { return y; }
    @Override public double method_4778() { return z; }
    @Override public boolean method_4787() { return relative; }
    @Override public class_3419 method_4774() { return category; }
    @Override public class_1113.class_1114 method_4777() { return field_5440; }
}
