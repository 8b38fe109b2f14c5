/*
 * Holds the party membership state as one static code that other classes read and set, together
 * with the shape of a member record reported by the party server.
 */
package com.ralbenia.client.party;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The party the player is in: partyCode is null while not in a party.
 */
@Environment(EnvType.CLIENT)
public final class LexoraPartyManager {
    /**
     * Any non-null value, even an empty string, counts as being in a party.
     */
    public static String partyCode = null;

    /**
     * A party member as the party server reports it: the player's UUID, whether they are online,
     * and the Figura avatar they wear (null or blank for none).
     */
    @Environment(EnvType.CLIENT)
    public static class PartyMember {
        public String uuid;
        public boolean online;
        public String avatarId;
    }

    private LexoraPartyManager() {}

    public static boolean inParty() {
        return partyCode != null;
    }
}
