/*
 * Keeps a seat's name, uuid, human flag and index, all fixed at construction, plus a mutable hand
 * and three per-bout flags. getHand returns the live list, so the game and the network code deal,
 * play and replace cards by editing it directly.
 */
package com.ralbenia.client.minigames.durak;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A seat at the Durak table: its hand and the flags of the current bout.
 */
@Environment(EnvType.CLIENT)
public class DurakPlayer {
    private final String name;
    private final UUID uuid;
    private final boolean human;
    private final int index;
    private final List<DurakCard> hand = new ArrayList<>();
    private boolean outOfGame = false;
    /**
     * Nothing in this class resets passed or tookCards; they keep their values until a setter is
     * called.
     */
    private boolean passed = false;
    private boolean tookCards = false;

    public DurakPlayer(String name, UUID uuid, boolean human, int index) {
        this.name = name;
        this.uuid = uuid;
        this.human = human;
        this.index = index;
    }

    /**
     * Non-trumps first, then trumps, each from low to high.
     */
    public void sortHand(DurakCard.Suit trump) {
        // False sorts before true, so non-trumps come first, and ties on rank fall back to suit
        // enum order. Example with hearts as trump: six of spades, nine of clubs, king of
        // diamonds, then seven of hearts.
        hand.sort(Comparator.comparing((DurakCard c) -> c.getSuit() == trump)
                .thenComparingInt(c -> c.getRank().getValue())
                .thenComparing(DurakCard::getSuit));
    }

    public List<DurakCard> getHand() { return hand; }
    public String getName() { return name; }
    public UUID getUuid() { return uuid; }
    public boolean isHuman() { return human; }
    public int getIndex() { return index; }
    public boolean isOutOfGame() { return outOfGame; }
    public void setOutOfGame(boolean outOfGame) { this.outOfGame = outOfGame; }
    public boolean isPassed() { return passed; }
    public void setPassed(boolean passed) { this.passed = passed; }
    public boolean isTookCards() { return tookCards; }
    public void setTookCards(boolean tookCards) { this.tookCards = tookCards; }
}
