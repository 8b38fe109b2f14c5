package com.ralbenia.client;

import java.nio.file.Files;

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
            System.setProperty("game.dir", Files.createTempDirectory("game").toString());
            client = new class_310(new class_1041());
            client.joinWorld();
        }
        return client;
    }
}
