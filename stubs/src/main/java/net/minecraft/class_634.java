// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634). The tab list holds the local
// player, then the other players of the world ("world.players" property, names separated by commas; offline UUIDs).
// Each packet sent is printed. Chat commands go through Fabric API's client command dispatcher first, as Fabric
// does; any other command would go to the server and is printed instead (no server answers).
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

public class class_634 {
    private final class_310 client;
    private final List<class_640> playerList = new ArrayList<>();
    private final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();

    public class_634(class_310 client) {
        this.client = client;
        playerList.add(new class_640(new GameProfile(client.field_1724.method_5667(), client.method_1548().method_1676())));
        for (String name : System.getProperty("world.players", "").split(",")) {
            if (name.isBlank()) continue;
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name.strip()).getBytes(StandardCharsets.UTF_8));
            playerList.add(new class_640(new GameProfile(id, name.strip())));
        }
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, new class_7157() {});
    }

    /** getPlayerList */
    public Collection<class_640> method_2880() { return playerList; }

    /** sendPacket */
    public void method_52787(class_2596<?> packet) {
        // The packet is only printed and nothing leaves the process; the game writes it to the
        // connection.
        System.out.println("[packet] " + packet);
    }

    /** sendChatCommand */
    public void method_45730(String command) {
        try {
            commands.execute(command, () -> client);
        } catch (CommandSyntaxException e) {
            // Every syntax error ends up printed here as a command sent; Fabric API passes only
            // unknown commands on to the server and shows other syntax errors in chat.
            System.out.println("[packet] chat command: /" + command);
        }
    }
}
