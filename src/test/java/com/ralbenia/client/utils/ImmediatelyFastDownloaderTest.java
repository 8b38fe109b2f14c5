/*
 * Serves a small jar from a local HTTP server, started before and stopped after each test, and
 * starts the game with a property pointing the download at it. The first test expects the jar
 * written under mods/ with the exact bytes and exactly one request. The second expects no request
 * when a jar is already there. With a closed port, it expects a logged failure, no file left, and
 * a game that keeps working.
 */
package com.ralbenia.client.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.GameSession;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ImmediatelyFast jar fetched into mods/ at start from the address the setting names, served here. */
class ImmediatelyFastDownloaderTest {
    /**
     * Any bytes do; the test only compares them with the file written.
     */
    private static final byte[] JAR = "PK the jar".getBytes();
    private static final String TARGET = "mods/ImmediatelyFast-Fabric-1.14.3+1.21.11.jar";

    @TempDir
    Path dir;

    private HttpServer server;
    /**
     * Counts hits on /if.jar; it is read only after the session is closed.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @BeforeEach
    void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/if.jar", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, JAR.length);
            exchange.getResponseBody().write(JAR);
            exchange.close();
        });
        server.start();
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    private String url() {
        return "lexora.immediatelyfast.url=http://localhost:" + server.getAddress().getPort() + "/if.jar";
    }

    @Test
    void theMissingJarIsDownloadedIntoModsAndANotificationShown() throws Exception {
        try (GameSession game = GameSession.start(dir, url())) {
            String shown = game.send("wait 1000", "frame", "show");
            assertArrayEquals(JAR, Files.readAllBytes(dir.resolve(TARGET)));
            assertTrue(shown.contains("Мод успешно скачан!"), shown);
        }
        assertEquals(1, requests.get());
    }

    @Test
    void nothingIsFetchedWhenAJarIsPresentAndAFailedDownloadIsReported() throws Exception {
        Files.createDirectories(dir.resolve("mods"));
        // An empty jar named immediatelyfast-old.jar, which differs from TARGET in case and
        // version, must count as present.
        Files.writeString(dir.resolve("mods/immediatelyfast-old.jar"), "");
        try (GameSession game = GameSession.start(dir, url())) {
            game.send("wait 500");
        }
        assertEquals(0, requests.get());
        assertEquals(List.of("immediatelyfast-old.jar"), Files.list(dir.resolve("mods")).map(p -> p.getFileName().toString()).toList());

        int closedPort;
        // Binds a free port and closes the socket at once, leaving a port nothing listens on, so
        // the download fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A fresh game directory, so the old jar from the first half is not found.
        Path other = Files.createDirectories(dir.resolve("other"));
        try (GameSession game = GameSession.start(other, "lexora.immediatelyfast.url=http://localhost:" + closedPort + "/if.jar")) {
            assertTrue(game.send("wait 500").contains("[RalbeNia] Failed to auto-download ImmediatelyFast"));
            // Opening a screen after the failure shows the game still takes commands.
            assertTrue(game.send("/emotes", "frame", "show").contains("screen: com.ralbenia.client.emotion.EmoteEditorScreen"), "the game goes on");
        }
        // mods/ must exist, or Files.list would throw, and must be empty: the failed download
        // leaves no partial file.
        assertEquals(List.of(), Files.list(other.resolve("mods")).toList());
    }
}
