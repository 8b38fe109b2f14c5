/*
 * Draws real frames on the shared test client and checks the weather output for every atmosphere
 * mode. frames calls method_1574 once and method_1523(true) n times with System.out captured, so
 * lines tagged [gl] can be checked. skyPixel reads one pixel back from the main framebuffer. The
 * test records that pixel with the module off, then requires for each mode no GL errors, a changed
 * pixel and the expected textures. Finally it moves the player and reads the mesh origin back from
 * a uniform buffer.
 */
package com.ralbenia.client.atmosphere.weather;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.ralbenia.client.TestClient;
import com.ralbenia.client.core.ClientData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_10865;
import net.minecraft.class_10868;
import net.minecraft.class_276;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;

/** The weather drawn into the main framebuffer on the window's OpenGL context, mode by mode. */
class WeatherFramesTest {
    private static String frames(class_310 client, int n) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The stream is autoflushed and UTF-8, so all printed text is in the buffer when it is
        // read. The finally block restores stdout even if a frame throws.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            client.method_1574();
            for (int i = 0; i < n; i++) client.method_1523(true);
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    private static int skyPixel(class_310 client) {
        class_276 fb = client.method_1522();
        // The main framebuffer's GL object is bound as the read target, because glReadPixels reads
        // from the bound read framebuffer.
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, ((class_10868) fb.method_30277()).method_68426(
                ((class_10865) RenderSystem.getDevice()).method_68401(), fb.method_30278()));
        ByteBuffer rgba = BufferUtils.createByteBuffer(4);
        // Reads one RGBA pixel at x 0, y field_1481 - 1; getInt packs its four bytes in the
        // buffer's big-endian order.
        GL11.glReadPixels(0, fb.field_1481 - 1, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, rgba);
        return rgba.getInt(0);
    }

    @Test
    void everyModeDrawsItsPassesWithoutGlErrorsAndTheMeshFollowsTheCamera() throws Exception {
        class_310 client = TestClient.get();
        ClientData.moduleStates.put("Atmosphere", false);
        frames(client, 1);
        // This is the baseline with the module off; every mode must then draw a different value at
        // that pixel.
        int sky = skyPixel(client);
        ClientData.moduleStates.put("Atmosphere", true);
        WeatherConfig.Mode[] modes = WeatherConfig.Mode.values();
        // From BLOOD_MOON down to RAIN, so the sky modes run before any mode that reads depth.
        for (int i = modes.length - 1; i > 0; i--) {
            WeatherConfig.Mode mode = modes[i];
            ClientData.modeSettings.put("Atmosphere Mode", WeatherConfig.modeName(mode));
            String printed = frames(client, 2);
            assertFalse(printed.contains("[gl]"), mode + ":\n" + printed);
            assertNotEquals(sky, skyPixel(client), mode + ": the materials pass draws the sky");
            // Each recorded draw's pipeline and Sampler0 texture are joined, so a pipeline-texture
            // pair can be searched as one string.
            String drawn = RenderSystem.getDevice().draws.stream()
                    .map(d -> d.pipeline() + " " + d.textures().get("Sampler0")).toList().toString();
            // Comparing booleans makes each check two-sided: the snow-cover pass must appear in
            // winter and in no other mode, and both sakura textures only in sakura.
            assertEquals(mode == WeatherConfig.Mode.WINTER,
                    drawn.contains("ralbenia:pipeline/winter_ground_snow ralbenia:textures/particles/snow_cover.png"), mode + drawn);
            assertEquals(mode == WeatherConfig.Mode.SAKURA, drawn.contains("ralbenia:textures/targetesp/sakura_petal.png")
                    && drawn.contains("ralbenia:textures/targetesp/sakura_flower.png"), mode + drawn);
        }
        // After the move, the expected origin values are 1000.5 and -500.5 rounded down to
        // multiples of 16, which gives 992 and -512.
        client.field_1724.method_5814(1000.5, 64.0, -500.5);
        frames(client, 1);
        FloatBuffer origin = BufferUtils.createFloatBuffer(4);
        GL15.glBindBuffer(GL31.GL_UNIFORM_BUFFER, GL30.glGetIntegeri(GL31.GL_UNIFORM_BUFFER_BINDING, 0));
        // Reads four floats at byte offset 320 (20 * 16) of the uniform buffer bound at index 0;
        // element 0 is x and element 2 is z.
        GL15.glGetBufferSubData(GL31.GL_UNIFORM_BUFFER, 20 * 16, origin);
        assertEquals(992.0f, origin.get(0));
        assertEquals(-512.0f, origin.get(2));
    }
}
