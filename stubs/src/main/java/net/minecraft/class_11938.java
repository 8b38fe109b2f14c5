// Stand-in for Minecraft's ParticleRenderer (intermediary class_11938; mojmap ParticleGroup): the particles of one
// render type, ticked and drawn. A particle that throws while ticking stops the game with a crash report, as in the
// game.
package net.minecraft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class class_11938 {
    private final List<class_703> particles = new ArrayList<>();

    public void add(class_703 particle) { particles.add(particle); }

    /** tick (yarn) */
    public void tick() {
        for (Iterator<class_703> it = particles.iterator(); it.hasNext(); ) {
            class_703 particle = it.next();
            method_74288(particle);
            if (!particle.method_3086()) it.remove();
        }
    }

    /** tickParticle */
    private void method_74288(class_703 particle) {
        try {
            particle.method_3070();
        } catch (Throwable t) {
            throw new IllegalStateException("Ticking Particle " + particle, t);
        }
    }

    /** render (yarn) */
    public void render() {
        // Each particle is only printed here, unlike the game, which draws it.
        for (class_703 particle : particles) System.out.println("[render] particle " + particle);
    }
}
