#version 330 core

// The materials pass: wet ground and puddles, snow cover on upward faces of the terrain, then the mode's sky and
// air over the copied scene colour.
#moj_import <ralbenia:weather.glsl>
#moj_import <ralbenia:atmosphere.glsl>

uniform sampler2D SceneColor;
uniform sampler2D SceneDepth;
uniform sampler2D TerrainDepth;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec3 color = texture(SceneColor, texCoord).rgb;
    float depth = texture(SceneDepth, texCoord).r;
    float terrainDepth = texture(TerrainDepth, texCoord).r;
    bool sky = depth >= 1.0;
    vec3 rel = relativePosition(texCoord, depth);

    // Terrain that nothing drawn after it covers.
    if (!sky && abs(depth - terrainDepth) < 1e-6) {
        vec3 world = rel + CameraTime.xyz;
        float up = abs(normalize(cross(dFdx(rel), dFdy(rel))).y);
        if (RainParams.z > 0.0) {
            color *= 1.0 - 0.3 * up;
            float puddle = smoothstep(0.55, 0.7, hash12(floor(world.xz * 0.5))) * RainParams.w * up;
            float ring = DetailParams.w * 0.5 * (0.5 + 0.5 * sin(length(fract(world.xz) - 0.5) * 40.0 - weatherTime() * 6.0));
            color = mix(color, vec3(0.35, 0.4, 0.48) * WorldParams.x + ring * 0.15 * RainParams.x, puddle * 0.6);
        }
        if (RainParams.y > 0.0) {
            color = mix(color, vec3(0.93, 0.96, 1.0) * max(WorldParams.x, 0.3), up * 0.85 * max(WorldParams.z, 0.3));
        }
    }
    fragColor = vec4(applyAtmosphere(color, rel, sky), 1.0);
}
