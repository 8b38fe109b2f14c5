/*
 * Represents a card by suit and rank enums, decides whether it beats an attacking card under a
 * given trump, and builds its face texture id from the lower-cased enum names. There is no equals,
 * so lists find and remove cards by reference.
 */
package com.ralbenia.client.minigames.durak;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

/**
 * One playing card. Cards compare by identity, so each card of a deck is its own object.
 */
@Environment(EnvType.CLIENT)
public class DurakCard {
    @Environment(EnvType.CLIENT)
    public enum Suit {
        SPADES, HEARTS, DIAMONDS, CLUBS;

        public boolean isRed() {
            return this == HEARTS || this == DIAMONDS;
        }
    }

    @Environment(EnvType.CLIENT)
    public enum Rank {
        /**
         * Ranks carry their face values, with jack to ace as 11 to 14, so canBeat can compare them
         * as numbers.
         */
        TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6), SEVEN(7), EIGHT(8), NINE(9), TEN(10),
        JACK(11), QUEEN(12), KING(13), ACE(14);
        private final int value;
        Rank(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    private final Suit suit;
    private final Rank rank;

    public DurakCard(Suit suit, Rank rank) {
        this.suit = suit;
        this.rank = rank;
    }

    public Suit getSuit() { return suit; }
    public Rank getRank() { return rank; }

    /**
     * A higher card of the attack's suit beats it, and a trump beats any non-trump.
     */
    public boolean canBeat(DurakCard attack, Suit trump) {
        // Example: the ten of hearts beats the six of hearts, but beats the six of spades only
        // when hearts are trump. Because the suit test comes first, a trump attack can only be
        // beaten by a higher trump.
        if (suit == attack.suit) return rank.getValue() > attack.rank.getValue();
        return suit == trump;
    }

    /**
     * The face texture, e.g. ralbenia:textures/cards/spades_ace.png.
     */
    public class_2960 getSpecialTexture() {
        return class_2960.method_60655("ralbenia", "textures/cards/" + suit.name().toLowerCase(Locale.ROOT) + "_" + rank.name().toLowerCase(Locale.ROOT) + ".png");
    }
}
