// Stand-in for Minecraft's SimpleGuiElementRenderState (intermediary class_11244): a GUI element that emits its
// own vertices for a pipeline. Members other than bounds are named as in yarn.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public interface class_11244 {
    void setupVertices(class_4588 vertices);

    RenderPipeline pipeline();

    class_11231 textureSetup();

    class_8030 scissorArea();

    /** bounds */
    class_8030 comp_4274();
}
