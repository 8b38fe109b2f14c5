/*
 * Posts a heartbeat to a party server. sendHeartbeatImmediate builds a JSON body from
 * LexoraPartyManager's party code, the local player and FiguraManager's equipped avatar. It then
 * sends the body without waiting for the reply.
 */
package com.ralbenia.client.party;

import com.google.gson.JsonObject;
import com.ralbenia.client.figura.FiguraManager;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Talks to the party server, whose address is the setting lexora.party.url (a system property);
 * without it, or with it empty, nothing is sent.
 */
@Environment(EnvType.CLIENT)
public final class LexoraPartyClient {
    private LexoraPartyClient() {}

    /**
     * Sends this player's party state now, as a JSON object posted to the party server: the party
     * code, the player's UUID and name, online, and the Figura avatar worn. A failure is logged.
     */
    public static void sendHeartbeatImmediate(class_310 client) {
        String url = System.getProperty("lexora.party.url");
        // Returns early when no URL is set, when not in a party, or when there is no player yet.
        if (url == null || url.isEmpty() || !LexoraPartyManager.inParty() || client.field_1724 == null) return;
        JsonObject beat = new JsonObject();
        beat.addProperty("party", LexoraPartyManager.partyCode);
        beat.addProperty("uuid", client.field_1724.method_5667().toString());
        beat.addProperty("name", client.method_1548().method_1676());
        beat.addProperty("online", true);
        // Gson writes a null avatar id as JSON null.
        beat.addProperty("avatarId", FiguraManager.getInstance().getEquippedAvatarId());
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(beat.toString()))
                .build();
        // Asynchronous: the method returns before the request completes. A new HttpClient is made
        // for each call.
        HttpClient.newHttpClient().sendAsync(request, HttpResponse.BodyHandlers.discarding())
                .exceptionally(e -> {
                    System.err.println("[Lexora Party] heartbeat not sent: " + e.getMessage());
                    return null;
                });
    }
}
