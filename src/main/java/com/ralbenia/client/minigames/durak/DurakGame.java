/*
 * Runs a local game of Durak against bots, or mirrors one whose state is pushed in from an online
 * session. startNewGame builds and shuffles the deck, seats the local player at index 0 and bots
 * after it, deals six cards each and picks the first attacker. After that, UI or network code
 * calls the action methods (attack, defend, transfer, pass, take), and each call checks the
 * matching can-method first. A frame loop is expected to call update, which animates table cards,
 * ends bouts, applies the turn timeout and paces the bots. Events go to an optional listener while
 * cards move.
 */
package com.ralbenia.client.minigames.durak;

import com.ralbenia.client.minigames.net.OnlineGameManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_640;

/**
 * Holds all state for one match: seats, piles, the table and whose turn it is. Scores carry over
 * between games, and every other field is rebuilt by startNewGame.
 */
@Environment(EnvType.CLIENT)
public class DurakGame {
    /**
     * Rule variant for the match; only PEREVODNOY lets canTransferWith succeed, and the title is
     * the text shown for the variant.
     */
    @Environment(EnvType.CLIENT)
    public enum Mode {
        PODKIDNOY("Подкидной"),
        PEREVODNOY("Переводной");
        private final String title;
        Mode(String title) { this.title = title; }
        public String getTitle() { return title; }
    }

    /**
     * One attack slot on the table, with defense left null until beaten. The progress fields run
     * from 0 to 1; a new card sets its field to 0 and update raises it, while 1 means at rest.
     */
    @Environment(EnvType.CLIENT)
    public static class CardPair {
        public DurakCard attack;
        public DurakCard defense;
        public float animAttackProgress = 1.0f;
        public float animDefenseProgress = 1.0f;

        public CardPair(DurakCard attack, DurakCard defense) {
            this.attack = attack;
            this.defense = defense;
        }

        public boolean isBeaten() {
            return defense != null;
        }
    }

    /**
     * Callbacks are invoked synchronously from inside the game methods. For onDraw, index and
     * total count within one batch of drawn cards.
     */
    @Environment(EnvType.CLIENT)
    public interface GameEventListener {
        void onBito(List<DurakCard> discarded, List<CardPair> pairs);
        void onTake(DurakPlayer defender, List<DurakCard> taken, List<CardPair> pairs);
        void onDraw(DurakPlayer player, DurakCard card, int index, int total);
        void onDefenderDeclaredTake(DurakPlayer defender);
    }

    /**
     * Null means events are skipped. The constructor deals before any listener can be set, so that
     * first deal fires no onDraw events.
     */
    private GameEventListener eventListener;

    public void setEventListener(GameEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Mode and player count are both set by startNewGame, and playerCount is already clamped to
     * 2..4 when stored.
     */
    private Mode mode = Mode.PODKIDNOY;
    private int deckSize = 36; // standard Durak 36 cards
    private int playerCount = 2;

    /**
     * Seat order is turn order; attackerIndex and defenderIndex index into this list. The draw
     * pile is consumed from its end, so index 0 is drawn last.
     */
    private final List<DurakPlayer> players = new ArrayList<>();
    private final List<DurakCard> drawPile = new ArrayList<>();
    private final List<DurakCard> discardPile = new ArrayList<>();
    private final List<CardPair> table = new ArrayList<>();
    private DurakCard trumpCard;

    /**
     * The defender is normally the next active seat after the attacker, and both values are
     * recomputed after each bout.
     */
    private int attackerIndex = 0;
    private int defenderIndex = 1;
    private boolean gameOver = false;
    private String winnerMessage = "";

    /**
     * Only checkVictory increments these, when a game ends with one player left. startNewGame does
     * not reset them; resetScore does.
     */
    private int playerScore = 0;
    private int botScore = 0;

    /**
     * Start of the 60-second countdown read by getRemainingTurnSeconds. Almost every action resets
     * it.
     */
    private long turnStartTime = System.currentTimeMillis();
    private static final int MAX_TURN_SECONDS = 60;

    /**
     * lastBotActionTime spaces bot moves at least BOT_THINK_DELAY ms apart. lastTableActionTime
     * only changes when cards are played or a take is declared, and it drives the one-second pause
     * before a bito.
     */
    private long lastBotActionTime = 0;
    private long lastTableActionTime = System.currentTimeMillis();
    private static final long BOT_THINK_DELAY = 650;

    public DurakGame() {
        startNewGame(2, 36, Mode.PODKIDNOY);
    }

    /**
     * playersCount is clamped to 2..4, so 7 becomes 4 and 1 becomes 2. Piles, table and flags are
     * cleared before rebuilding, and scores are left as they are.
     */
    public void startNewGame(int playersCount, int deckCards, Mode gameMode) {
        this.playerCount = Math.max(2, Math.min(4, playersCount));
        this.deckSize = 36; // always use standard full deck
        this.mode = gameMode;
        this.players.clear();
        this.drawPile.clear();
        this.discardPile.clear();
        this.table.clear();
        this.gameOver = false;
        this.winnerMessage = "";

        // The deck is built and shuffled before players are seated. The trump is then read from
        // index 0 of the pile, the card drawn last.
        buildDeck();
        initPlayers();

        // pick trump card at the bottom
        this.trumpCard = this.drawPile.get(0);

        // deal 6 cards to each, in turn, one by one
        List<DurakCard> dealtCards = new ArrayList<>();
        // dealtPlayers and dealtCards run in parallel, so entry i of one matches entry i of the
        // other for the event loop below.
        List<DurakPlayer> dealtPlayers = new ArrayList<>();
        // Deals one card to each seat per round for six rounds, taking from the end of the pile.
        // With two players this deals 12 cards and leaves 24 in the pile.
        for (int round = 0; round < 6; round++) {
            for (DurakPlayer player : players) {
                if (!drawPile.isEmpty()) {
                    DurakCard c = drawPile.remove(drawPile.size() - 1);
                    player.getHand().add(c);
                    dealtCards.add(c);
                    dealtPlayers.add(player);
                }
            }
        }

        // sort each player's hand
        for (DurakPlayer player : players) {
            // Sorting needs the trump suit, so it can only run after the trump has been chosen.
            player.sortHand(this.trumpCard.getSuit());
        }

        // fire all deal events after dealing is complete
        if (eventListener != null) {
            // Indexes run over the whole deal, not per player. With two players that is i = 0..11
            // and total = 12, in dealing order.
            for (int i = 0; i < dealtCards.size(); i++) {
                eventListener.onDraw(dealtPlayers.get(i), dealtCards.get(i), i, dealtCards.size());
            }
        }

        // who goes first: player with lowest trump, or fallback
        determineFirstAttacker();
        // All three timers restart, so the first bot move and the turn countdown start from the
        // end of the deal.
        lastBotActionTime = System.currentTimeMillis();
        lastTableActionTime = System.currentTimeMillis();
        this.turnStartTime = System.currentTimeMillis();
    }

    /**
     * Adds one card for each suit in Suit.values() and each of the nine ranks from six to ace,
     * then shuffles the pile in place.
     */
    private void buildDeck() {
        List<DurakCard.Rank> ranks = List.of(
            DurakCard.Rank.SIX, DurakCard.Rank.SEVEN, DurakCard.Rank.EIGHT,
            DurakCard.Rank.NINE, DurakCard.Rank.TEN,
            DurakCard.Rank.JACK, DurakCard.Rank.QUEEN, DurakCard.Rank.KING, DurakCard.Rank.ACE
        );
        for (DurakCard.Suit suit : DurakCard.Suit.values()) {
            for (DurakCard.Rank rank : ranks) {
                drawPile.add(new DurakCard(suit, rank));
            }
        }
        Collections.shuffle(drawPile);
    }

    /**
     * Seats the local player at index 0 and bots at 1..playerCount-1. A random UUID is used when
     * no local entity exists.
     */
    private void initPlayers() {
        class_310 mc = class_310.method_1551();
        String selfName = mc.method_1548() != null ? mc.method_1548().method_1676() : "Player";

        UUID selfUuid = mc.field_1724 != null ? mc.field_1724.method_5667() : UUID.randomUUID();

        // local player index 0
        players.add(new DurakPlayer(selfName, selfUuid, true, 0));

        // get bots names and UUIDs from online players
        List<String> botNames = new ArrayList<>(List.of("Crafter", "Steve", "Notch", "Jeb_"));
        // Default bot names and UUIDs, in seat order. Other entries from the online player list
        // may replace them, in list order.
        List<UUID> botUuids = new ArrayList<>(List.of(
            UUID.fromString("00000000-0000-4000-8000-000000000001"), // Crafter
            UUID.fromString("853c80ef-3c37-49fd-aa49-938b674adae6"), // Steve
            UUID.fromString("069a79f4-44e9-4726-a5be-fca90e38aaf5"), // Notch
            UUID.fromString("853c80ef-3c37-49fd-aa49-938b674adae7")  // Jeb_
        ));

        if (mc.method_1562() != null) {
            Collection<class_640> list = mc.method_1562().method_2880();
            int bIdx = 0;
            for (class_640 entry : list) {
                // Skips list entries without a profile. Entries whose name matches the local
                // player, ignoring case, are not used as bots.
                if (entry.method_2966() == null) continue;
                String pName = entry.method_2966().name();
                // bIdx stops at the four default slots, so at most four online names replace
                // defaults.
                if (!pName.equalsIgnoreCase(selfName) && bIdx < botNames.size()) {
                    botNames.set(bIdx, pName);
                    botUuids.set(bIdx, entry.method_2966().id());
                    bIdx++;
                }
            }
        }

        // Bot i takes slot i-1. With three players, seats 1 and 2 use slots 0 and 1.
        for (int i = 1; i < playerCount; i++) {
            String bName = botNames.get(i - 1);
            UUID bUuid = botUuids.get(i - 1);
            players.add(new DurakPlayer(bName, bUuid, false, i));
        }
    }

    /**
     * Picks the seat holding the lowest trump. If nobody holds one, bestPlayer stays 0 and the
     * local player attacks first.
     */
    private void determineFirstAttacker() {
        // lowest trump rule
        int bestPlayer = 0;
        int lowestTrumpValue = Integer.MAX_VALUE;

        for (int i = 0; i < players.size(); i++) {
            for (DurakCard c : players.get(i).getHand()) {
                if (c.getSuit() == trumpCard.getSuit() && c.getRank().getValue() < lowestTrumpValue) {
                    lowestTrumpValue = c.getRank().getValue();
                    bestPlayer = i;
                }
            }
        }
        this.attackerIndex = bestPlayer;
        this.defenderIndex = getNextActivePlayer(attackerIndex);
    }

    /**
     * Scans seats in order, starting after fromIndex and wrapping. The last seat checked is
     * fromIndex itself, so with 3 seats and fromIndex 2 it checks 0, 1, 2. If none of them is
     * active it returns fromIndex.
     */
    private int getNextActivePlayer(int fromIndex) {
        int next = (fromIndex + 1) % players.size();
        for (int i = 0; i < players.size(); i++) {
            if (!players.get(next).isOutOfGame()) return next;
            next = (next + 1) % players.size();
        }
        return fromIndex; // no other active player
    }

    // Action logic
    public boolean canAttackWith(DurakPlayer player, DurakCard card) {
        // Players who are out, and the defender, can never attack. The card is not checked against
        // the player's hand here.
        if (gameOver || player.isOutOfGame()) return false;
        if (player == getDefender()) return false;
        DurakPlayer defender = getDefender();
        if (defender == null) return false;

        // cap check
        int unbeatCount = (int) table.stream().filter(p -> !p.isBeaten()).count();
        // Caps the bout at six pairs, and the unbeaten cards at the defender's hand size. A
        // defender holding 2 cards while 2 are unbeaten blocks any further card.
        if (table.size() >= 6 || unbeatCount >= defender.getHand().size()) {
            return false;
        }

        // first card of turn: must be the designated attacker
        if (table.isEmpty()) {
            // The opening card may be any card, but only the designated attacker may play it.
            return player == getAttacker();
        }

        // later cards must match any rank on table
        for (CardPair pair : table) {
            // Later cards may match the rank of any card on the table, whether an attack or a
            // defense.
            if (pair.attack.getRank() == card.getRank()) return true;
            if (pair.defense != null && pair.defense.getRank() == card.getRank()) return true;
        }
        return false;
    }

    /**
     * Moves the card from hand to a new unbeaten pair whose slide-in animation starts at 0.
     */
    public boolean playAttack(DurakPlayer player, DurakCard card) {
        if (!canAttackWith(player, card)) return false;
        player.getHand().remove(card);
        CardPair pair = new CardPair(card, null);
        pair.animAttackProgress = 0.0f;
        table.add(pair);

        // re-allow others to pass if new card dropped to table
        for (DurakPlayer p : players) {
            // A new card lets every non-defender throw in again, including seats that had passed,
            // so the bout cannot end as a bito before they respond.
            if (p != getDefender()) {
                p.setPassed(false);
            }
        }
        lastBotActionTime = System.currentTimeMillis();
        lastTableActionTime = System.currentTimeMillis();
        this.turnStartTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Only an unbeaten pair within range can be covered; whether the card beats it is decided by
     * canBeat with the trump suit. The defender's ownership of the card is not checked here.
     */
    public boolean canDefendWith(DurakCard card, int pairIndex) {
        if (gameOver || pairIndex < 0 || pairIndex >= table.size()) return false;
        CardPair pair = table.get(pairIndex);
        if (pair.defense != null) return false;
        return card.canBeat(pair.attack, trumpCard.getSuit());
    }

    public boolean playDefense(DurakPlayer defender, DurakCard card, int pairIndex) {
        if (defender != getDefender()) return false;
        if (!canDefendWith(card, pairIndex)) return false;
        defender.getHand().remove(card);
        CardPair pair = table.get(pairIndex);
        pair.defense = card;
        pair.animDefenseProgress = 0.0f;
        lastBotActionTime = System.currentTimeMillis();
        lastTableActionTime = System.currentTimeMillis();
        this.turnStartTime = System.currentTimeMillis();
        return true;
    }

    /**
     * A transfer is allowed only in PEREVODNOY mode, for the current defender, with a non-empty
     * table and no pair beaten yet.
     */
    public boolean canTransferWith(DurakPlayer defender, DurakCard card) {
        if (mode != Mode.PEREVODNOY || defender != getDefender() || table.isEmpty()) return false;
        // cannot transfer once any card is beaten

        for (CardPair pair : table) {
            if (pair.isBeaten()) return false;
        }

        // first card determines target rank
        DurakCard.Rank targetRank = table.get(0).attack.getRank();
        if (card.getRank() != targetRank) return false;

        // check next player has enough cards to cover
        int nextDef = getNextActivePlayer(defenderIndex);
        if (nextDef == defenderIndex) return false; // no other player to transfer to

        DurakPlayer nextDefender = players.get(nextDef);
        // The table count includes the card being transferred. With 2 cards on the table, the next
        // defender must hold at least 3.
        int requiredCards = table.size() + 1; // already on table + this card
        return nextDefender.getHand().size() >= requiredCards;
    }

    /**
     * The transferring defender becomes the attacker, and the next active seat after it defends.
     * Every passed flag is cleared, the new defender's included.
     */
    public boolean playTransfer(DurakPlayer defender, DurakCard card) {
        if (!canTransferWith(defender, card)) return false;
        defender.getHand().remove(card);
        CardPair pair = new CardPair(card, null);
        pair.animAttackProgress = 0.0f;
        table.add(pair);

        // switch roles: next player is new defender, and transferring player is new main attacker
        this.attackerIndex = this.defenderIndex;
        this.defenderIndex = getNextActivePlayer(this.defenderIndex);

        // give new player a chance to toss a similar card
        for (DurakPlayer p : players) {
            p.setPassed(false);
        }
        lastBotActionTime = System.currentTimeMillis();
        lastTableActionTime = System.currentTimeMillis();
        this.turnStartTime = System.currentTimeMillis();
        return true;
    }

    /**
     * The defender cannot pass. Passing resets the turn timer but not lastTableActionTime, so a
     * pass does not delay the one-second bito pause.
     */
    public void passTurn(DurakPlayer attacker) {
        if (attacker == getDefender()) return;
        attacker.setPassed(true);
        lastBotActionTime = System.currentTimeMillis();
        this.turnStartTime = System.currentTimeMillis();
    }

    /**
     * Only marks the take; checkRoundEnd moves the cards once every attacker has passed, so
     * attackers can still throw in meanwhile. The listener hears only the first declaration of a
     * bout.
     */
    public void defenderTakesCards(DurakPlayer defender) {
        if (defender != getDefender() || table.isEmpty()) return;
        boolean firstDecl = !defender.isTookCards();
        defender.setTookCards(true);
        lastBotActionTime = System.currentTimeMillis();
        lastTableActionTime = System.currentTimeMillis();
        this.turnStartTime = System.currentTimeMillis();
        if (firstDecl && eventListener != null) {
            eventListener.onDefenderDeclaredTake(defender);
        }
    }

    /**
     * Call once per frame with the current time. Animation steps by 0.12 per call, so a card
     * placed at 0 reaches 1 on the ninth call (0.96 after eight). Animation keeps running after
     * game over; the rules stop.
     */
    public void update(long now) {
        // animate
        for (CardPair pair : table) {
            if (pair.animAttackProgress < 1.0f) {
                pair.animAttackProgress = Math.min(1.0f, pair.animAttackProgress + 0.12f);
            }
            if (pair.animDefenseProgress < 1.0f) {
                pair.animDefenseProgress = Math.min(1.0f, pair.animDefenseProgress + 0.12f);
            }
        }

        // After a game ends, only the animation keeps running.
        if (gameOver) return;

        checkRoundEnd();

        // checkRoundEnd can end the game through checkVictory, so this is checked a second time.
        if (gameOver) return;

        // The timeout applies only offline and only to human players: the defender takes, the
        // attacker or a thrower passes. It resets turnStartTime so it fires once per 60 s.
        if (!OnlineGameManager.isOnlineMode() && getRemainingTurnSeconds() <= 0) {
            DurakPlayer def = getDefender();
            DurakPlayer atk = getAttacker();

            // A human defender times out only when cards are on the table; the timeout makes them
            // take.
            if (def != null && def.isHuman() && !table.isEmpty()) {
                defenderTakesCards(def);
            } else if (atk != null && atk.isHuman()) {
                passTurn(atk);
            } else {
                // Neither the defender nor the attacker triggered the timeout, so every human is
                // passed. passTurn ignores the defender, so only throwers are affected.
                for (DurakPlayer p : players) {
                    if (p.isHuman()) passTurn(p);
                }
            }
            // Resetting here stops the timeout from firing again on the next frame.
            this.turnStartTime = now;
        }

        // bot action
        if (now - lastBotActionTime >= BOT_THINK_DELAY) {
            runBotAI();
            lastBotActionTime = now;
        }
    }

    /**
     * Ends a bout in one of two ways. A bito happens when every pair is beaten and every active
     * non-defender has passed. A take happens when the defender has declared a take and everyone
     * has passed. Only the bito waits one second after the last table action.
     */
    private void checkRoundEnd() {
        if (table.isEmpty()) return;
        DurakPlayer defender = getDefender();
        if (defender == null) return;

        boolean allDefended = true;
        for (CardPair pair : table) {
            if (!pair.isBeaten()) {
                allDefended = false;
                break;
            }
        }

        // All active attacking players (except defender) must be marked passed
        boolean allAttackersPassed = true;
        for (DurakPlayer p : players) {
            if (p == defender) continue;
            if (p.isOutOfGame()) continue;
            if (!p.isPassed()) {
                allAttackersPassed = false;
                break;
            }
        }

        // bito: beaten successfully
        if (allDefended && allAttackersPassed) {
            // Delay discard and replenishment by 1 second after the last table action
            if (System.currentTimeMillis() - lastTableActionTime < 1000) {
                return;
            }
            List<DurakCard> discarded = new ArrayList<>();
            // The snapshot is taken before the table is cleared, so the listener still sees the
            // pairs.
            List<CardPair> snapshot = new ArrayList<>(table);
            for (CardPair pair : table) {
                discardPile.add(pair.attack);
                discarded.add(pair.attack);
                if (pair.defense != null) {
                    discardPile.add(pair.defense);
                    discarded.add(pair.defense);
                }
            }
            if (eventListener != null) {
                eventListener.onBito(discarded, snapshot);
            }
            table.clear();
            // Cards are dealt before the roles rotate, so drawing starts with the attacker of the
            // finished bout. Players left without cards are marked out before the roles rotate.
            // The defender who beat it then attacks, or the next active player if it went out.
            replenishCards();
            // checkVictory marks empty-handed players out once the pile is empty. It has to run
            // before the roles rotate, so the rotation skips those players.
            checkVictory();
            // Example with three seats: attacker 0 and defender 1 finish a bito. Seat 1 then
            // attacks and seat 2 defends; if seat 1 went out, seat 2 attacks.
            attackerIndex = players.get(defenderIndex).isOutOfGame() ? getNextActivePlayer(defenderIndex) : defenderIndex;
            defenderIndex = getNextActivePlayer(attackerIndex);
            resetTurnFlags();
            this.turnStartTime = System.currentTimeMillis();
            return;
        }

        // take: defender took cards
        if (defender.isTookCards() && allAttackersPassed) {
            List<DurakCard> taken = new ArrayList<>();
            List<CardPair> snapshot = new ArrayList<>(table);
            for (CardPair pair : table) {
                defender.getHand().add(pair.attack);
                taken.add(pair.attack);
                if (pair.defense != null) {
                    defender.getHand().add(pair.defense);
                    taken.add(pair.defense);
                }
            }
            defender.sortHand(trumpCard.getSuit());
            if (eventListener != null) {
                eventListener.onTake(defender, taken, snapshot);
            }
            table.clear();
            replenishCards();
            checkVictory();
            // the defender who took skips the next attack
            attackerIndex = getNextActivePlayer(defenderIndex);
            defenderIndex = getNextActivePlayer(attackerIndex);
            resetTurnFlags();
            this.turnStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Tops each active player up to six cards, going round the seats from the current attacker and
     * taking from the end of the pile. Players whose hand is already six or more draw nothing.
     */
    private void replenishCards() {
        // replenish in seat order starting from the attacker
        int cur = attackerIndex;
        for (int i = 0; i < players.size(); i++) {
            DurakPlayer p = players.get(cur);
            if (!p.isOutOfGame()) {
                List<DurakCard> drawnForPlayer = new ArrayList<>();
                while (p.getHand().size() < 6 && !drawPile.isEmpty()) {
                    DurakCard c = drawPile.remove(drawPile.size() - 1);
                    p.getHand().add(c);
                    drawnForPlayer.add(c);
                }
                p.sortHand(trumpCard.getSuit());
                if (eventListener != null) {
                    // Indexes run per player here: d counts within the cards this player just
                    // drew, unlike the deal in startNewGame.
                    for (int d = 0; d < drawnForPlayer.size(); d++) {
                        eventListener.onDraw(p, drawnForPlayer.get(d), d, drawnForPlayer.size());
                    }
                }
            }
            cur = (cur + 1) % players.size();
        }
    }

    /**
     * Runs at the start of each bout; every pass and take declaration from the previous bout is
     * dropped.
     */
    private void resetTurnFlags() {
        for (DurakPlayer p : players) {
            p.setPassed(false);
            p.setTookCards(false);
        }
    }

    /**
     * Does nothing while the pile still has cards. Once it is empty, players with empty hands are
     * marked out. One player left is the loser, and zero left is a draw with no score change. A
     * human loser adds to botScore; a bot loser adds to playerScore.
     */
    private void checkVictory() {
        if (!drawPile.isEmpty()) return;
        int activeCount = 0;
        DurakPlayer lastActive = null;
        for (DurakPlayer p : players) {
            if (p.getHand().isEmpty() && !p.isOutOfGame()) {
                p.setOutOfGame(true);
            }
            if (!p.isOutOfGame()) {
                activeCount++;
                lastActive = p;
            }
        }
        if (activeCount <= 1) {
            gameOver = true;
            if (lastActive != null) {
                winnerMessage = "Дурак партии: " + lastActive.getName();
                if (lastActive.isHuman()) {
                    botScore++;
                } else {
                    playerScore++;
                }
            } else {
                winnerMessage = "Ничья! Карты закончились.";
            }
        }
    }

    // --- BOT AI ---
    private void runBotAI() {
        // Skip local bot brain if playing online
        if (OnlineGameManager.isOnlineMode()) return;
        DurakPlayer defender = getDefender();
        if (defender == null) return;

        if (!defender.isHuman() && !defender.isTookCards()) {
            // also try to transfer in perevodnoy mode
            if (mode == Mode.PEREVODNOY) {
                for (DurakCard c : defender.getHand()) {
                    // Trumps are never spent on a transfer.
                    if (canTransferWith(defender, c) && c.getSuit() != trumpCard.getSuit()) {
                        playTransfer(defender, c);
                        return;
                    }
                }
            }

            // beat everything on table
            boolean canBeatAll = true;
            // Covers only the first unbeaten pair it can beat, then returns. The next pair waits
            // for a later call.
            for (int i = 0; i < table.size(); i++) {
                CardPair pair = table.get(i);
                if (!pair.isBeaten()) {
                    DurakCard bestCard = findBestDefenseCard(defender, pair.attack);
                    if (bestCard != null) {
                        playDefense(defender, bestCard, i);
                        return;
                    } else {
                        canBeatAll = false;
                    }
                }
            }

            // cannot beat, take cards
            if (!canBeatAll && !table.isEmpty()) {
                defenderTakesCards(defender);
                return;
            }
        }

        // wait briefly after the table has been fully beaten
        boolean allCardsDefended = !table.isEmpty();
        for (CardPair pair : table) {
            if (!pair.isBeaten()) {
                allCardsDefended = false;
                break;
            }
        }
        if (allCardsDefended && System.currentTimeMillis() - lastTableActionTime < 1000) {
            return;
        }

        // attackers throw in cards or pass
        DurakPlayer attacker = getAttacker();
        if (attacker != null && !attacker.isHuman() && !attacker.isPassed()) {
            if (!table.isEmpty()) {
                // toss
                DurakCard tossCard = findBestTossCard(attacker);
                // canAttackWith can still refuse a matching card because of the six-card or
                // hand-size cap; the bot passes then.
                if (tossCard != null && canAttackWith(attacker, tossCard)) {
                    playAttack(attacker, tossCard);
                    return;
                } else {
                    passTurn(attacker);
                    return;
                }
            } else {
                // first toss of turn
                DurakCard lowestCard = findLowestAttackCard(attacker);
                if (lowestCard != null) {
                    playAttack(attacker, lowestCard);
                    return;
                }
            }
        }

        // other attackers act
        for (DurakPlayer p : players) {
            if (!p.isHuman() && p != defender && p != attacker && !p.isPassed()) {
                if (!table.isEmpty()) {
                    DurakCard toss = findBestTossCard(p);
                    if (toss != null && canAttackWith(p, toss)) {
                        playAttack(p, toss);
                        return;
                    } else {
                        passTurn(p);
                    }
                }
            }
        }
    }

    /**
     * Prefers the lowest non-trump that beats the attack. A trump is used only when the pile has
     * under six cards or the trump ranks jack or lower. Example: with only a trump queen able to
     * beat and ten cards in the pile, this returns null, so the bot takes.
     */
    private DurakCard findBestDefenseCard(DurakPlayer defender, DurakCard attack) {
        DurakCard bestNonTrump = null;
        DurakCard bestTrump = null;
        for (DurakCard c : defender.getHand()) {
            if (c.canBeat(attack, trumpCard.getSuit())) {
                if (c.getSuit() != trumpCard.getSuit()) {
                    if (bestNonTrump == null || c.getRank().getValue() < bestNonTrump.getRank().getValue()) {
                        bestNonTrump = c;
                    }
                } else {
                    if (bestTrump == null || c.getRank().getValue() < bestTrump.getRank().getValue()) {
                        bestTrump = c;
                    }
                }
            }
        }
        if (bestNonTrump != null) return bestNonTrump;
        // spend a trump only when the deck is low or the trump is no higher than a jack
        if (bestTrump != null && (drawPile.size() < 6 || bestTrump.getRank().getValue() <= DurakCard.Rank.JACK.getValue())) {
            return bestTrump;
        }
        return null;
    }

    /**
     * The lowest non-trump is preferred. If the hand is empty this returns null and the attacker
     * bot does nothing this call.
     */
    private DurakCard findLowestAttackCard(DurakPlayer attacker) {
        DurakCard lowestNonTrump = null;
        DurakCard lowestTrump = null;
        for (DurakCard c : attacker.getHand()) {
            if (c.getSuit() != trumpCard.getSuit()) {
                if (lowestNonTrump == null || c.getRank().getValue() < lowestNonTrump.getRank().getValue()) {
                    lowestNonTrump = c;
                }
            } else {
                if (lowestTrump == null || c.getRank().getValue() < lowestTrump.getRank().getValue()) {
                    lowestTrump = c;
                }
            }
        }
        return lowestNonTrump != null ? lowestNonTrump : lowestTrump;
    }

    /**
     * Returns the first non-trump in hand order whose rank appears on the table. Trumps are never
     * thrown in.
     */
    private DurakCard findBestTossCard(DurakPlayer player) {
        for (DurakCard c : player.getHand()) {
            if (c.getSuit() != trumpCard.getSuit()) {
                // if non-trump rank exists on table, throw it
                for (CardPair p : table) {
                    if (p.attack.getRank() == c.getRank() || (p.defense != null && p.defense.getRank() == c.getRank())) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    // Getters
    public DurakPlayer getAttacker() { return players.isEmpty() ? null : players.get(attackerIndex); }
    public DurakPlayer getDefender() { return players.isEmpty() ? null : players.get(defenderIndex); }
    public DurakPlayer getLocalPlayer() { return players.isEmpty() ? null : players.get(0); }
    /**
     * These return the live lists, not copies, so changes made by callers change the game.
     */
    public List<DurakPlayer> getPlayers() { return players; }
    public List<CardPair> getTable() { return table; }
    public List<DurakCard> getDrawPile() { return drawPile; }
    public List<DurakCard> getDiscardPile() { return discardPile; }
    public DurakCard getTrumpCard() { return trumpCard; }
    public Mode getMode() { return mode; }
    public int getDeckSize() { return deckSize; }
    public int getPlayerCount() { return playerCount; }
    public boolean isGameOver() { return gameOver; }
    public String getWinnerMessage() { return winnerMessage; }
    public int getPlayerScore() { return playerScore; }
    public int getBotScore() { return botScore; }
    public void resetScore() { playerScore = 0; botScore = 0; }

    /**
     * Whole seconds are truncated. After 0.9 s elapsed this gives 60; after 61.5 s it gives 0.
     */
    public int getRemainingTurnSeconds() {
        if (gameOver) return 0;
        long elapsed = (System.currentTimeMillis() - turnStartTime) / 1000;
        return (int) Math.max(0, MAX_TURN_SECONDS - elapsed);
    }

    /**
     * Fraction of the turn left, clamped to 0..1. For example, 45 seconds left gives 0.75.
     */
    public float getTurnProgress() {
        if (gameOver) return 0.0f;
        return Math.max(0.0f, Math.min(1.0f, getRemainingTurnSeconds() / (float)MAX_TURN_SECONDS));
    }

    // ---- Online mutators ----
    public void setTrumpCard(DurakCard card) { this.trumpCard = card; }

    /**
     * Only the pile's size is used from this. Each entry is the trump card, or a hearts six when
     * no trump is set.
     */
    public void setOnlineDeckCount(int count) {
        drawPile.clear();
        for (int i = 0; i < count; i++) {
            drawPile.add(trumpCard != null ? trumpCard : new DurakCard(DurakCard.Suit.HEARTS, DurakCard.Rank.SIX));
        }
    }

    /**
     * Restarts the turn countdown from now.
     */
    public void restartTurn() { this.turnStartTime = System.currentTimeMillis(); }

    /**
     * Sets the end state directly, without checkVictory and without touching either score.
     */
    public void setOnlineGameOver(boolean over, String message) {
        this.gameOver = over;
        this.winnerMessage = message;
    }

    /**
     * These setters overwrite the seat roles without checking them against players.
     */
    public void setAttackerIndex(int idx) { this.attackerIndex = idx; }
    public void setDefenderIndex(int idx) { this.defenderIndex = idx; }
    public long getLastTableActionTime() { return lastTableActionTime; }
}
