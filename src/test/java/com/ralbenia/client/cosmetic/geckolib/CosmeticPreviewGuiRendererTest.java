/*
 * Opens a throwaway screen whose render method submits three preview states to the client's GUI
 * state, draws one frame, closes the screen, and checks the draws the device recorded. The hat
 * model of two cubes and the cape are textured. A copy of the hat with a null texture is also
 * submitted and must produce no geometry. The previews must also reach the GUI pass through a
 * texture whose name contains lexora_cosmetic_preview.
 */
package com.ralbenia.client.cosmetic.geckolib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.ralbenia.client.TestClient;
import com.ralbenia.client.cosmetic.model.CosmeticModel;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.joml.Matrix3x2f;
import org.junit.jupiter.api.Test;

/** Cosmetic previews a screen draws, as the game's GUI renderer hands them to the registered renderer. */
class CosmeticPreviewGuiRendererTest {

    @Test
    void modelAndCapePreviewsDrawnByAScreenEmitTheirGeometry() throws Exception {
        class_310 client = TestClient.get();
        class_2960 texture = class_2960.method_60655("ralbenia", "textures/emotes/dance.png");
        CosmeticModel hat = new CosmeticModel(texture, 64, 64, List.of(
                new CosmeticModel.Cube(-4, 0, -4, 8, 2, 8, 0, 0), new CosmeticModel.Cube(-2, 2, -2, 4, 4, 4, 0, 10)));
        // The cubes are the same but the texture is null; the expected index counts leave no room
        // for a draw from it.
        CosmeticModel untextured = new CosmeticModel(null, 64, 64, hat.getCubes());
        client.method_1507(new class_437(class_2561.method_43470("preview")) {
            @Override
            public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
                // The current pose is copied, so each state keeps the transform that was in effect
                // when it was submitted.
                Matrix3x2f pose = new Matrix3x2f(context.method_51448());
                client.guiState().method_70922(CosmeticPreviewElementState.forModel(hat, 48, 30, 10, 10, 10, 110, 110, pose, null));
                client.guiState().method_70922(CosmeticPreviewElementState.forModel(untextured, 48, 0, 0, 10, 120, 110, 220, pose, null));
                client.guiState().method_70922(CosmeticPreviewElementState.forCape(texture, 180, 0, 120, 10, 220, 110, pose, null));
            }
        });
        // One frame runs the screen's render and the GUI renderer. The screen is closed right away
        // so later tests on the shared client start with none.
        client.method_1523(true);
        client.method_1507(null);

        List<GpuDevice.Draw> draws = RenderSystem.getDevice().draws;
        // Only the entity-cutout immediate draws are counted, in order: the hat's 72, then the
        // cape's 36.
        assertEquals(List.of(72, 36), draws.stream().filter(d -> d.pass().equals("Immediate draw for entity_cutout"))
                .map(GpuDevice.Draw::indexCount).toList(), "two cubes, then the cape's box, each six quads; nothing untextured");
        assertTrue(draws.stream().anyMatch(d -> d.pass().equals("GUI") && d.textures().values().toString().contains("lexora_cosmetic_preview")),
                "the previews are drawn into the GUI");
        assertEquals(class_308.class_11274.field_60028, client.field_1773.method_71114().current());
    }
}
