#version 330 core

// Particle shapes: a streak thinning to its sides, or a soft round dot.
#moj_import <ralbenia:weather.glsl>

in vec2 corner;
in vec4 tint;
flat in int shape;

out vec4 fragColor;

void main() {
    vec2 c = corner * 2.0 - 1.0;
    float a = shape == 0 ? 1.0 - abs(c.x) : 1.0 - smoothstep(0.4, 1.0, length(c));
    a *= tint.a;
    if (a < 0.01) discard;
    fragColor = vec4(tint.rgb, a);
}
