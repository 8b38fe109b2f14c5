// Stand-in for Minecraft's ParticleManager (intermediary class_702): adds, ticks and draws the world's particles.
// Kinds: crit, enchanted_hit and bubble_pop live 6 ticks; broken stands for a faulty particle: its tick throws.
package net.minecraft;

public class class_702 {
    private final class_11938 particles = new class_11938();

    /** addParticle */
    public void method_3058(class_703 particle) { particles.add(particle); }

    /** addParticle: a particle of the type at a place (the velocity is left out here) */
    public class_703 method_3056(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        class_703 particle = create(effect.kind(), x, y, z);
        method_3058(particle);
        return particle;
    }

    /** tick */
    public void method_3057() { particles.tick(); }

    /** render (yarn) */
    public void render() { particles.render(); }

    /** A particle of a console kind at a place. */
    public static class_703 create(String kind, double x, double y, double z) {
        return switch (kind) {
            case "crit", "enchanted_hit", "bubble_pop" -> new class_703(x, y, z, 6) {
                @Override public String kind() { return kind; }
            };
            case "broken" -> new class_703(x, y, z, 20) {
                @Override public void method_3070() { throw new IllegalStateException("broken particle"); }
                @Override public String kind() { return "broken"; }
            };
            // An unknown kind throws here; in the game, particle creation gives null for a type
            // with no factory.
            default -> throw new IllegalArgumentException("unknown particle: " + kind);
        };
    }
}
