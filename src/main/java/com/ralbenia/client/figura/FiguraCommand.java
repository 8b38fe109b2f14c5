package com.ralbenia.client.figura;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;

/**
 * "/figura" lists the avatar catalogue in the chat, the equipped one marked ✔, and without
 * Figura asks for it to be installed; "/figura equip|toggle &lt;avatar&gt;", "/figura clear" and
 * "/figura folder" act through FiguraManager.
 */
@Environment(EnvType.CLIENT)
public final class FiguraCommand {

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommandManager.literal("figura").executes(ctx -> list(ctx.getSource()))
                        .then(ClientCommandManager.literal("equip").then(ClientCommandManager.argument("avatar", StringArgumentType.greedyString())
                                .executes(ctx -> FiguraManager.getInstance().equipAvatar(StringArgumentType.getString(ctx, "avatar"), true) ? 1 : 0)))
                        .then(ClientCommandManager.literal("toggle").then(ClientCommandManager.argument("avatar", StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    FiguraManager.getInstance().toggleAvatar(StringArgumentType.getString(ctx, "avatar"));
                                    return 1;
                                })))
                        .then(ClientCommandManager.literal("clear").executes(ctx -> {
                            FiguraManager.getInstance().clearAvatar();
                            return 1;
                        }))
                        .then(ClientCommandManager.literal("folder").executes(ctx -> {
                            FiguraManager.getInstance().openAvatarsFolder();
                            return 1;
                        }))));
    }

    /**
     * One line an avatar: folder id, name, author and icon texture.
     */
    private static int list(FabricClientCommandSource source) {
        FiguraManager figura = FiguraManager.getInstance();
        for (FiguraManager.FiguraAvatarEntry e : figura.getAvatars()) {
            source.sendFeedback(class_2561.method_43470((figura.isEquipped(e) ? "✔ " : "  ") + e.id + " — " + e.name
                    + (e.author.isEmpty() ? "" : " (" + e.author + ")") + (e.hasIcon ? " " + e.iconId : "")));
        }
        if (!figura.isModLoaded()) figura.autoDownloadFiguraMod();
        return 1;
    }
}
