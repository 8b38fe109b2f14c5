// The "Weather" uniform block WeatherRenderer fills (32 vec4 rows, std140) and helpers shared by the weather
// passes. Percent settings arrive as 0..1.
layout(std140) uniform Weather {
    mat4 ProjMat;
    mat4 InvProjMat;
    mat4 ViewMat;
    mat4 InvViewMat;
    vec4 CameraTime;      // camera x, y, z; seconds
    vec4 RainParams;      // rain intensity, snow cover, wet ground, puddles
    vec4 ScreenParams;    // target width, height; splashes on; wind
    vec4 WorldParams;     // daylight, radius in blocks, snow density, mode
    vec4 MeshOrigin;      // particle mesh origin x, -, z, -
    vec4 DetailParams;    // quality, blizzard, splash density, ring visibility
    vec4 SunParams;       // sunlight, sun rays, dew, dust density
    vec4 DustParams;      // dust light, -, sun height, dust size
    vec4 SakuraParams;    // density, petal size, ground life (s), wind
    vec4 SakuraTone;      // hue, saturation, tint strength, flutter
    vec4 EclipseParams;   // darkness, corona, stars, dust
    vec4 MeteorParams;    // rate, brightness, trail, stars
    vec4 MeteorDetail;    // debris, size, variation, proximity
    vec4 BloodParams;     // moon size, moon glow, sky, clouds
    vec4 BloodDetail;     // mist, ground, embers, moon height
    vec4 MeteorFogParams; // fog, fog distance, sky glow, nebula
};

const int MODE_OFF = 0;
const int MODE_RAIN = 1;
const int MODE_WINTER = 2;
const int MODE_SUNRISE = 3;
const int MODE_DUST = 4;
const int MODE_SAKURA = 5;
const int MODE_ECLIPSE = 6;
const int MODE_METEOR = 7;
const int MODE_BLOOD_MOON = 8;

int weatherMode() {
    return int(WorldParams.w + 0.5);
}

float weatherTime() {
    return CameraTime.w;
}

float hash12(vec2 p) {
    vec3 q = fract(vec3(p.xyx) * 0.1031);
    q += dot(q, q.yzx + 33.33);
    return fract((q.x + q.y) * q.z);
}

vec3 hsv2rgb(vec3 c) {
    vec3 p = abs(fract(c.xxx + vec3(1.0, 2.0 / 3.0, 1.0 / 3.0)) * 6.0 - 3.0);
    return c.z * mix(vec3(1.0), clamp(p - 1.0, 0.0, 1.0), c.y);
}

// Camera-relative world position of a screen point (uv 0..1) at a depth-buffer depth.
vec3 relativePosition(vec2 uv, float depth) {
    vec4 clip = vec4(uv * 2.0 - 1.0, depth * 2.0 - 1.0, 1.0);
    vec4 view = InvProjMat * clip;
    view /= view.w;
    return (InvViewMat * vec4(view.xyz, 1.0)).xyz;
}
