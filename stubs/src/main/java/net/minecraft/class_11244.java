// Stand-in for Minecraft's SimpleGuiElementRenderState (intermediary class_11244): a GUI element that emits its
// own vertices for a pipeline.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public interface class_11244 {
    /** setupVertices */
    void method_70917(class_4588 vertices);

    /** pipeline */
    RenderPipeline comp_4055();

    /** textureSetup */
    class_11231 comp_4056();

    /** scissorArea */
    class_8030 comp_4069();

    /** bounds */
    class_8030 comp_4274();
}
