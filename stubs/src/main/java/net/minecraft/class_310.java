// Stand-in for Minecraft's MinecraftClient (intermediary class_310): holds the client's parts (among them the main
// framebuffer), runs the mod's client entrypoints as Fabric does, queues tasks for the client thread, ticks (screen,
// world entities and time, particles, sounds) and renders when the console asks (see net.minecraft.client.main.Main),
// and fires the client-stopping event at the end.
package net.minecraft;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import com.mojang.authlib.GameProfile;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.glfw.GLFW;

/**
 * Unlike the game's client, it builds its parts directly in the constructor and in joinWorld. It
 * does not load them from resources or a server, and it never runs a loop of its own.
 */
public class class_310 implements Executor {
    private static class_310 instance;

    private final class_1041 window;
    private final class_276 framebuffer;
    private final class_320 session = new class_320();
    private final class_1144 soundManager = new class_1144();
    private final class_1071 skinProvider = new class_1071();
    private final class_1060 textureManager = new class_1060();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();
    /**
     * Always gives a tick progress of 1, whatever the argument. The game's counter gives the
     * fraction of a tick that has passed.
     */
    private final class_9779 tickCounter = ignoreFreeze -> 1.0f;
    final class_10442 itemModelManager = new class_10442();
    private class_634 networkHandler;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_309 field_1774;
    public final class_312 field_1729;
    public final class_757 field_1773;
    public final class_329 field_1705 = new class_329();
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public class_636 field_1761;
    /** crosshairTarget: what the player looks at, updated each frame */
    public class_239 field_1765;
    /** runDirectory */
    public final File field_1697 = FabricLoader.getInstance().getGameDir().toFile();
    public final class_702 field_1713 = new class_702();
    private final class_898 entityRenderDispatcher;
    public final class_761 field_1769;
    private final class_32 levelStorage = new class_32(FabricLoader.getInstance().getGameDir().resolve("saves"));

    public class_310(class_1041 window) {
        instance = this;
        this.window = window;
        this.framebuffer = new class_6367("Main", window.method_4486(), window.method_4502(), true);
        this.field_1774 = new class_309(this);
        this.field_1729 = new class_312(this);
        // Fabric runs the client entrypoints before the game renderer is made, so that it gets the renderers the
        // mods registered.
        for (ClientModInitializer init : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            init.onInitializeClient();
        }
        this.field_1773 = new class_757(this);
        this.entityRenderDispatcher = new class_898(field_1773.method_19418());
        this.field_1769 = new class_761(this, entityRenderDispatcher);
    }

    /** getInstance */
    public static class_310 method_1551() { return instance; }

    /** getSession */
    public class_320 method_1548() { return session; }

    /** getRenderTickCounter */
    public class_9779 method_61966() { return tickCounter; }

    /** getFramebuffer */
    public class_276 method_1522() { return framebuffer; }

    /** getNetworkHandler */
    public class_634 method_1562() { return networkHandler; }

    /** getWindow */
    public class_1041 method_22683() { return window; }

    /** getEntityRenderDispatcher */
    public class_898 method_1561() { return entityRenderDispatcher; }

    /** reloadResources: the sound engine restarts (the stand-in has no other reloadable resources). */
    public CompletableFuture<Void> method_1521() {
        soundManager.soundSystem().method_4837();
        return CompletableFuture.completedFuture(null);
    }

    /** isInSingleplayer: the stand-in's world is a singleplayer world (no server answers are invented, though). */
    public boolean method_1542() { return field_1687 != null; }

    /** getSkinProvider */
    public class_1071 method_1582() { return skinProvider; }

    /** getSoundManager */
    public class_1144 method_1483() { return soundManager; }

    /** getTextureManager */
    public class_1060 method_1531() { return textureManager; }

    /** getLevelStorage */
    public class_32 method_1586() { return levelStorage; }

    /** createIntegratedServerLoader */
    public class_7196 method_41735() { return new class_7196(this); }

    /** send: queue a task for the client thread. */
    public void method_63588(Runnable task) { tasks.add(task); }

    /** isOnThread */
    public boolean method_18854() { return Thread.currentThread() == thread; }

    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /** setScreen */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        // A null screen is kept as it is. The game's setScreen opens the title screen instead when
        // there is no world, or the death screen when the player is dead.
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    private void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** handleInputEvents: the keys pressed since the last tick, while no screen is open: 1-9 select a hotbar slot,
     *  E opens the inventory, T the chat, F5 cycles the camera perspective. */
    private void method_1508() {
        Integer key;
        while ((key = field_1774.presses.poll()) != null) {
            if (field_1724 == null || field_1755 != null) continue;
            // These keys are fixed here. The game reads them from the key bindings in the options.
            if (key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_9) field_1724.method_31548().method_61496(key - GLFW.GLFW_KEY_1);
            else if (key == GLFW.GLFW_KEY_E) method_1507(new class_490(field_1724));
            else if (key == GLFW.GLFW_KEY_F5) field_1690.method_31043(field_1690.method_31044().method_31036());
            else if (key == GLFW.GLFW_KEY_T) method_1507(new class_408(""));
        }
    }

    /** tick: tasks, the screen, the interaction manager, input, the world's entities (the player too) and particles,
     * then the END_CLIENT_TICK listeners. */
    public void method_1574() {
        runTasks();
        if (field_1755 != null) field_1755.method_25393();
        if (field_1761 != null) field_1761.method_2927();
        method_1508();
        if (field_1687 != null) {
            field_1687.method_18116();
            field_1687.tick();
            field_1713.method_3057();
        }
        soundManager.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** render */
    public void method_1523(boolean tick) {
        runTasks();
        field_1773.method_3192(tickCounter, tick);
    }

    /** stop: the client-stopping event, while the window's context is still there. */
    public void method_1592() {
        // Only the event is fired. The game's stop also closes its resources and the window.
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
    }

    /** Joins a world: the local player (offline UUID from the name), the world, and the connection. */
    public void joinWorld() {
        String name = session.method_1676();
        field_1724 = new class_746(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        field_1724.method_5814(0.0, class_1297.GROUND_Y, 0.0);
        field_1687 = new class_638();
        field_1687.method_53875(field_1724);
        networkHandler = new class_634(this);
        field_1724.field_3944 = networkHandler;
        field_1761 = new class_636(this);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(networkHandler, new PacketSender() {}, this);
    }

    /** Leaves the world, as disconnecting does: no player, world, connection or interaction manager. */
    public void leaveWorld() {
        field_1724 = null;
        field_1761 = null;
        field_1687 = null;
        networkHandler = null;
    }

    public class_11246 guiState() { return field_1773.guiState; }
}
