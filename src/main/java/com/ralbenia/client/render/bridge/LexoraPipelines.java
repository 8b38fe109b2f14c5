/*
 * Builds the client's fixed render pipelines as static constants when the class initializes, and
 * also builds generic pipelines on demand from a few enum choices, caching them. Each fixed
 * pipeline starts from a class_10799 base builder, names shader resources under a namespaced id,
 * and is handed to class_10799.method_67887 as it is built. The *_CONFIG_SIZE constants give
 * std140 byte sizes for uniform blocks. Static initializers run top to bottom, so
 * ADDITIVE_ALPHA_PRESERVE is set before the kill-effect pipelines read it. getDynamic and
 * getGuiDynamic turn their enum arguments into builder settings and keep one pipeline per distinct
 * argument set in a concurrent map.
 */
package com.ralbenia.client.render.bridge;

import com.mojang.blaze3d.buffers.Std140SizeCalculator;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.platform.DestFactor;
import com.mojang.blaze3d.platform.SourceFactor;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10789;
import net.minecraft.class_10799;
import net.minecraft.class_290;
import net.minecraft.class_2960;

/**
 * Holds only static members; the nested enums and the record describe the arguments and the cache
 * key of the dynamic lookup.
 */
@Environment(EnvType.CLIENT)
public final class LexoraPipelines {

    /**
     * Private, so the class is never instantiated and is used only through its static fields and
     * methods.
     */
    private LexoraPipelines() {}

    /**
     * Colour is added: the source is scaled by its alpha and the full destination is kept. Alpha
     * is composited like ordinary translucency: outA = srcA + dstA*(1 - srcA). For srcA 0.5 over
     * dstA 1.0 that gives 0.5 + 0.5 = 1.0, so an opaque target stays opaque while its colour
     * brightens. This field must stay above the kill-effect fields, because registerKillEffect
     * reads it during static initialization.
     */
    public static final BlendFunction ADDITIVE_ALPHA_PRESERVE = new BlendFunction(
            SourceFactor.SRC_ALPHA, DestFactor.ONE,
            SourceFactor.ONE, DestFactor.ONE_MINUS_SRC_ALPHA
    );

    /**
     * Sizes follow std140 padding, so reordering the put calls can change the result even with the
     * same members. Here the six vec4 fill bytes 0–95, the two vec2 sit at 96 and 104, the three
     * floats at 112, 116 and 120, and the two ints at 124 and 128. The data therefore ends at 132,
     * before any final rounding the calculator applies.
     */
    public static final int ROUNDED_RECT_CONFIG_SIZE = new Std140SizeCalculator()
            .putVec4().putVec4().putVec4()
            .putVec4().putVec4().putVec4()
            .putVec2().putVec2()
            .putFloat().putFloat().putFloat()
            .putInt().putInt()
            .get();

    /**
     * The two vec4 take bytes 0–31 and the two vec2 take 32–47. The seven floats then pack tightly
     * from 48, so the data ends at 76.
     */
    public static final int SHATTER_CONFIG_SIZE = new Std140SizeCalculator()
            .putVec4().putVec4().putVec2().putVec2()
            .putFloat().putFloat().putFloat().putFloat()
            .putFloat().putFloat().putFloat()
            .get();

    /**
     * The vec4 sits at 0, the three vec2 at 16, 24 and 32, and the float at 40, so the data ends
     * at 44.
     */
    public static final int ARC_CONFIG_SIZE = new Std140SizeCalculator()
            .putVec4().putVec2().putVec2().putVec2().putFloat()
            .get();

    /**
     * The three vec4 fill 0–47 and the three floats follow at 48, 52 and 56, so the data ends at
     * 60.
     */
    public static final int HUD_FIRE_CONFIG_SIZE = new Std140SizeCalculator()
            .putVec4().putVec4().putVec4()
            .putFloat().putFloat().putFloat()
            .get();

    /**
     * The two vec4 fill 0–31 and the vec2 takes 32–39. The three floats sit at 40, 44 and 48, so
     * the data ends at 52.
     */
    public static final int SHOCKWAVE_CONFIG_SIZE = new Std140SizeCalculator()
            .putVec4().putVec4().putVec2().putFloat().putFloat().putFloat()
            .get();

    /**
     * The vec2 members sit at 0 and 8 and the floats at 16 and 20, so the data ends at 24.
     */
    public static final int SMOKE_MENU_CONFIG_SIZE = new Std140SizeCalculator()
            .putVec2().putVec2().putFloat().putFloat()
            .get();

    /**
     * Same member list as KILL_EFFECT_CONFIG_SIZE: two vec4, then three floats at 32, 36 and 40.
     */
    public static final int MIRAGE_GLASS_CONFIG_SIZE = new Std140SizeCalculator()
            .putVec4().putVec4().putFloat().putFloat().putFloat()
            .get();

    public static final int KILL_EFFECT_CONFIG_SIZE = new Std140SizeCalculator()
            .putVec4().putVec4().putFloat().putFloat().putFloat()
            .get();

    /**
     * Only two floats, at 0 and 4: 8 bytes of data.
     */
    public static final int SATURATION_CONFIG_SIZE = new Std140SizeCalculator()
            .putFloat().putFloat()
            .get();

    /**
     * The vec3 members show std140 padding. The four mat4 fill 0–255 and the first vec3 takes
     * 256–267. The second vec3 is pushed to the next 16-byte boundary, taking 272–283, and the
     * vec2 aligns to 288. The floats and ints then follow at 296, 300, 304, 308 and 312, so the
     * data ends at 316.
     */
    public static final int MOTION_BLUR_CONFIG_SIZE = new Std140SizeCalculator()
            .putMat4f().putMat4f().putMat4f().putMat4f()
            .putVec3().putVec3().putVec2()
            .putFloat().putFloat()
            .putInt().putInt().putInt()
            .get();

    /**
     * Four vec4, 64 bytes with no padding.
     */
    public static final int SKY_CONFIG_SIZE = new Std140SizeCalculator()
            .putVec4().putVec4().putVec4().putVec4()
            .get();

    /**
     * Two vec4, 32 bytes.
     */
    public static final int OVERLAY_SHADER_CONFIG_SIZE = new Std140SizeCalculator()
            .putVec4().putVec4()
            .get();

    /**
     * A single vec4, 16 bytes.
     */
    public static final int HITBOX_SHADER_CONFIG_SIZE = new Std140SizeCalculator()
            .putVec4()
            .get();

    /**
     * Three vec4, 48 bytes.
     */
    public static final int HAND_SHADER_CONFIG_SIZE = new Std140SizeCalculator()
            .putVec4().putVec4().putVec4()
            .get();

    /**
     * Five vec4, 80 bytes.
     */
    public static final int HANDS_FLAME_CONFIG_SIZE = new Std140SizeCalculator()
            .putVec4().putVec4().putVec4().putVec4().putVec4()
            .get();

    /**
     * Computed in a helper because the block holds two leading vec4 followed by a run of 64 vec4:
     * 66 × 16 = 1056 bytes.
     */
    public static final int GLASS_VAPOR_CONFIG_SIZE = createGlassVaporConfigSize();

    private static int createGlassVaporConfigSize() {
        Std140SizeCalculator calc = new Std140SizeCalculator().putVec4().putVec4();
        // The loop count is part of the layout; each step up or down changes the size by 16 bytes.
        for (int i = 0; i < 64; i++) {
            calc.putVec4();
        }
        return calc.get();
    }

    /**
     * ROUNDED_RECT, SHATTER and MIRAGE_GLASS sample Sampler0 and carry one uniform block each.
     * Like the other screen-space pipelines here, they skip the depth test and depth writes, turn
     * culling off and blend translucently, so draw order alone decides what covers what.
     */
    public static final RenderPipeline ROUNDED_RECT =
            class_10799.method_67887(RenderPipeline.builder(
                            class_10799.field_60125)
                    .withLocation(class_2960.method_60655(
                            "ralbenia", "pipeline/rounded_rect_lexora"))
                    .withVertexShader(class_2960.method_60655(
                            "ralbenia", "core/rounded_rect_lexora"))
                    .withFragmentShader(class_2960.method_60655(
                            "ralbenia", "core/rounded_rect_lexora"))
                    .withSampler("Sampler0")
                    .withUniform("RoundedRectConfig", class_10789.field_60031)
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .withVertexFormat(class_290.field_1592,
                            VertexFormat.class_5596.field_27382)
                    .build());

    /**
     * Same settings as ROUNDED_RECT; only the location, the shader pair and the ShatterConfig
     * block name differ.
     */
    public static final RenderPipeline SHATTER =
            class_10799.method_67887(RenderPipeline.builder(
                            class_10799.field_60125)
                    .withLocation(class_2960.method_60655(
                            "ralbenia", "pipeline/shatter_lexora"))
                    .withVertexShader(class_2960.method_60655(
                            "ralbenia", "core/shatter_lexora"))
                    .withFragmentShader(class_2960.method_60655(
                            "ralbenia", "core/shatter_lexora"))
                    .withSampler("Sampler0")
                    .withUniform("ShatterConfig", class_10789.field_60031)
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .withVertexFormat(class_290.field_1592,
                            VertexFormat.class_5596.field_27382)
                    .build());

    /**
     * ARC, HUD_FIRE, SHOCKWAVE and SMOKE_MENU declare no sampler, so their output depends only on
     * vertex data and their own uniform block.
     */
    public static final RenderPipeline ARC =
            class_10799.method_67887(RenderPipeline.builder(
                            class_10799.field_60125)
                    .withLocation(class_2960.method_60655(
                            "ralbenia", "pipeline/arc_lexora"))
                    .withVertexShader(class_2960.method_60655(
                            "ralbenia", "core/arc_lexora"))
                    .withFragmentShader(class_2960.method_60655(
                            "ralbenia", "core/arc_lexora"))
                    .withUniform("ArcConfig", class_10789.field_60031)
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .withVertexFormat(class_290.field_1592,
                            VertexFormat.class_5596.field_27382)
                    .build());

    /**
     * Unlike the *_lexora pipelines, the location and shaders here use plain hud_fire names.
     */
    public static final RenderPipeline HUD_FIRE =
            class_10799.method_67887(RenderPipeline.builder(
                            class_10799.field_60125)
                    .withLocation(class_2960.method_60655(
                            "ralbenia", "pipeline/hud_fire"))
                    .withVertexShader(class_2960.method_60655(
                            "ralbenia", "core/hud_fire"))
                    .withFragmentShader(class_2960.method_60655(
                            "ralbenia", "core/hud_fire"))
                    .withUniform("HudFireConfig", class_10789.field_60031)
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .withVertexFormat(class_290.field_1592,
                            VertexFormat.class_5596.field_27382)
                    .build());

    /**
     * Same settings as ARC apart from location, shaders and the ShockwaveConfig block.
     */
    public static final RenderPipeline SHOCKWAVE =
            class_10799.method_67887(RenderPipeline.builder(
                            class_10799.field_60125)
                    .withLocation(class_2960.method_60655(
                            "ralbenia", "pipeline/shockwave_lexora"))
                    .withVertexShader(class_2960.method_60655(
                            "ralbenia", "core/shockwave_lexora"))
                    .withFragmentShader(class_2960.method_60655(
                            "ralbenia", "core/shockwave_lexora"))
                    .withUniform("ShockwaveConfig", class_10789.field_60031)
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .withVertexFormat(class_290.field_1592,
                            VertexFormat.class_5596.field_27382)
                    .build());

    /**
     * Same settings as ARC apart from location, shaders and the SmokeMenuConfig block.
     */
    public static final RenderPipeline SMOKE_MENU =
            class_10799.method_67887(RenderPipeline.builder(
                            class_10799.field_60125)
                    .withLocation(class_2960.method_60655(
                            "ralbenia", "pipeline/smoke_menu"))
                    .withVertexShader(class_2960.method_60655(
                            "ralbenia", "core/smoke_menu"))
                    .withFragmentShader(class_2960.method_60655(
                            "ralbenia", "core/smoke_menu"))
                    .withUniform("SmokeMenuConfig", class_10789.field_60031)
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .withVertexFormat(class_290.field_1592,
                            VertexFormat.class_5596.field_27382)
                    .build());

    /**
     * Unlike ROUNDED_RECT, this names distinct vertex and fragment resources,
     * core/mirage_glass_vertex and core/mirage_glass_fragment.
     */
    public static final RenderPipeline MIRAGE_GLASS =
            class_10799.method_67887(RenderPipeline.builder(
                            class_10799.field_60125)
                    .withLocation(class_2960.method_60655(
                            "ralbenia", "pipeline/mirage_glass"))
                    .withVertexShader(class_2960.method_60655(
                            "ralbenia", "core/mirage_glass_vertex"))
                    .withFragmentShader(class_2960.method_60655(
                            "ralbenia", "core/mirage_glass_fragment"))
                    .withSampler("Sampler0")
                    .withUniform("MirageGlassConfig", class_10789.field_60031)
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .withVertexFormat(class_290.field_1592,
                            VertexFormat.class_5596.field_27382)
                    .build());

    /**
     * The three MSDF pipelines share shaders, sampler and vertex format and carry no uniform
     * block. MSDF_GUI and MSDF_WORLD_NO_DEPTH differ only in location, which keeps them separate
     * pipelines under distinct ids.
     */
    public static final RenderPipeline MSDF_GUI =
            class_10799.method_67887(RenderPipeline.builder(
                            class_10799.field_60125)
                    .withLocation(class_2960.method_60655(
                            "ralbenia", "pipeline/msdf_gui"))
                    .withVertexShader(class_2960.method_60655(
                            "ralbenia", "core/msdf"))
                    .withFragmentShader(class_2960.method_60655(
                            "ralbenia", "core/msdf"))
                    .withSampler("Sampler0")
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .withVertexFormat(class_290.field_1575,
                            VertexFormat.class_5596.field_27382)
                    .build());

    /**
     * Uses an LEQUAL depth test with no depth write. Text is hidden behind nearer geometry but
     * does not itself block later draws.
     */
    public static final RenderPipeline MSDF_WORLD_DEPTH =
            class_10799.method_67887(RenderPipeline.builder(
                            class_10799.field_60125)
                    .withLocation(class_2960.method_60655(
                            "ralbenia", "pipeline/msdf_world_depth"))
                    .withVertexShader(class_2960.method_60655(
                            "ralbenia", "core/msdf"))
                    .withFragmentShader(class_2960.method_60655(
                            "ralbenia", "core/msdf"))
                    .withSampler("Sampler0")
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .withVertexFormat(class_290.field_1575,
                            VertexFormat.class_5596.field_27382)
                    .build());

    /**
     * Draws through geometry; apart from its location, every setting matches MSDF_GUI.
     */
    public static final RenderPipeline MSDF_WORLD_NO_DEPTH =
            class_10799.method_67887(RenderPipeline.builder(
                            class_10799.field_60125)
                    .withLocation(class_2960.method_60655(
                            "ralbenia", "pipeline/msdf_world_no_depth"))
                    .withVertexShader(class_2960.method_60655(
                            "ralbenia", "core/msdf"))
                    .withFragmentShader(class_2960.method_60655(
                            "ralbenia", "core/msdf"))
                    .withSampler("Sampler0")
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .withVertexFormat(class_290.field_1575,
                            VertexFormat.class_5596.field_27382)
                    .build());

    /**
     * Builds one kill-effect pipeline whose location and both shaders derive from name; for
     * example, "blood" gives pipeline/killeffect_blood and core/killeffect_blood. It uses
     * ADDITIVE_ALPHA_PRESERVE with an LEQUAL depth test and no depth write. Effects therefore
     * brighten what is behind them, are hidden by nearer geometry and never write depth, so they
     * cannot block one another.
     */
    private static RenderPipeline registerKillEffect(String name) {
        return class_10799.method_67887(RenderPipeline.builder(
                        class_10799.field_60125)
                .withLocation(class_2960.method_60655(
                        "ralbenia", "pipeline/killeffect_" + name))
                .withVertexShader(class_2960.method_60655(
                        "ralbenia", "core/killeffect_" + name))
                .withFragmentShader(class_2960.method_60655(
                        "ralbenia", "core/killeffect_" + name))
                .withUniform("KillEffectConfig", class_10789.field_60031)
                .withBlend(ADDITIVE_ALPHA_PRESERVE)
                .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                .withDepthWrite(false)
                .withCull(false)
                .withVertexFormat(class_290.field_1585,
                        VertexFormat.class_5596.field_27382)
                .build());
    }

    /**
     * Each call builds a separate pipeline. A new effect name needs shader resources under the
     * derived core/killeffect_<name> id.
     */
    public static final RenderPipeline KILL_SINGULARITY = registerKillEffect("singularity");
    public static final RenderPipeline KILL_DIVINE = registerKillEffect("divine");
    public static final RenderPipeline KILL_BLOOD = registerKillEffect("blood");
    public static final RenderPipeline KILL_SPIRIT = registerKillEffect("spirit");

    /**
     * Full-screen pass from the class_10799.field_56838 base. The vertex shader is given as a
     * plain string rather than a namespaced id, and the input image arrives through InSampler. No
     * blend, depth or cull calls are made, so those settings stay as the base builder sets them.
     */
    public static final RenderPipeline POST_SATURATION =
            class_10799.method_67887(RenderPipeline.builder(
                            class_10799.field_56838)
                    .withLocation(class_2960.method_60655(
                            "ralbenia", "pipeline/post_saturation"))
                    .withVertexShader("core/screenquad")
                    .withFragmentShader(class_2960.method_60655(
                            "ralbenia", "post/saturation"))
                    .withSampler("InSampler")
                    .withUniform("SaturationConfig", class_10789.field_60031)
                    .build());

    /**
     * Same shape as POST_SATURATION, but the location and fragment shader sit in a different
     * resource namespace. It reads two samplers, MainSampler and MainDepthSampler, plus the
     * MotionBlurConfig block.
     */
    public static final RenderPipeline POST_MOTION_BLUR =
            class_10799.method_67887(RenderPipeline.builder(
                            class_10799.field_56838)
                    .withLocation(class_2960.method_60655(
                            "motionreblur", "pipeline/post_motion_blur"))
                    .withVertexShader("core/screenquad")
                    .withFragmentShader(class_2960.method_60655(
                            "motionreblur", "post/motion_blur"))
                    .withSampler("MainSampler")
                    .withSampler("MainDepthSampler")
                    .withUniform("MotionBlurConfig", class_10789.field_60031)
                    .build());

    /**
     * Every sky pipeline shares the core/sky_lexora vertex shader and picks its fragment shader by
     * name; for example, "thunder" gives core/thunder and location pipeline/sky_thunder. LEQUAL
     * testing without depth writes keeps the sky behind geometry already drawn while it blends
     * translucently.
     */
    private static RenderPipeline registerSky(String name) {
        return class_10799.method_67887(RenderPipeline.builder(
                        class_10799.field_60125)
                .withLocation(class_2960.method_60655(
                        "ralbenia", "pipeline/sky_" + name))
                .withVertexShader(class_2960.method_60655(
                        "ralbenia", "core/sky_lexora"))
                .withFragmentShader(class_2960.method_60655(
                        "ralbenia", "core/" + name))
                .withUniform("SkyConfig", class_10789.field_60031)
                .withBlend(BlendFunction.TRANSLUCENT)
                .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                .withDepthWrite(false)
                .withCull(false)
                .withVertexFormat(class_290.field_1592,
                        VertexFormat.class_5596.field_27382)
                .build());
    }

    /**
     * name is used directly in the fragment id, without a sky_ prefix, so each sky needs a
     * core/<name> resource.
     */
    public static final RenderPipeline SKY_WATER = registerSky("water");
    public static final RenderPipeline SKY_CAUSTIC = registerSky("caustic");
    public static final RenderPipeline SKY_THUNDER = registerSky("thunder");
    public static final RenderPipeline SKY_PULSAR = registerSky("pulsar");

    /**
     * Shorthand for the common overlay case: LEQUAL depth test, culling on, and a pipeline id of
     * overlay_<name>.
     */
    private static RenderPipeline registerOverlayShader(String name) {
        return registerOverlayShader(name,
                DepthTestFunction.LEQUAL_DEPTH_TEST, true,
                "overlay_" + name);
    }

    /**
     * The fragment shader always comes from core/overlay_<name>, but the location comes from
     * pipelineId. One shader can therefore back several pipelines, as long as each gets a distinct
     * id. All overlays share the core/block_overlay_fx vertex shader and the OverlayShaderConfig
     * block name.
     */
    private static RenderPipeline registerOverlayShader(
            String name, DepthTestFunction depthFunc, boolean cull,
            String pipelineId) {
        return class_10799.method_67887(RenderPipeline.builder(
                        class_10799.field_60125)
                .withLocation(class_2960.method_60655(
                        "ralbenia", "pipeline/" + pipelineId))
                .withVertexShader(class_2960.method_60655(
                        "ralbenia", "core/block_overlay_fx"))
                .withFragmentShader(class_2960.method_60655(
                        "ralbenia", "core/overlay_" + name))
                .withUniform("OverlayShaderConfig", class_10789.field_60031)
                .withBlend(BlendFunction.TRANSLUCENT)
                .withDepthTestFunction(depthFunc)
                .withDepthWrite(false)
                .withCull(cull)
                .withVertexFormat(class_290.field_1575,
                        VertexFormat.class_5596.field_27382)
                .build());
    }

    /**
     * Hitbox pipelines reuse the overlay vertex shader with core/hitbox_<name> fragments and a
     * HitboxShaderConfig block. Culling is always off, so both sides of each face are drawn.
     */
    private static RenderPipeline registerHitboxShader(String name) {
        return class_10799.method_67887(RenderPipeline.builder(
                        class_10799.field_60125)
                .withLocation(class_2960.method_60655(
                        "ralbenia", "pipeline/hitbox_" + name))
                .withVertexShader(class_2960.method_60655(
                        "ralbenia", "core/block_overlay_fx"))
                .withFragmentShader(class_2960.method_60655(
                        "ralbenia", "core/hitbox_" + name))
                .withUniform("HitboxShaderConfig", class_10789.field_60031)
                .withBlend(BlendFunction.TRANSLUCENT)
                .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                .withDepthWrite(false)
                .withCull(false)
                .withVertexFormat(class_290.field_1575,
                        VertexFormat.class_5596.field_27382)
                .build());
    }

    /**
     * Web, plasma and grid take the one-argument defaults.
     */
    public static final RenderPipeline OVERLAY_WEB =
            registerOverlayShader("web");

    public static final RenderPipeline OVERLAY_PLASMA =
            registerOverlayShader("plasma");

    public static final RenderPipeline OVERLAY_GRID =
            registerOverlayShader("grid");

    /**
     * Spells out exactly the settings the one-argument overload would give, producing location
     * pipeline/overlay_solid.
     */
    public static final RenderPipeline OVERLAY_SOLID =
            registerOverlayShader("solid",
                    DepthTestFunction.LEQUAL_DEPTH_TEST, true,
                    "overlay_solid");

    /**
     * Same shader as OVERLAY_SOLID with culling off; the overlay_solid_nocull id keeps the two
     * pipelines apart.
     */
    public static final RenderPipeline OVERLAY_SOLID_NO_CULL =
            registerOverlayShader("solid",
                    DepthTestFunction.LEQUAL_DEPTH_TEST, false,
                    "overlay_solid_nocull");

    /**
     * Also drops the depth test, so this overlay draws over whatever is already in the target.
     */
    public static final RenderPipeline OVERLAY_SOLID_NO_DEPTH =
            registerOverlayShader("solid",
                    DepthTestFunction.NO_DEPTH_TEST, false,
                    "overlay_solid_nodepth");

    /**
     * The three hitbox pipelines differ only in fragment shader and location.
     */
    public static final RenderPipeline HITBOX_WATER =
            registerHitboxShader("water");

    public static final RenderPipeline HITBOX_NEBULA =
            registerHitboxShader("nebula");

    public static final RenderPipeline HITBOX_FLAME =
            registerHitboxShader("flame");

    /**
     * Post pass reading BeforeTexture and AfterTexture. withoutBlend makes its output replace the
     * target instead of mixing with it.
     */
    public static final RenderPipeline POST_HAND_SHADER =
            class_10799.method_67887(RenderPipeline.builder(
                            class_10799.field_56838)
                    .withLocation(class_2960.method_60655(
                            "ralbenia", "pipeline/post_hand_shader"))
                    .withVertexShader("core/screenquad")
                    .withFragmentShader(class_2960.method_60655(
                            "ralbenia", "core/hand_shader"))
                    .withSampler("BeforeTexture")
                    .withSampler("AfterTexture")
                    .withUniform("HandShaderConfig", class_10789.field_60031)
                    .withoutBlend()
                    .build());

    /**
     * Reads three inputs, BeforeSampler, AfterSampler and PrevTrailSampler, with blending off.
     */
    public static final RenderPipeline POST_HANDS_FLAME_TRAIL =
            class_10799.method_67887(RenderPipeline.builder(
                            class_10799.field_56838)
                    .withLocation(class_2960.method_60655(
                            "ralbenia", "pipeline/post_hands_flame_trail"))
                    .withVertexShader("core/screenquad")
                    .withFragmentShader(class_2960.method_60655(
                            "ralbenia", "core/hands_flame_trail"))
                    .withSampler("BeforeSampler")
                    .withSampler("AfterSampler")
                    .withSampler("PrevTrailSampler")
                    .withUniform("HandsFlameConfig", class_10789.field_60031)
                    .withoutBlend()
                    .build());

    /**
     * Uses the same HandsFlameConfig block name as the trail pass and takes four inputs,
     * TrailSampler among them, with blending off.
     */
    public static final RenderPipeline POST_HANDS_FLAME_COMPOSITE =
            class_10799.method_67887(RenderPipeline.builder(
                            class_10799.field_56838)
                    .withLocation(class_2960.method_60655(
                            "ralbenia", "pipeline/post_hands_flame_composite"))
                    .withVertexShader("core/screenquad")
                    .withFragmentShader(class_2960.method_60655(
                            "ralbenia", "core/hands_flame_composite"))
                    .withSampler("SceneSampler")
                    .withSampler("BeforeSampler")
                    .withSampler("AfterSampler")
                    .withSampler("TrailSampler")
                    .withUniform("HandsFlameConfig", class_10789.field_60031)
                    .withoutBlend()
                    .build());

    /**
     * Post pass with one Sampler0 input and the GlassVaporConfig block, with blending off.
     */
    public static final RenderPipeline POST_GLASS_VAPOR =
            class_10799.method_67887(RenderPipeline.builder(
                            class_10799.field_56838)
                    .withLocation(class_2960.method_60655(
                            "ralbenia", "pipeline/post_glass_vapor"))
                    .withVertexShader("core/screenquad")
                    .withFragmentShader(class_2960.method_60655(
                            "ralbenia", "core/glass_vapor"))
                    .withSampler("Sampler0")
                    .withUniform("GlassVaporConfig", class_10789.field_60031)
                    .withoutBlend()
                    .build());

    /**
     * Selects the shader pair and vertex format in getDynamic. LINES ignores the requested draw
     * mode.
     */
    @Environment(EnvType.CLIENT)
    public enum ShaderKind {
        POSITION_COLOR,
        POSITION_TEXTURE_COLOR,
        POSITION_TEXTURE,
        POSITION,
        LINES
    }

    /**
     * Each constant selects one blend setting in getDynamic: ADDITIVE uses
     * BlendFunction.LIGHTNING, PREMULTIPLIED uses the premultiplied-alpha function and NONE
     * disables blending.
     */
    @Environment(EnvType.CLIENT)
    public enum BlendKind {
        NONE,
        TRANSLUCENT,
        ADDITIVE,
        ADDITIVE_ALPHA_PRESERVE,
        PREMULTIPLIED
    }

    /**
     * Maps one-to-one onto DepthTestFunction values in getDynamic; NONE disables the test.
     */
    @Environment(EnvType.CLIENT)
    public enum DepthKind {
        LEQUAL,
        LESS,
        GREATER,
        EQUAL,
        NONE
    }

    /**
     * Cache key. As a record, its equals and hashCode cover all seven components, so two requests
     * share a pipeline only when every setting matches.
     */
    @Environment(EnvType.CLIENT)
    private record PipelineKey(
            ShaderKind shader,
            VertexFormat.class_5596 drawMode,
            BlendKind blend,
            DepthKind depth,
            boolean depthWrite,
            boolean cull,
            boolean guiUseMode
    ) {}

    /**
     * Keeps one pipeline per distinct key for the life of the class. ConcurrentHashMap lets
     * lookups come from any thread, and computeIfAbsent runs the builder at most once per missing
     * key.
     */
    private static final Map<PipelineKey, RenderPipeline>
            DYNAMIC_CACHE = new ConcurrentHashMap<>();

    /**
     * Non-GUI form. It passes guiUseMode false, so it never sets the GUI draw-mode flag.
     */
    public static RenderPipeline getDynamic(
            ShaderKind shader,
            VertexFormat.class_5596 drawMode,
            BlendKind blend,
            DepthKind depth,
            boolean depthWrite,
            boolean cull
    ) {
        return getDynamic(
                shader,
                drawMode,
                blend,
                depth,
                depthWrite,
                cull,
                false
        );
    }

    /**
     * GUI shortcut: no depth test, no depth write, no culling. The GUI draw-mode flag is set only
     * when drawMode differs from field_27382. A request with that mode therefore maps to the same
     * key, and the same cached pipeline, as getDynamic(shader, mode, blend, NONE, false, false).
     */
    public static RenderPipeline getGuiDynamic(
            ShaderKind shader,
            VertexFormat.class_5596 drawMode,
            BlendKind blend
    ) {
        return getDynamic(
                shader,
                drawMode,
                blend,
                DepthKind.NONE,
                false,
                false,
                drawMode != VertexFormat.class_5596.field_27382
        );
    }

    /**
     * Returns the cached pipeline for this exact combination, or builds and stores one. A null
     * shader, draw mode, blend or depth argument throws NullPointerException while the pipeline is
     * being built, so nothing is cached for it.
     */
    public static RenderPipeline getDynamic(
            ShaderKind shader,
            VertexFormat.class_5596 drawMode,
            BlendKind blend,
            DepthKind depth,
            boolean depthWrite,
            boolean cull,
            boolean guiUseMode
    ) {
        PipelineKey key = new PipelineKey(
                shader, drawMode, blend, depth, depthWrite, cull, guiUseMode
        );

        // The lambda runs only for a key not yet in the map. A later call with an equal key
        // returns the same pipeline object.
        return DYNAMIC_CACHE.computeIfAbsent(key, k -> {
            RenderPipeline.Builder b;

            // Each case starts a builder with its shader pair and vertex format; the four position
            // cases pass the requested draw mode through unchanged.
            switch (k.shader) {
                case POSITION_COLOR -> {
                    b = RenderPipeline.builder(
                                    class_10799.field_60125)
                            .withVertexShader("core/position_color")
                            .withFragmentShader("core/position_color")
                            .withVertexFormat(class_290.field_1576, k.drawMode);
                }
                case POSITION_TEXTURE_COLOR -> {
                    b = RenderPipeline.builder(
                                    class_10799.field_60125)
                            .withVertexShader("core/position_tex_color")
                            .withFragmentShader("core/position_tex_color")
                            .withSampler("Sampler0")
                            .withVertexFormat(class_290.field_1575, k.drawMode);
                }
                case POSITION_TEXTURE -> {
                    b = RenderPipeline.builder(
                                    class_10799.field_60125)
                            .withVertexShader("core/position_tex")
                            .withFragmentShader("core/position_tex")
                            .withSampler("Sampler0")
                            .withVertexFormat(class_290.field_1585, k.drawMode);
                }
                case POSITION -> {
                    b = RenderPipeline.builder(
                                    class_10799.field_60125)
                            .withVertexShader("core/position")
                            .withFragmentShader("core/position")
                            .withVertexFormat(class_290.field_1592, k.drawMode);
                }
                // Starts from a different base builder and fixes the vertex format and the draw
                // mode to field_27377. For LINES, drawMode only affects the key and the location
                // name.
                case LINES -> {
                    b = RenderPipeline.builder(
                                    class_10799.field_56859)
                            .withVertexFormat(class_290.field_63455,
                                    VertexFormat.class_5596.field_27377);
                }
                default -> throw new MatchException(null, null);
            }

            // Every key component appears in the name, so distinct keys get distinct locations.
            // For example, POSITION_COLOR with TRANSLUCENT, NONE, no depth write, no cull and no
            // GUI flag gives dynamic/position_color_<mode>_translucent_none_dw0_c0_gm0, where
            // <mode> is the lowercased draw-mode constant name. Locale.ROOT keeps the lowercasing
            // independent of the default locale.
            String locName = String.format("dynamic/%s_%s_%s_%s_dw%d_c%d_gm%d",
                    k.shader.name().toLowerCase(Locale.ROOT),
                    k.drawMode.name().toLowerCase(Locale.ROOT),
                    k.blend.name().toLowerCase(Locale.ROOT),
                    k.depth.name().toLowerCase(Locale.ROOT),
                    k.depthWrite ? 1 : 0,
                    k.cull ? 1 : 0,
                    k.guiUseMode ? 1 : 0);
            b.withLocation(class_2960.method_60655(
                    "ralbenia", locName));

            // This is a switch statement over an enum, so a new BlendKind without a case here
            // compiles and simply makes no blend call.
            switch (k.blend) {
                case NONE -> b.withoutBlend();
                case TRANSLUCENT -> b.withBlend(BlendFunction.TRANSLUCENT);
                case ADDITIVE -> b.withBlend(BlendFunction.LIGHTNING);
                case ADDITIVE_ALPHA_PRESERVE -> b.withBlend(ADDITIVE_ALPHA_PRESERVE);
                case PREMULTIPLIED -> b.withBlend(
                        BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA);
            }

            // A switch expression, so every DepthKind needs a case or the class does not compile.
            DepthTestFunction dtf = switch (k.depth) {
                case LEQUAL -> DepthTestFunction.LEQUAL_DEPTH_TEST;
                case LESS -> DepthTestFunction.LESS_DEPTH_TEST;
                case GREATER -> DepthTestFunction.GREATER_DEPTH_TEST;
                case EQUAL -> DepthTestFunction.EQUAL_DEPTH_TEST;
                case NONE -> DepthTestFunction.NO_DEPTH_TEST;
            };
            b.withDepthTestFunction(dtf);
            b.withDepthWrite(k.depthWrite);
            b.withCull(k.cull);
            // Set only when the flag is true; otherwise the builder keeps its own setting.
            if (k.guiUseMode) {
                b.withUsePipelineDrawModeForGui(true);
            }

            // Unlike the fixed pipelines above, dynamic pipelines are returned straight from
            // build() without passing through class_10799.method_67887.
            return b.build();
        });
    }

    /**
     * Calling this loads and initializes the class, which runs every static initializer above and
     * builds all fixed pipelines at the moment of the call.
     */
    public static void init() {}
}
