// Stand-in for Minecraft's InGameHud (intermediary class_329): draws the HUD layers registered through Fabric API.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;

public class class_329 {
    /** render */
    public void method_1753(class_332 context, class_9779 tickCounter) {
        for (HudElement element : HudElementRegistry.ELEMENTS.values()) element.render(context, tickCounter);
    }
}
