/*
 * Draws weather effects over the client's main render target in two steps per frame.
 * captureTerrain copies the main target's depth into a private framebuffer and sets captured.
 * render consumes that flag, so it draws only after a capture since its last call. render packs
 * matrices, camera position, time and config values into a 512-byte uniform block at binding point
 * 0, and may run a fullscreen materials pass that reads a copy of the scene color. It then draws
 * the precipitation mesh with depth testing and blending. GL objects are created lazily on first
 * use, and close frees them once.
 */
package com.ralbenia.client.atmosphere.weather;

import com.ralbenia.client.render.bridge.WorldDrawHelper;
import com.mojang.blaze3d.opengl.GlStateManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_6367;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL32;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class WeatherRenderer implements AutoCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger("Lexora-WeatherRenderer");

    // ── GL Programs ──
    private int materialsProgram = 0;
    /**
     * Zero means the program has not been built; close deletes only nonzero handles.
     */
    private int precipitationProgram = 0;

    // ── GL Buffers ──
    private int ubo = 0;
    /**
     * One triangle whose area covers all of clip space, used by the materials pass.
     */
    private int triangleVao = 0;
    private int triangleVbo = 0;

    // ── Framebuffers & Textures ──
    private class_6367 terrain;
    /**
     * Allocated at lastW x lastH and reallocated by ensureTargets whenever the main target's size
     * differs.
     */
    private int sceneColorTex = 0;
    private int lastW = 0, lastH = 0;

    // ── Mesh ──
    private final PrecipitationMesh mesh = new PrecipitationMesh();

    // ── Temp ──
    private final ByteBuffer data = ByteBuffer.allocateDirect(512).order(ByteOrder.nativeOrder());
    /**
     * Scratch matrices reused every frame, so computing the inverses allocates nothing.
     */
    private final Matrix4f inverseProjection = new Matrix4f();
    private final Matrix4f inverseView = new Matrix4f();
    /**
     * Reference point for the Time uniform, which counts seconds since this renderer was
     * constructed.
     */
    private final long start = System.nanoTime();

    /**
     * Handshake flag: captureTerrain sets it and render clears it, so render draws at most once
     * per capture.
     */
    private boolean captured = false;
    /**
     * initialized and failed are both checked by ensureInitialized, so a failed setup is never
     * retried and every later frame skips drawing.
     */
    private boolean initialized = false;
    private boolean failed = false;
    /**
     * Makes close idempotent.
     */
    private boolean closed = false;

    // ====================== Initialization ======================

    private void ensureInitialized() {
        if (initialized || failed) {
            return;
        }
        // Shaders are built before buffers, so a shader error means initBuffers never runs.
        try {
            initShaders();
            initBuffers();
            initialized = true;
            LOGGER.info("WeatherRenderer initialized successfully");
        } catch (Throwable t) {
            LOGGER.error("Failed to initialize WeatherRenderer", t);
            failed = true;
        }
    }

    private void initBuffers() {
        // UBO — 512 bytes, dynamic draw
        ubo = GL32.glGenBuffers();
        GL32.glBindBuffer(GL32.GL_UNIFORM_BUFFER, ubo);
        // 512 bytes fits exactly the 32 rows of 16 bytes that render writes, and matches the
        // capacity of data.
        GL32.glBufferData(GL32.GL_UNIFORM_BUFFER, 512, GL32.GL_DYNAMIC_DRAW);
        GL32.glBindBuffer(GL32.GL_UNIFORM_BUFFER, 0);

        // Fullscreen triangle mesh — a single giant triangle spanning [-1,3]
        triangleVao = GL32.glGenVertexArrays();
        triangleVbo = GL32.glGenBuffers();

        // Creating and filling the VAO changes the global VAO and array-buffer bindings, so both
        // are saved here and restored at the end.
        int prevVao = GL32.glGetInteger(GL32.GL_VERTEX_ARRAY_BINDING);
        int prevVbo = GL32.glGetInteger(GL32.GL_ARRAY_BUFFER_BINDING);

        GL32.glBindVertexArray(triangleVao);
        GL32.glBindBuffer(GL32.GL_ARRAY_BUFFER, triangleVbo);

        // Nine floats, three per vertex, allocated off-heap; glBufferData copies them, so the
        // memory can be freed right after the upload.
        FloatBuffer vertices = MemoryUtil.memAllocFloat(3 * 3);
        // vertex 0: (-1, -1, 0)
        vertices.put(-1.0f).put(-1.0f).put(0.0f);
        // vertex 1: ( 3, -1, 0)
        vertices.put(3.0f).put(-1.0f).put(0.0f);
        // vertex 2: (-1,  3, 0)
        vertices.put(-1.0f).put(3.0f).put(0.0f);
        // Sets the limit to 9 floats, so the upload is 36 bytes.
        vertices.flip();

        GL32.glBufferData(GL32.GL_ARRAY_BUFFER, vertices, GL32.GL_STATIC_DRAW);
        MemoryUtil.memFree(vertices);

        // Attribute 0 matches "Position", which buildProgram binds to index 0.
        GL32.glEnableVertexAttribArray(0);
        // Stride of 12 bytes: three tightly packed floats per vertex.
        GL32.glVertexAttribPointer(0, 3, GL32.GL_FLOAT, false, 3 * 4, 0L);

        // Restores the bindings saved above, so the caller's vertex state is left unchanged.
        GL32.glBindVertexArray(prevVao);
        GL32.glBindBuffer(GL32.GL_ARRAY_BUFFER, prevVbo);
    }

    /**
     * Builds the two programs and wires their uniform block and samplers; any IOException or
     * RuntimeException here ends up in ensureInitialized's catch.
     */
    private void initShaders() throws IOException {
        // The two include files are read once and spliced into every stage that imports them.
        String weatherInclude = readResource("/assets/ralbenia/shaders/include/weather.glsl");
        String atmosphereInclude = readResource("/assets/ralbenia/shaders/include/atmosphere.glsl");

        // Materials program
        String matVsh = readResource("/assets/ralbenia/shaders/weather/fullscreen.vsh");
        // Only the fragment stage of the materials program is preprocessed; fullscreen.vsh goes to
        // the compiler exactly as read.
        String matFsh = readResource("/assets/ralbenia/shaders/weather/materials.fsh");

        matFsh = preprocessShader(matFsh, weatherInclude, atmosphereInclude);
        materialsProgram = buildProgram(
                matVsh, matFsh,
                new String[]{"Position"},
                "Materials"
        );
        // glUniform1i acts on the program currently in use, so the program must be in use before
        // the sampler units are set below.
        GL32.glUseProgram(materialsProgram);
        int blockIdxMat = GL32.glGetUniformBlockIndex(materialsProgram, "Weather");
        // The block index is GL_INVALID_INDEX when the linked program has no active "Weather"
        // block; binding is then skipped.
        if (blockIdxMat != GL32.GL_INVALID_INDEX) {
            GL32.glUniformBlockBinding(materialsProgram, blockIdxMat, 0);
        }

        // Bind sampler uniforms once: unit 10 = SceneColor, 11 = SceneDepth, 12 = TerrainDepth
        int locColor = GL32.glGetUniformLocation(materialsProgram, "SceneColor");
        int locDepth = GL32.glGetUniformLocation(materialsProgram, "SceneDepth");
        int locTerrain = GL32.glGetUniformLocation(materialsProgram, "TerrainDepth");
        // A location of -1 means the program has no active uniform with that name, so its unit is
        // not set.
        if (locColor != -1) {
            GL32.glUniform1i(locColor, 10);
        }
        if (locDepth != -1) {
            GL32.glUniform1i(locDepth, 11);
        }
        if (locTerrain != -1) {
            GL32.glUniform1i(locTerrain, 12);
        }

        // Precipitation program
        String precVsh = readResource("/assets/ralbenia/shaders/weather/precipitation.vsh");
        String precFsh = readResource("/assets/ralbenia/shaders/weather/precipitation.fsh");

        // Both precipitation stages go through include replacement, unlike the materials vertex
        // shader.
        precVsh = preprocessShader(precVsh, weatherInclude, atmosphereInclude);
        precFsh = preprocessShader(precFsh, weatherInclude, atmosphereInclude);
        // The array order fixes the indices: Position 0, UV0 1, Color 2, which must agree with the
        // attribute indices set up on the mesh's VAO.
        precipitationProgram = buildProgram(
                precVsh, precFsh,
                new String[]{"Position", "UV0", "Color"},
                "Precipitation"
        );
        GL32.glUseProgram(precipitationProgram);
        int blockIdxPrec = GL32.glGetUniformBlockIndex(precipitationProgram, "Weather");
        if (blockIdxPrec != GL32.GL_INVALID_INDEX) {
            GL32.glUniformBlockBinding(precipitationProgram, blockIdxPrec, 0);
        }

        // Leaves no program in use after setup.
        GL32.glUseProgram(0);
    }

    /**
     * Works line by line: a line whose trimmed text starts with "#moj_import" and mentions
     * weather.glsl or atmosphere.glsl is replaced by that include wrapped in marker comments.
     * Weather is checked first, so a line naming both files gets the weather include. Every other
     * line is copied unchanged, line endings become "\n", and the result always ends with a
     * newline.
     */
    private static String preprocessShader(String source, String weatherGlsl, String atmosphereGlsl) {
        // Replace #moj_import lines with actual include contents
        String[] lines = source.split("\r?\n");
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.startsWith("#moj_import") && trimmed.contains("weather.glsl")) {
                sb.append("// --- BEGIN weather.glsl ---\n");
                sb.append(weatherGlsl).append("\n");
                sb.append("// --- END weather.glsl ---\n");
            } else if (trimmed.startsWith("#moj_import") && trimmed.contains("atmosphere.glsl")) {
                sb.append("// --- BEGIN atmosphere.glsl ---\n");
                sb.append(atmosphereGlsl).append("\n");
                sb.append("// --- END atmosphere.glsl ---\n");
            } else {
                sb.append(line).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * If the fragment stage fails to compile, the already compiled vertex shader is deleted before
     * the exception is rethrown, so a failed build leaves no shader objects behind.
     */
    private int buildProgram(String vshSource, String fshSource, String[] attribs, String name) {
        int vsh = compileShader(GL32.GL_VERTEX_SHADER, vshSource, name + " Vertex");
        int fsh;
        try {
            fsh = compileShader(GL32.GL_FRAGMENT_SHADER, fshSource, name + " Fragment");
        } catch (RuntimeException e) {
            GL32.glDeleteShader(vsh);
            throw e;
        }

        int program = GL32.glCreateProgram();
        GL32.glAttachShader(program, vsh);
        GL32.glAttachShader(program, fsh);

        // Attribute locations take effect only at link time, so they must be bound before
        // glLinkProgram.
        for (int i = 0; i < attribs.length; i++) {
            GL32.glBindAttribLocation(program, i, attribs[i]);
        }

        GL32.glLinkProgram(program);

        // On link failure, the info log is read before the program is deleted, and both shaders
        // and the program are freed before throwing.
        if (GL32.glGetProgrami(program, GL32.GL_LINK_STATUS) == GL32.GL_FALSE) {
            String log = GL32.glGetProgramInfoLog(program);
            GL32.glDeleteShader(vsh);
            GL32.glDeleteShader(fsh);
            GL32.glDeleteProgram(program);
            throw new RuntimeException("Shader link failed [" + name + "]: " + log);
        }

        // Detach and delete individual shaders once linked — the program holds the compiled bytecode.
        GL32.glDetachShader(program, vsh);
        GL32.glDetachShader(program, fsh);
        GL32.glDeleteShader(vsh);
        GL32.glDeleteShader(fsh);

        return program;
    }

    /**
     * Returns a compiled shader handle; on failure, it deletes the shader and throws with the
     * driver's info log.
     */
    private int compileShader(int type, String source, String name) {
        int shader = GL32.glCreateShader(type);
        GL32.glShaderSource(shader, source);
        GL32.glCompileShader(shader);

        if (GL32.glGetShaderi(shader, GL32.GL_COMPILE_STATUS) == GL32.GL_FALSE) {
            String log = GL32.glGetShaderInfoLog(shader);
            GL32.glDeleteShader(shader);
            throw new RuntimeException("Shader compile failed [" + name + "]: " + log);
        }

        return shader;
    }

    /**
     * A lookup that finds nothing becomes a FileNotFoundException, which initialization logs and
     * then treats as a permanent failure.
     */
    private static String readResource(String path) throws IOException {
        try (InputStream in = openResourceStream(path)) {
            if (in == null) {
                throw new FileNotFoundException("Shader resource not found: " + path);
            }
            // Shader sources are decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Opens a resource stream for the given path, trying multiple path formats,
     * alternative asset namespaces and fallback class loaders.
     */
    public static InputStream openResourceStream(String path) {
        // A null path yields null, which readResource reports as not found.
        if (path == null) {
            return null;
        }
        // Candidates are tried in order. For example, "/assets/ralbenia/shaders/x" yields itself,
        // then "assets/ralbenia/shaders/x", then the maksatmosphere and errorsdlc variants, then
        // two more copies of the original path, because the last two replacements find nothing to
        // replace; those copies are simply tried again.
        String[] candidates = {
            path,
            path.startsWith("/") ? path.substring(1) : "/" + path,
            path.replace("assets/ralbenia/", "assets/maksatmosphere/"),
            path.replace("assets/ralbenia/", "assets/errorsdlc/"),
            path.replace("assets/errorsdlc/", "assets/ralbenia/"),
            path.replace("assets/maksatmosphere/", "assets/ralbenia/")
        };
        // Each candidate gets three lookups. Class.getResourceAsStream needs a leading slash to
        // resolve from the root, while ClassLoader lookups need it stripped. The first stream
        // found is returned, and the caller must close it.
        for (String c : candidates) {
            // Try with original class
            InputStream in = WeatherRenderer.class.getResourceAsStream(
                    c.startsWith("/") ? c : "/" + c);
            if (in != null) {
                return in;
            }
            // Fallback to class' classloader directly (without leading slash)
            ClassLoader cl = WeatherRenderer.class.getClassLoader();
            if (cl != null) {
                in = cl.getResourceAsStream(c.startsWith("/") ? c.substring(1) : c);
                if (in != null) {
                    return in;
                }
            }
            // Fallback to thread's context classloader
            ClassLoader tcl = Thread.currentThread().getContextClassLoader();
            if (tcl != null) {
                in = tcl.getResourceAsStream(c.startsWith("/") ? c.substring(1) : c);
                if (in != null) {
                    return in;
                }
            }
        }
        return null;
    }

    // ====================== State Checks ======================

    private static boolean active() {
        // True only when a config exists, is enabled, and either a mode is selected or wet ground
        // is on.
        WeatherConfig c = WeatherModule.config();
        return c != null && c.enabled && (c.mode != WeatherConfig.Mode.OFF || c.wetGround);
    }

    /**
     * The switch has a case for every mode, so adding a mode requires a new case here. OFF needs
     * the pass only for wet ground, and SAKURA only when the tint is on with a strength above 0.
     */
    private static boolean materialsNeeded() {
        WeatherConfig c = WeatherModule.config();
        if (c == null || !c.enabled) return false;
        return switch (c.mode) {
            case OFF -> c.wetGround;
            case RAIN, WINTER, SUNRISE, DUST, ECLIPSE, METEOR, BLOOD_MOON -> true;
            case SAKURA -> c.sakuraTint && c.sakuraTintStrength > 0;
        };
    }

    // ====================== Framebuffer Management ======================

    private void ensureTargets(class_276 target) {
        // Width and height come from the main target, so both the scene copy and the terrain
        // buffer always match its size.
        int w = target.field_1482;
        int h = target.field_1481;
        // Rebuilds the texture on first use and whenever the size changes, because its storage is
        // fixed at allocation.
        if (sceneColorTex == 0 || lastW != w || lastH != h) {
            // Delete old texture
            if (sceneColorTex != 0) {
                GL32.glDeleteTextures(sceneColorTex);
            }

            // Create scene color texture
            sceneColorTex = GL32.glGenTextures();
            // The active unit is switched to 10 for the allocation, so the caller's active unit is
            // saved and restored afterwards.
            int prevActiveTex = GL32.glGetInteger(GL32.GL_ACTIVE_TEXTURE);
            GL32.glActiveTexture(GL32.GL_TEXTURE10);
            GL32.glBindTexture(GL32.GL_TEXTURE_2D, sceneColorTex);
            // A null pixel pointer allocates uninitialized storage; render fills it every frame
            // with glCopyTexSubImage2D.
            GL32.glTexImage2D(
                    GL32.GL_TEXTURE_2D, 0, GL32.GL_RGBA8,
                    w, h, 0,
                    GL32.GL_RGBA, GL32.GL_UNSIGNED_BYTE,
                    (ByteBuffer) null
            );
            // Nearest filtering and edge clamping mean each pixel reads one exact texel, and reads
            // past the border stay in range.
            GL32.glTexParameteri(GL32.GL_TEXTURE_2D, GL32.GL_TEXTURE_MIN_FILTER, GL32.GL_NEAREST);
            GL32.glTexParameteri(GL32.GL_TEXTURE_2D, GL32.GL_TEXTURE_MAG_FILTER, GL32.GL_NEAREST);
            GL32.glTexParameteri(GL32.GL_TEXTURE_2D, GL32.GL_TEXTURE_WRAP_S, GL32.GL_CLAMP_TO_EDGE);
            GL32.glTexParameteri(GL32.GL_TEXTURE_2D, GL32.GL_TEXTURE_WRAP_T, GL32.GL_CLAMP_TO_EDGE);
            GL32.glBindTexture(GL32.GL_TEXTURE_2D, 0);
            GL32.glActiveTexture(prevActiveTex);

            lastW = w;
            lastH = h;
        }

        // Create or resize terrain framebuffer, restoring the previous read/draw bindings afterwards
        if (terrain == null) {
            // Creating or resizing the framebuffer can change the bound framebuffers, so the read
            // and draw bindings are saved and rebound afterwards.
            int prevRead = GL32.glGetInteger(GL32.GL_READ_FRAMEBUFFER_BINDING);
            int prevDraw = GL32.glGetInteger(GL32.GL_DRAW_FRAMEBUFFER_BINDING);
            terrain = new class_6367("Lexora Weather Terrain", w, h, true);
            GlStateManager._glBindFramebuffer(GL32.GL_READ_FRAMEBUFFER, prevRead);
            GlStateManager._glBindFramebuffer(GL32.GL_DRAW_FRAMEBUFFER, prevDraw);
        } else if (terrain.field_1482 != w || terrain.field_1481 != h) {
            int prevRead = GL32.glGetInteger(GL32.GL_READ_FRAMEBUFFER_BINDING);
            int prevDraw = GL32.glGetInteger(GL32.GL_DRAW_FRAMEBUFFER_BINDING);
            // Resizes through method_1234 when the terrain buffer's size no longer matches the
            // target.
            terrain.method_1234(w, h);
            GlStateManager._glBindFramebuffer(GL32.GL_READ_FRAMEBUFFER, prevRead);
            GlStateManager._glBindFramebuffer(GL32.GL_DRAW_FRAMEBUFFER, prevDraw);
        }
    }

    // ====================== Render Pipeline ======================

    public void captureTerrain() {
        // Cleared first, so every early return below leaves render with nothing to draw this
        // frame.
        captured = false;
        if (!active()) return;

        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;

        ensureInitialized();
        if (!initialized) return;

        WeatherConfig c = WeatherModule.config();
        // Rain, winter and wet ground read the terrain depth, and every mode with a materials pass
        // needs the targets at the current size. Other modes mark the capture done without
        // touching framebuffers.
        boolean needsTerrainDepth = c != null && c.enabled
                && (c.mode == WeatherConfig.Mode.RAIN
                || c.mode == WeatherConfig.Mode.WINTER
                || c.wetGround);
        // For example, SAKURA with the tint off and wet ground off needs neither target, so the
        // capture is marked done and render still draws precipitation.
        if (!needsTerrainDepth && !materialsNeeded()) {
            captured = true;
            return;
        }

        class_276 target = client.method_1522();
        ensureTargets(target);

        // Blit main depth buffer to terrain framebuffer
        if (terrain != null) {
            // Current bindings are saved so the depth copy leaves the caller's framebuffer state
            // as it was.
            int prevReadFbo = GL32.glGetInteger(GL32.GL_READ_FRAMEBUFFER_BINDING);
            int prevDrawFbo = GL32.glGetInteger(GL32.GL_DRAW_FRAMEBUFFER_BINDING);
            GlStateManager._glBindFramebuffer(GL32.GL_READ_FRAMEBUFFER, WorldDrawHelper.getFramebufferGlId(target));
            GlStateManager._glBindFramebuffer(GL32.GL_DRAW_FRAMEBUFFER, WorldDrawHelper.getFramebufferGlId(terrain));
            // Copies depth only; GL requires NEAREST filtering for depth blits. Both rectangles
            // are the same size, because ensureTargets has just matched terrain to the target.
            GL32.glBlitFramebuffer(
                    0, 0, target.field_1482, target.field_1481,
                    0, 0, terrain.field_1482, terrain.field_1481,
                    GL32.GL_DEPTH_BUFFER_BIT, GL32.GL_NEAREST
            );
            GlStateManager._glBindFramebuffer(GL32.GL_READ_FRAMEBUFFER, prevReadFbo);
            GlStateManager._glBindFramebuffer(GL32.GL_DRAW_FRAMEBUFFER, prevDrawFbo);
        }

        captured = true;
    }

    /**
     * Runs after captureTerrain in the same frame. Each call consumes that capture, fills the
     * uniform block, then draws the materials pass and the precipitation pass, each only when it
     * is needed.
     */
    public void render(class_4587 matrices, class_4184 camera, Matrix4f positionMatrix, Matrix4f projectionMatrix) {
        // The flag is cleared right after this check, so a second render call without a new
        // capture returns here.
        if (!active() || !captured) {
            return;
        }
        captured = false;

        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) {
            return;
        }

        ensureInitialized();
        if (!initialized) {
            return;
        }

        class_276 target = client.method_1522();
        WeatherConfig c = WeatherModule.config();
        class_243 cameraPos = camera.method_71156();

        // The configured value is multiplied by 16, so 12 gives a radius of 192.
        int radius = client.field_1690.method_42503().method_41753() * 16;

        // Update mesh
        mesh.update(client.field_1687, cameraPos, radius, c);

        // ── Upload UBO ──
        data.clear();

        // Row 0-3: ProjMat
        projectionMatrix.get(0, data);

        // Row 4-7: InverseProjection
        inverseProjection.set(projectionMatrix).invert().get(64, data);

        // Row 8-11: View
        positionMatrix.get(128, data);

        // Row 12-15: InverseView
        inverseView.set(positionMatrix).invert().get(192, data);

        // Row 16: CameraPos (xyz) + Time (w)
        data.position(256);
        // The four matrix writes at offsets 0, 64, 128 and 192 are absolute and leave the position
        // at 0. The explicit position(256) just above is what makes these relative writes start
        // after the matrices.
        data.putFloat((float) cameraPos.field_1352);
        data.putFloat((float) cameraPos.field_1351);
        data.putFloat((float) cameraPos.field_1350);
        // Converts nanoseconds since construction to seconds; 2,500,000,000 ns gives 2.5.
        data.putFloat((System.nanoTime() - start) / 1_000_000_000f);

        // Row 17: Weather params
        data.putFloat(c.mode == WeatherConfig.Mode.RAIN ? c.rainIntensity / 100f : 0.0f);
        // Config percentages are divided by 100, so a rainIntensity of 75 above becomes 0.75. Snow
        // cover is sent only in WINTER.
        data.putFloat(c.mode == WeatherConfig.Mode.WINTER && c.snowCover ? 1.0f : 0.0f);
        // Wet ground is sent only in OFF or RAIN, so WINTER with wetGround on sends 0 even though
        // the capture still copied terrain depth.
        data.putFloat((c.mode == WeatherConfig.Mode.OFF || c.mode == WeatherConfig.Mode.RAIN) && c.wetGround ? 1.0f : 0.0f);
        data.putFloat(c.puddles / 100f);

        // Row 18: Screen size, splashes, wind
        data.putFloat(target.field_1482);
        data.putFloat(target.field_1481);
        data.putFloat(c.splashes ? 1.0f : 0.0f);
        data.putFloat(c.wind / 100f);

        // Row 19: Daylight, radius, snow density, mode
        float sunAngle = (float) (client.field_1687.method_8532() % 24000L / 24000.0);
        // sunAngle is the fraction f of a 24000-tick day that starts at sunrise. daylight =
        // clamp(cos(2π·(f − 0.25))·1.5 + 0.25, 0.08, 1): noon (6000) gives 1.0, sunrise and
        // sunset give 0.25, and midnight (18000) gives 0.08.
        float daylight = (float) Math.max(0.08, Math.min(1.0, Math.cos((sunAngle - 0.25) * Math.PI * 2.0) * 1.5 + 0.25));
        data.putFloat(daylight);
        data.putFloat(radius);
        data.putFloat(c.snowDensity / 100f);
        // The enum ordinal is sent as a float, so reordering the Mode constants changes what the
        // shaders receive.
        data.putFloat(c.mode.ordinal());

        // Row 20: Mesh origin (XZ) + pad
        data.putFloat(mesh.originX());
        // Only X and Z of the mesh origin are sent; slots 2 and 4 are padding.
        data.putFloat(0.0f);
        data.putFloat(mesh.originZ());
        data.putFloat(0.0f);

        // Row 21: Quality, blizzard, splash density, ring visibility
        data.putFloat(c.quality.ordinal());
        // Blizzard is zeroed outside WINTER, and splash density whenever splashes are off.
        data.putFloat(c.mode == WeatherConfig.Mode.WINTER ? c.blizzard / 100f : 0.0f);
        data.putFloat(c.splashes ? c.splashDensity / 100f : 0.0f);
        data.putFloat(c.ringVisibility / 100f);

        // Row 22: sunlight, sunRays, dew, dustDensity
        data.putFloat(c.sunlight / 100f);
        data.putFloat(c.sunRays / 100f);
        data.putFloat(c.dew / 100f);
        data.putFloat(c.dustDensity / 100f);

        // Row 23: dustLight, _, sunHeight, dustSize
        data.putFloat(c.dustLight / 100f);
        data.putFloat(0.0f);
        data.putFloat(c.sunHeight / 100f);
        data.putFloat(c.dustSize / 100f);

        // Row 24: sakuraDensity, sakuraSize, sakuraGroundLife, sakuraWind
        data.putFloat(c.sakuraDensity / 100f);
        data.putFloat(c.sakuraSize / 100f);
        data.putFloat(c.sakuraGroundLife * 0.3f); // 0-100 scaled to 0-30
        data.putFloat(c.sakuraWind / 100f);

        // Row 25: sakuraHue, sakuraSaturation, sakuraTintStrength, sakuraFlutter
        data.putFloat(c.sakuraHue / 100f);
        data.putFloat(c.sakuraSaturation / 100f);
        // Zero when the tint is off, whatever strength is configured.
        data.putFloat(c.sakuraTint ? c.sakuraTintStrength / 100f : 0.0f);
        data.putFloat(c.sakuraFlutter / 100f);

        // Row 26: Eclipse params
        data.putFloat(c.eclipseDarkness / 100f);
        data.putFloat(c.eclipseCorona / 100f);
        data.putFloat(c.eclipseStars / 100f);
        data.putFloat(c.eclipseDust / 100f);

        // Row 27: Meteor params
        data.putFloat(c.meteorRate / 100f);
        data.putFloat(c.meteorBrightness / 100f);
        data.putFloat(c.meteorTrail / 100f);
        data.putFloat(c.meteorStars / 100f);

        // Row 28: Meteor debris/misc params
        data.putFloat(c.meteorDebris / 100f);
        data.putFloat(c.meteorSize / 100f);
        data.putFloat(c.meteorVariation / 100f);
        data.putFloat(c.meteorProximity / 100f);

        // Row 29: Blood Moon params
        data.putFloat(c.bloodMoonSize / 100f);
        data.putFloat(c.bloodMoonGlow / 100f);
        data.putFloat(c.bloodSky / 100f);
        data.putFloat(c.bloodClouds / 100f);

        // Row 30: Blood Mist / ground / embers params
        data.putFloat(c.bloodMist / 100f);
        data.putFloat(c.bloodGround / 100f);
        data.putFloat(c.bloodEmbers / 100f);
        data.putFloat(c.bloodHeight / 100f);

        // Row 31: Meteor fog params
        data.putFloat(c.meteorFog / 100f);
        data.putFloat(c.meteorFogDistance / 100f);
        data.putFloat(c.meteorSkyGlow / 100f);
        data.putFloat(c.meteorNebula / 100f);

        // After row 31 the position is 512, so flip sets the limit to 512, and glBufferSubData
        // uploads the whole block.
        data.flip();

        // ── Target handles ──
        int targetFbo = WorldDrawHelper.getFramebufferGlId(target);
        // The target's method_30278 attachment is sampled on unit 11.
        int targetDepthTex = WorldDrawHelper.getGlId(target.method_30278());
        // Zero when no terrain buffer exists; binding 0 then leaves unit 12 empty.
        int terrainDepthTex = terrain != null ? WorldDrawHelper.getGlId(terrain.method_30278()) : 0;

        // try-with-resources closes the scope even if a GL call in the block throws.
        try (WorldDrawHelper.RawGlScope ignored = new WorldDrawHelper.RawGlScope()) {
            // ── Upload UBO ──
            GL32.glBindBuffer(GL32.GL_UNIFORM_BUFFER, ubo);
            // The whole block is uploaded before either draw. Binding point 0 is the one both
            // programs' "Weather" blocks were assigned during setup.
            GL32.glBufferSubData(GL32.GL_UNIFORM_BUFFER, 0, data);
            GL32.glBindBufferBase(GL32.GL_UNIFORM_BUFFER, 0, ubo);
            // Unbinding the generic target does not affect the indexed binding at point 0.
            GL32.glBindBuffer(GL32.GL_UNIFORM_BUFFER, 0);

            // ── Materials / Hydro post-process ──
            if (materialsNeeded() && terrain != null && targetFbo > 0) {
                // Save scene color
                GL32.glActiveTexture(GL32.GL_TEXTURE10);
                // glCopyTexSubImage2D writes into the texture bound to the active unit, so unit 10
                // with sceneColorTex must be bound before the copy.
                GL32.glBindTexture(GL32.GL_TEXTURE_2D, sceneColorTex);

                // The copy reads from the read framebuffer. The materials pass then draws into
                // this same target, so it samples a copy of the color instead of the target
                // itself.
                GlStateManager._glBindFramebuffer(GL32.GL_READ_FRAMEBUFFER, targetFbo);

                // Copies the full target into the texture from the origin; the sizes match because
                // ensureTargets sized the texture from this target.
                GL32.glCopyTexSubImage2D(
                        GL32.GL_TEXTURE_2D, 0, 0, 0, 0, 0,
                        target.field_1482, target.field_1481
                );

                // Bind all source textures to their units (re-bind color for clarity)
                GL32.glActiveTexture(GL32.GL_TEXTURE10);
                GL32.glBindTexture(GL32.GL_TEXTURE_2D, sceneColorTex);
                GL32.glActiveTexture(GL32.GL_TEXTURE11);
                GL32.glBindTexture(GL32.GL_TEXTURE_2D, targetDepthTex);
                GL32.glActiveTexture(GL32.GL_TEXTURE12);
                GL32.glBindTexture(GL32.GL_TEXTURE_2D, terrainDepthTex);

                // Bind target framebuffer
                GlStateManager._glBindFramebuffer(GL32.GL_FRAMEBUFFER, targetFbo);
                GlStateManager._viewport(0, 0, target.field_1482, target.field_1481);

                GL32.glUseProgram(materialsProgram);

                // With depth test and depth writes off, the triangle reaches every pixel and
                // leaves depth untouched; blending is off, so the shader output replaces each
                // pixel.
                GlStateManager._disableDepthTest();
                GlStateManager._depthMask(false);
                GlStateManager._disableBlend();
                GlStateManager._disableCull();

                GL32.glBindVertexArray(triangleVao);
                // The triangle spans -1 to 3 with its long edge on x + y = 2, so every point of
                // the visible square fits; the corner (1, 1) lies exactly on that edge.
                GL32.glDrawArrays(GL32.GL_TRIANGLES, 0, 3);
                GL32.glBindVertexArray(0);
            }

            // ── Precipitation / Particles ──
            // Rendered whenever the mesh has vertices and a mode is active, independently of the materials pass.
            if (mesh.vertexCount() > 0 && c.mode != WeatherConfig.Mode.OFF && targetFbo > 0) {

                // Rebound here because the materials pass may have been skipped, leaving another
                // framebuffer and viewport in place.
                GlStateManager._glBindFramebuffer(GL32.GL_FRAMEBUFFER, targetFbo);
                GlStateManager._viewport(0, 0, target.field_1482, target.field_1481);

                GL32.glUseProgram(precipitationProgram);

                // Enable depth testing so falling particles obey world occlusion rules.
                GlStateManager._enableDepthTest();
                // LEQUAL lets particles at equal depth pass, so they are hidden only by geometry
                // in front of them.
                GlStateManager._depthFunc(GL32.GL_LEQUAL);
                // Particles test against depth but do not write it, so overlapping particles never
                // hide each other.
                GlStateManager._depthMask(false);
                GlStateManager._enableBlend();
                // Standard alpha blending for color; destination alpha is left unchanged.
                GlStateManager._blendFuncSeparate(
                        GL32.GL_SRC_ALPHA, GL32.GL_ONE_MINUS_SRC_ALPHA,
                        GL32.GL_ZERO, GL32.GL_ONE
                );
                // Culling is off, so particle triangles show from either side.
                GlStateManager._disableCull();

                GL32.glBindVertexArray(mesh.vao());
                // The mesh's vertices are drawn as a plain triangle list, three vertices per
                // triangle.
                GL32.glDrawArrays(GL32.GL_TRIANGLES, 0, mesh.vertexCount());
                GL32.glBindVertexArray(0);
            }

            // Clean up texture units to avoid affecting other renders
            GL32.glActiveTexture(GL32.GL_TEXTURE12);
            // Runs even when neither pass drew, and ends with GL_TEXTURE10 as the active unit.
            GL32.glBindTexture(GL32.GL_TEXTURE_2D, 0);
            GL32.glActiveTexture(GL32.GL_TEXTURE11);
            GL32.glBindTexture(GL32.GL_TEXTURE_2D, 0);
            GL32.glActiveTexture(GL32.GL_TEXTURE10);
            GL32.glBindTexture(GL32.GL_TEXTURE_2D, 0);
        }
    }

    // ====================== Cleanup ======================

    @Override
    public void close() {
        // A second call returns immediately.
        if (closed) return;
        closed = true;

        // The mesh's resources are released before this renderer's own GL objects.
        mesh.close();

        // Each handle is zeroed after deletion, so the nonzero checks skip anything already freed
        // or never created.
        if (ubo != 0) {
            GL32.glDeleteBuffers(ubo);
            ubo = 0;
        }
        if (triangleVao != 0) {
            GL32.glDeleteVertexArrays(triangleVao);
            triangleVao = 0;
        }
        if (triangleVbo != 0) {
            GL32.glDeleteBuffers(triangleVbo);
            triangleVbo = 0;
        }
        if (materialsProgram != 0) {
            GL32.glDeleteProgram(materialsProgram);
            materialsProgram = 0;
        }
        if (precipitationProgram != 0) {
            GL32.glDeleteProgram(precipitationProgram);
            precipitationProgram = 0;
        }
        if (sceneColorTex != 0) {
            GL32.glDeleteTextures(sceneColorTex);
            sceneColorTex = 0;
        }
        if (terrain != null) {
            // The terrain framebuffer is released through method_1238 and the reference is
            // cleared.
            terrain.method_1238();
            terrain = null;
        }
    }
}
