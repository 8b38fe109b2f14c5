#version 330 core

// The particle pass: each quad of the mesh is one particle (or, for rain, one splash jet) in a column from the
// ground up to the ceiling. It falls (or floats) with time, is turned to face the camera and fades out towards
// the mesh radius.
#moj_import <ralbenia:weather.glsl>

in vec3 Position;  // x and z from the mesh origin, y the ground
in vec2 UV0;       // ceiling * 2 + corner x, corner y
in vec4 Color;     // two random bytes, the seed byte, and 1 (or the jet index / 8 for rain jets)

out vec2 corner;
out vec4 tint;
flat out int shape;  // 0 streak, 1 round

void main() {
    int mode = weatherMode();
    float time = weatherTime();
    float ceiling = floor(UV0.x / 2.0);
    corner = vec2(UV0.x - ceiling * 2.0, UV0.y);
    float ground = Position.y;
    float span = max(ceiling - ground, 1.0);
    bool jet = Color.a < 0.99;
    float r1 = Color.r, r2 = Color.g, seed = Color.b;
    vec3 base = vec3(Position.x + MeshOrigin.x, ground, Position.z + MeshOrigin.z);

    float size = 0.08;
    vec2 stretch = vec2(1.0);
    float alpha = 0.8;
    vec3 rgb = vec3(1.0);
    shape = 1;
    vec3 pos = base;
    float windX = ScreenParams.w * 3.0;

    if (mode == MODE_RAIN && jet) {
        // Splash jets: short drops thrown up where rain meets the ground.
        float phase = fract(time * 1.7 + r1 + Color.a * 2.0);
        pos.y = ground + 0.05 + sin(phase * 3.14159) * 0.25;
        pos.x += (r2 - 0.5) * 0.6;
        size = 0.03;
        alpha = ScreenParams.z * DetailParams.z * (1.0 - phase) * 0.7;
        rgb = vec3(0.75, 0.8, 0.9);
    } else if (mode == MODE_RAIN) {
        float fall = mod(time * (14.0 + r2 * 6.0) + r1 * span, span);
        pos.y = ceiling - fall;
        pos.x += windX * fall * 0.05;
        size = 0.015;
        stretch = vec2(1.0, 30.0);
        shape = 0;
        alpha = 0.35 + 0.3 * RainParams.x;
        rgb = vec3(0.7, 0.75, 0.85);
    } else if (mode == MODE_WINTER) {
        float fall = mod(time * (1.2 + r2 + DetailParams.y * 2.0) + r1 * span, span);
        pos.y = ceiling - fall;
        pos.x += windX * fall * 0.15 + sin(time + seed * 40.0) * 0.4;
        pos.z += cos(time * 0.8 + r1 * 30.0) * 0.4;
        size = 0.05 + r2 * 0.05;
        alpha = 0.9;
    } else if (mode == MODE_SAKURA) {
        float fall = mod(time * (0.8 + r2 * 0.6) + r1 * span, span);
        pos.y = ceiling - fall;
        pos.x += SakuraParams.w * fall * 0.6 + sin(time * 2.0 + seed * 40.0) * SakuraTone.w;
        size = 0.08 + 0.12 * SakuraParams.y;
        rgb = hsv2rgb(vec3(SakuraTone.x, SakuraTone.y, 1.0));
        alpha = 0.85;
    } else {
        // Motes: dew, dust, cosmic dust, meteor debris and embers float above the ground.
        float height = min(span, 24.0);
        pos.y = ground + fract(r1 + time * (mode == MODE_BLOOD_MOON ? 0.05 : 0.01)) * height;
        pos.x += sin(time * 0.3 + seed * 20.0) * 1.5;
        pos.z += cos(time * 0.25 + r2 * 20.0) * 1.5;
        size = 0.03;
        if (mode == MODE_SUNRISE) { rgb = vec3(1.0, 0.9, 0.7); alpha = 0.6 * SunParams.x; }
        if (mode == MODE_DUST) { rgb = vec3(0.85, 0.72, 0.5) * (0.6 + DustParams.x); size = 0.02 + 0.05 * DustParams.w; }
        if (mode == MODE_ECLIPSE) { rgb = vec3(0.7, 0.6, 1.0); alpha = 0.5; }
        if (mode == MODE_METEOR) { rgb = vec3(1.0, 0.6, 0.3) * MeteorParams.y; size = 0.02 + 0.06 * MeteorDetail.y * (1.0 + (r2 - 0.5) * MeteorDetail.z); }
        if (mode == MODE_BLOOD_MOON) { rgb = vec3(1.0, 0.3, 0.1); alpha = 0.6 + 0.4 * sin(time * 3.0 + seed * 50.0); }
    }

    vec3 rel = pos - CameraTime.xyz;
    float fade = 1.0 - smoothstep(WorldParams.y * 0.7, WorldParams.y, length(rel.xz));
    tint = vec4(rgb, clamp(alpha, 0.0, 1.0) * fade);

    vec4 view = ViewMat * vec4(rel, 1.0);
    vec2 offset = (corner - 0.5) * size * stretch;
    if (shape == 0) {
        // Streaks stay upright: the long side follows the world's up axis as seen by the camera.
        vec3 upView = (ViewMat * vec4(0.0, 1.0, 0.0, 0.0)).xyz;
        view.xyz += upView * offset.y + vec3(offset.x, 0.0, 0.0);
    } else {
        view.xy += offset;
    }
    gl_Position = ProjMat * view;
}
