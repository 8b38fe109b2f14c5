/*
 * Builds Durak positions directly through DurakGame's setters and list getters. It checks which
 * attacks, defences and transfers are refused, how a bout ends in bito or a take, who attacks
 * next, how the game ends, and when bots and turn timeouts act. table starts a real game so the
 * players exist, then empties the draw pile, makes hearts trump and replaces every hand, so each
 * test controls exactly the cards in play. update(now) drives everything timed, and a beaten bout
 * is cleared only a second after the last card, which is why several tests sleep 1100 ms first.
 */
package com.ralbenia.client.minigames.durak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.TestClient;
import com.ralbenia.client.minigames.durak.DurakCard.Rank;
import com.ralbenia.client.minigames.durak.DurakCard.Suit;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DurakGameTest {
    @BeforeAll
    static void client() throws Exception {
        TestClient.get();
    }

    private static DurakCard card(Suit suit, Rank rank) {
        return new DurakCard(suit, rank);
    }

    /** A game with empty hands, table and pile, hearts trump, the given roles and hands. */
    private static DurakGame table(int players, DurakGame.Mode mode, int attacker, int defender, List<List<DurakCard>> hands) {
        DurakGame game = new DurakGame();
        // startNewGame deals a full game; the pile, trump and hands it dealt are replaced below,
        // so only the player count and mode carry over.
        game.startNewGame(players, 36, mode);
        game.getDrawPile().clear();
        game.setTrumpCard(card(Suit.HEARTS, Rank.SIX));
        for (int i = 0; i < players; i++) {
            game.getPlayers().get(i).getHand().clear();
            game.getPlayers().get(i).getHand().addAll(hands.get(i));
        }
        // Roles are set last, after the hands, overriding whatever the deal chose.
        game.setAttackerIndex(attacker);
        game.setDefenderIndex(defender);
        return game;
    }

    private static DurakPlayer seat(DurakGame game, int i) {
        return game.getPlayers().get(i);
    }

    @Test
    void illegalAttacksAreRefused() {
        DurakCard ten = card(Suit.SPADES, Rank.TEN);
        DurakCard otherTen = card(Suit.CLUBS, Rank.TEN);
        DurakCard nine = card(Suit.CLUBS, Rank.NINE);
        // Three seats: 0 attacks, 1 defends with a single card, and 2 may throw in.
        DurakGame game = table(3, DurakGame.Mode.PODKIDNOY, 0, 1,
                List.of(List.of(ten, nine), List.of(card(Suit.DIAMONDS, Rank.SIX)), List.of(otherTen)));
        assertFalse(game.canAttackWith(seat(game, 1), card(Suit.DIAMONDS, Rank.SIX)), "the defender attacks");
        assertFalse(game.canAttackWith(seat(game, 2), otherTen), "a thrower opens the bout");
        assertTrue(game.playAttack(seat(game, 0), ten));
        assertFalse(game.canAttackWith(seat(game, 0), nine), "a rank not on the table");
        // After the ten is played the defender holds one card and one attack card lies open, so a
        // second open card is refused.
        assertFalse(game.canAttackWith(seat(game, 2), otherTen), "more open cards than the defender holds");
        // Giving the defender a second card makes room for one more, and the clubs ten matches the
        // rank already on the table.
        seat(game, 1).getHand().add(card(Suit.DIAMONDS, Rank.SEVEN));
        assertTrue(game.playAttack(seat(game, 2), otherTen), "a thrower tosses the same rank");
    }

    @Test
    void illegalDefencesAreRefused() {
        DurakCard attack = card(Suit.SPADES, Rank.TEN);
        DurakCard lowSpade = card(Suit.SPADES, Rank.NINE);
        DurakCard ace = card(Suit.CLUBS, Rank.ACE);
        DurakCard jack = card(Suit.SPADES, Rank.JACK);
        DurakCard trump = card(Suit.HEARTS, Rank.SIX);
        DurakGame game = table(2, DurakGame.Mode.PODKIDNOY, 0, 1,
                List.of(List.of(attack), List.of(lowSpade, ace, jack, trump)));
        game.playAttack(seat(game, 0), attack);
        assertFalse(game.canDefendWith(lowSpade, 0), "a lower card of the suit");
        assertFalse(game.canDefendWith(ace, 0), "another suit");
        // The six of hearts is the lowest trump, yet it beats the ten of spades.
        assertTrue(game.canDefendWith(trump, 0), "a trump beats a non-trump");
        // Seat 0 is the attacker, so its defence is refused even though the jack would beat the
        // ten.
        assertFalse(game.playDefense(seat(game, 0), jack, 0), "the attacker defends");
        assertTrue(game.playDefense(seat(game, 1), jack, 0));
        assertFalse(game.canDefendWith(trump, 0), "the pair is already beaten");
    }

    @Test
    void transferShiftsTheRolesAndIllegalOnesAreRefused() {
        DurakCard attack = card(Suit.SPADES, Rank.TEN);
        DurakCard sameRank = card(Suit.CLUBS, Rank.TEN);
        List<List<DurakCard>> hands = List.of(
                List.of(attack), List.of(sameRank, card(Suit.CLUBS, Rank.NINE)),
                List.of(card(Suit.DIAMONDS, Rank.SIX), card(Suit.DIAMONDS, Rank.SEVEN)));
        // The same hands are used for both modes, so the Podkidnoy refusal comes from the mode
        // alone.
        DurakGame podkidnoy = table(3, DurakGame.Mode.PODKIDNOY, 0, 1, hands);
        podkidnoy.playAttack(seat(podkidnoy, 0), attack);
        assertFalse(podkidnoy.canTransferWith(seat(podkidnoy, 1), sameRank), "transfer in Podkidnoy");

        DurakGame game = table(3, DurakGame.Mode.PEREVODNOY, 0, 1, hands);
        game.playAttack(seat(game, 0), attack);
        assertFalse(game.canTransferWith(seat(game, 1), card(Suit.CLUBS, Rank.NINE)), "another rank");
        // After a transfer two tens would be open, and seat 2 would then hold only one card.
        seat(game, 2).getHand().remove(1);
        assertFalse(game.canTransferWith(seat(game, 1), sameRank), "the next defender has too few cards");
        seat(game, 2).getHand().add(card(Suit.DIAMONDS, Rank.SEVEN));
        // With seat 2 back at two cards the transfer goes through, and each role moves one seat
        // on.
        assertTrue(game.playTransfer(seat(game, 1), sameRank));
        assertSame(seat(game, 1), game.getAttacker());
        assertSame(seat(game, 2), game.getDefender());
        game.playDefense(seat(game, 2), card(Suit.HEARTS, Rank.ACE), 0);
        assertFalse(game.canTransferWith(seat(game, 2), card(Suit.HEARTS, Rank.TEN)), "after a pair is beaten");
    }

    @Test
    void bitoAfterADelayAndTakeSkipsTheDefender() throws Exception {
        DurakCard attack = card(Suit.SPADES, Rank.TEN);
        DurakCard cover = card(Suit.SPADES, Rank.JACK);
        // Two players, with seat 1 attacking seat 0.
        DurakGame game = table(2, DurakGame.Mode.PODKIDNOY, 1, 0,
                List.of(List.of(cover, card(Suit.CLUBS, Rank.SEVEN)), List.of(attack, card(Suit.CLUBS, Rank.SIX))));
        game.setOnlineDeckCount(10);
        game.playAttack(seat(game, 1), attack);
        game.playDefense(seat(game, 0), cover, 0);
        game.passTurn(seat(game, 1));
        game.update(System.currentTimeMillis());
        assertEquals(1, game.getTable().size(), "the bout ends only a second after the last card");
        Thread.sleep(1100);
        game.update(System.currentTimeMillis());
        assertTrue(game.getTable().isEmpty());
        // The discard pile gets the attack card followed by its cover.
        assertEquals(List.of(attack, cover), game.getDiscardPile());
        assertSame(seat(game, 0), game.getAttacker(), "the defender who beat the attack attacks next");

        DurakCard second = seat(game, 0).getHand().get(0);
        game.playAttack(seat(game, 0), second);
        game.defenderTakesCards(seat(game, 1));
        game.passTurn(seat(game, 0));
        // No sleep comes before this update, yet the taken card is already in the defender's hand
        // and seat 0 keeps the attack.
        game.update(System.currentTimeMillis());
        assertTrue(seat(game, 1).getHand().contains(second), "the defender picked the card up");
        assertSame(seat(game, 0), game.getAttacker(), "the taker is skipped");
    }

    @Test
    void theLastPlayerHoldingCardsIsTheDurakAndScores() throws Exception {
        DurakCard last = card(Suit.SPADES, Rank.TEN);
        DurakGame game = table(2, DurakGame.Mode.PODKIDNOY, 0, 1,
                List.of(List.of(last), List.of(card(Suit.SPADES, Rank.ACE), card(Suit.CLUBS, Rank.SEVEN))));
        // Seat 0 plays its only card. Once the defender beats it and the bout clears, seat 0 holds
        // nothing while seat 1 still has the seven of clubs.
        game.playAttack(seat(game, 0), last);
        game.playDefense(seat(game, 1), seat(game, 1).getHand().get(0), 0);
        game.passTurn(seat(game, 0));
        Thread.sleep(1100);
        game.update(System.currentTimeMillis());
        assertTrue(game.isGameOver());
        // Seat 1 is named Crafter here, and the point goes to getPlayerScore, not the bot's score.
        assertEquals("Дурак партии: Crafter", game.getWinnerMessage());
        assertEquals(1, game.getPlayerScore());
        assertEquals(0, game.getBotScore());
    }

    @Test
    void threePlayersGoOnWhenTheDefenderBeatsWithItsLastCard() throws Exception {
        DurakCard attack = card(Suit.SPADES, Rank.TEN);
        DurakCard lastCard = card(Suit.SPADES, Rank.ACE);
        DurakGame game = table(3, DurakGame.Mode.PODKIDNOY, 1, 2, List.of(
                List.of(card(Suit.CLUBS, Rank.SIX), card(Suit.CLUBS, Rank.EIGHT)),
                List.of(attack, card(Suit.DIAMONDS, Rank.NINE)),
                List.of(lastCard)));
        game.playAttack(seat(game, 1), attack);
        // Seat 2 beats the attack with its only card, so it will be out once the bout clears.
        game.playDefense(seat(game, 2), lastCard, 0);
        // Both the thrower, seat 0, and the attacker, seat 1, pass.
        game.passTurn(seat(game, 0));
        game.passTurn(seat(game, 1));
        Thread.sleep(1100);
        game.update(System.currentTimeMillis());
        assertTrue(seat(game, 2).isOutOfGame());
        assertFalse(game.isGameOver());
        assertSame(seat(game, 0), game.getAttacker(), "the attack passes to the next player holding cards");
        assertSame(seat(game, 1), game.getDefender());
        assertTrue(game.canAttackWith(seat(game, 0), card(Suit.CLUBS, Rank.SIX)), "the game can go on");
    }

    @Test
    void threePlayersGoOnWhenTheDefenderTakesFromAThrowerThatWentOut() {
        DurakCard attack = card(Suit.SPADES, Rank.TEN);
        DurakCard lastCard = card(Suit.CLUBS, Rank.TEN);
        DurakGame game = table(3, DurakGame.Mode.PODKIDNOY, 0, 1, List.of(
                List.of(attack, card(Suit.CLUBS, Rank.NINE)),
                List.of(card(Suit.DIAMONDS, Rank.SIX), card(Suit.DIAMONDS, Rank.SEVEN)),
                List.of(lastCard)));
        game.playAttack(seat(game, 0), attack);
        // Seat 2 throws in its only card, a second ten, and is left with nothing.
        game.playAttack(seat(game, 2), lastCard);
        game.defenderTakesCards(seat(game, 1));
        game.passTurn(seat(game, 0));
        game.passTurn(seat(game, 2));
        // No sleep precedes this update; the take resolves at once, as in the bito test above.
        game.update(System.currentTimeMillis());
        assertTrue(seat(game, 2).isOutOfGame());
        assertSame(seat(game, 0), game.getAttacker(), "the taker and the player who went out are skipped");
        assertSame(seat(game, 1), game.getDefender());
        assertTrue(game.canAttackWith(seat(game, 0), card(Suit.CLUBS, Rank.NINE)), "the game can go on");
    }

    @Test
    void aThrowingHumanPassesWhenTheTurnTimesOut() throws Exception {
        DurakCard attack = card(Suit.SPADES, Rank.TEN);
        DurakGame game = table(3, DurakGame.Mode.PODKIDNOY, 1, 2, List.of(
                List.of(card(Suit.CLUBS, Rank.SIX)),
                List.of(attack, card(Suit.DIAMONDS, Rank.NINE)),
                List.of(card(Suit.SPADES, Rank.ACE), card(Suit.CLUBS, Rank.EIGHT))));
        game.playAttack(seat(game, 1), attack);
        game.playDefense(seat(game, 2), card(Suit.SPADES, Rank.ACE), 0);
        game.passTurn(seat(game, 1));
        Field turnStart = DurakGame.class.getDeclaredField("turnStartTime");
        turnStart.setAccessible(true);
        // turnStartTime is private, so reflection moves it 61 000 ms into the past, beyond the
        // turn limit.
        turnStart.setLong(game, System.currentTimeMillis() - 61_000);
        Thread.sleep(1100);
        game.update(System.currentTimeMillis());
        game.update(System.currentTimeMillis());
        // Seat 0 never passed, so an empty table here means its pass was made for it when the turn
        // ran out.
        assertTrue(game.getTable().isEmpty(), "the human thrower passed when the turn timed out");
        assertSame(seat(game, 2), game.getAttacker());
    }

    @Test
    void aBotOpensWithItsLowestNonTrumpAfterItsDelay() {
        DurakCard low = card(Suit.CLUBS, Rank.SEVEN);
        // Seat 1 attacks holding the seven of hearts, which is trump, plus the king and seven of
        // clubs; the seven of clubs is picked over the trump of equal rank.
        DurakGame game = table(2, DurakGame.Mode.PODKIDNOY, 1, 0, List.of(
                List.of(card(Suit.SPADES, Rank.SIX)),
                List.of(card(Suit.HEARTS, Rank.SEVEN), card(Suit.CLUBS, Rank.KING), low)));
        // A timestamp a second in the past is still inside the bot's delay, while one a second
        // ahead is past it.
        game.update(System.currentTimeMillis() - 1000);
        assertTrue(game.getTable().isEmpty(), "the bot waits its delay");
        game.update(System.currentTimeMillis() + 1000);
        assertSame(low, game.getTable().get(0).attack);
    }
}
