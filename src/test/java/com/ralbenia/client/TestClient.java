/*
 * Gives tests one shared game client, built lazily in the test JVM and joined to a world, and a
 * way to rerun a test under the launcher's class loader. get builds the client once, under a lock,
 * after pointing game.dir at a new temporary directory. woven takes the calling method's name from
 * the stack and invokes that method on a new instance of the same test class, loaded through the
 * launcher's loader.
 */
package com.ralbenia.client;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_1041;
import net.minecraft.class_310;

/**
 * One game client in the test JVM, in a world, for classes that read the client; its game folder
 * is a fresh temporary folder.
 */
public final class TestClient {
    private static class_310 client;

    private TestClient() {}

    public static synchronized class_310 get() throws Exception {
        if (client == null) {
            // game.dir is set before the client is built so that the client uses the temporary
            // folder. Later calls reuse the same client, so all tests that use it share that
            // folder.
            System.setProperty("game.dir", Files.createTempDirectory("game").toString());
            client = new class_310(new class_1041());
            client.joinWorld();
        }
        return client;
    }

    /**
     * Runs the calling test method again on the test loaded by the launcher's class loader, where the mixins are
     * woven in, and answers true; answers false when already there, and the caller goes on.
     */
    public static boolean woven(Object test) throws Exception {
        ClassLoader game = Launcher.boot();
        if (test.getClass().getClassLoader() == game) return false;
        // skip(1) passes over woven itself, so the name is that of the test method that called it.
        // That method must take no parameters, because it is looked up with none.
        String name = StackWalker.getInstance().walk(s -> s.skip(1).findFirst()).orElseThrow().getMethodName();
        Class<?> woven = Class.forName(test.getClass().getName(), true, game);
        Method method = woven.getDeclaredMethod(name);
        method.setAccessible(true);
        var constructor = woven.getDeclaredConstructor();
        constructor.setAccessible(true);
        try {
            // In the woven copy, the call to woven finds the launcher's loader and returns false,
            // so the test body runs there.
            method.invoke(constructor.newInstance());
        } catch (InvocationTargetException e) {
            // The test's own exception is unwrapped, so assertion errors and exceptions reach
            // JUnit as they were thrown.
            if (e.getCause() instanceof Error error) throw error;
            throw (Exception) e.getCause();
        }
        return true;
    }
}
