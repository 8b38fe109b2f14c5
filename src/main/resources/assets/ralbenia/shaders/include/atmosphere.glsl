// Sky and air of the weather modes, applied to the scene colour by the materials pass. rel is the camera-relative
// position of the pixel (its direction only for the sky).

vec3 sunDirection(float height) {
    return normalize(vec3(1.0, mix(0.02, 1.2, height), 0.35));
}

float starField(vec3 dir, float amount) {
    vec2 cell = floor(vec2(atan(dir.z, dir.x), asin(clamp(dir.y, -1.0, 1.0))) * 180.0);
    float h = hash12(cell);
    return step(1.0 - amount * 0.02, h) * smoothstep(0.0, 0.2, dir.y);
}

// Blends fog of a colour in with distance: none at start, "amount" at the far end.
vec3 fogTo(vec3 color, vec3 fogColor, float dist, float start, float end, float amount) {
    return mix(color, fogColor, amount * smoothstep(start, end, dist));
}

vec3 applyAtmosphere(vec3 color, vec3 rel, bool sky) {
    int mode = weatherMode();
    float dist = sky ? 1e4 : length(rel);
    vec3 dir = normalize(rel);
    float daylight = WorldParams.x;
    if (mode == MODE_RAIN) {
        float rain = RainParams.x;
        color = mix(color, vec3(dot(color, vec3(0.3, 0.59, 0.11))) * 0.7, rain * 0.5);
        color = fogTo(color, vec3(0.45, 0.48, 0.52) * daylight, dist, 16.0, 160.0, rain * 0.6);
    } else if (mode == MODE_WINTER) {
        color = mix(color, color * vec3(0.9, 0.95, 1.08), 0.5);
        color = fogTo(color, vec3(0.85, 0.9, 0.95) * daylight, dist, 8.0, 96.0, DetailParams.y * 0.8);
    } else if (mode == MODE_SUNRISE) {
        vec3 sun = sunDirection(DustParams.z);
        float toward = max(dot(dir, sun), 0.0);
        vec3 warm = vec3(1.0, 0.62, 0.3);
        color = mix(color, color * warm * 1.2, SunParams.x * 0.45);
        color += warm * pow(toward, 8.0) * SunParams.y * 0.6;
        if (sky) color += vec3(1.0, 0.85, 0.6) * smoothstep(0.9985, 0.9995, toward);
    } else if (mode == MODE_DUST) {
        vec3 dust = vec3(0.76, 0.63, 0.42) * mix(0.6, 1.1, DustParams.x);
        color = fogTo(color, dust, dist, 4.0, 80.0, SunParams.w * 0.85);
    } else if (mode == MODE_SAKURA) {
        vec3 tint = hsv2rgb(vec3(SakuraTone.x, SakuraTone.y, 1.0));
        color = mix(color, color * tint, SakuraTone.z * 0.5);
    } else if (mode == MODE_ECLIPSE) {
        color *= 1.0 - EclipseParams.x * 0.75;
        if (sky) {
            vec3 sun = sunDirection(0.6);
            float angle = acos(clamp(dot(dir, sun), -1.0, 1.0));
            float corona = exp(-max(angle - 0.05, 0.0) * 40.0) * step(0.05, angle);
            color += vec3(1.0, 0.9, 0.75) * corona * EclipseParams.y;
            color += vec3(starField(dir, EclipseParams.z));
        }
    } else if (mode == MODE_METEOR) {
        vec3 night = vec3(0.03, 0.04, 0.1);
        color = mix(color, night + color * 0.25, 0.8);
        if (sky) {
            color += vec3(starField(dir, MeteorParams.w)) * MeteorParams.y;
            color += vec3(0.35, 0.15, 0.45) * MeteorFogParams.w * 0.3 * (0.5 + 0.5 * sin(dir.x * 3.0 + dir.z * 2.0));
            color += vec3(0.2, 0.25, 0.5) * MeteorFogParams.z * 0.3 * (1.0 - abs(dir.y));
        }
        color = fogTo(color, vec3(0.08, 0.09, 0.18), dist, 8.0, mix(48.0, 240.0, MeteorFogParams.y), MeteorFogParams.x);
    } else if (mode == MODE_BLOOD_MOON) {
        vec3 red = vec3(0.55, 0.06, 0.05);
        color = mix(color, color * vec3(1.0, 0.35, 0.3) + red * 0.1, sky ? BloodParams.z : BloodDetail.y);
        if (sky) {
            vec3 moon = normalize(vec3(-0.6, mix(0.1, 1.0, BloodDetail.w), -0.4));
            float angle = acos(clamp(dot(dir, moon), -1.0, 1.0));
            float radius = mix(0.03, 0.12, BloodParams.x);
            color = mix(color, vec3(0.8, 0.12, 0.08), smoothstep(radius, radius * 0.9, angle));
            color += red * exp(-max(angle - radius, 0.0) * 10.0) * BloodParams.y;
            float clouds = hash12(floor(dir.xz / max(dir.y, 0.05) * 4.0));
            color = mix(color, red * 0.3, clouds * BloodParams.w * 0.4 * smoothstep(0.0, 0.3, dir.y));
        }
        color = fogTo(color, red * 0.6, dist, 6.0, 96.0, BloodDetail.x);
    }
    return color;
}
