// Stand-in for Fabric API's client command source: feedback goes to the chat, printed as [chat] ....
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;
import net.minecraft.class_310;

public interface FabricClientCommandSource {
    class_310 getClient();

    default void sendFeedback(class_2561 message) { System.out.println("[chat] " + message.getString()); }
}
