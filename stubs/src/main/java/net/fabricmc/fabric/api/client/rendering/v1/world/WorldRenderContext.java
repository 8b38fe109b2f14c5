// Stand-in for Fabric API's WorldRenderContext: what a world render listener is handed.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_4587;

public interface WorldRenderContext {
    /** The matrix stack of the world's draws (the view rotation is on the model-view stack). */
    class_4587 matrices();
}
