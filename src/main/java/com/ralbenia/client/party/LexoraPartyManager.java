package com.ralbenia.client.party;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The party the player is in: partyCode is null while not in a party.
 */
@Environment(EnvType.CLIENT)
public final class LexoraPartyManager {
    public static String partyCode = null;

    private LexoraPartyManager() {}

    public static boolean inParty() {
        return partyCode != null;
    }
}
