/*
 * Sends one party heartbeat to a local HTTP server and checks the JSON body it receives: party
 * code, player UUID, name and online flag. The server's /beat handler completes a future with the
 * body, and the test waits on it for at most 10 seconds. The URL property and the static party
 * code are set before the send and undone in finally, so later tests don't see them.
 */
package com.ralbenia.client.party;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbenia.client.TestClient;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class LexoraPartyClientTest {
    @Test
    void aHeartbeatPostsThePlayersPartyStateToTheConfiguredServer() throws Exception {
        class_310 client = TestClient.get();
        CompletableFuture<String> received = new CompletableFuture<>();
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/beat", exchange -> {
            received.complete(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 204 with no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty("lexora.party.url", "http://localhost:" + server.getAddress().getPort() + "/beat");
            LexoraPartyManager.partyCode = "P42";
            LexoraPartyClient.sendHeartbeatImmediate(client);
            JsonObject beat = JsonParser.parseString(received.get(10, TimeUnit.SECONDS)).getAsJsonObject();
            assertEquals("P42", beat.get("party").getAsString());
            assertEquals(client.field_1724.method_5667().toString(), beat.get("uuid").getAsString());
            assertEquals(client.method_1548().method_1676(), beat.get("name").getAsString());
            assertEquals(true, beat.get("online").getAsBoolean());
        } finally {
            LexoraPartyManager.partyCode = null;
            System.clearProperty("lexora.party.url");
            server.stop(0);
        }
    }
}
