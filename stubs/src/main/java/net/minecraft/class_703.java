// Stand-in for Minecraft's Particle (intermediary class_703): a particle at a place that lives for some ticks. Members
// the mod never names carry yarn names.
package net.minecraft;

/**
 * The tick here only ages the particle; the game's tick also applies gravity and moves the
 * particle by its velocity.
 */
public abstract class class_703 {
    protected final double x, y, z;
    protected int age;
    protected final int maxAge;
    private boolean dead;

    protected class_703(double x, double y, double z, int maxAge) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.maxAge = maxAge;
    }

    /** tick */
    public void method_3070() { if (age++ >= maxAge) method_3085(); }

    /** markDead */
    public void method_3085() { dead = true; }

    /** isAlive */
    public boolean method_3086() { return !dead; }

    /** The particle's kind (stand-in, for what is printed). */
    public abstract String kind();

    @Override public String toString() { return String.format(java.util.Locale.ROOT, "%s at %.2f %.2f %.2f", kind(), x, y, z); }
}
