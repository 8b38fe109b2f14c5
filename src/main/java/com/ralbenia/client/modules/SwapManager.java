/*
 * A tick-driven state machine that uses a wind charge or ender pearl from the hands, hotbar or
 * main inventory, then restores the player's previous hotbar selection. queueWindCharge and
 * queuePearl either start an action at once or enqueue it. tick, called with the client, advances
 * the running action one phase per change of the player's field_6012, and starts the next queued
 * action once idle and ItemSwap is not swapping. All state is static and shared. reset returns
 * every per-action field to idle and is the only way a running action ends, reached through
 * finishAction or abortAndRevert.
 */
package com.ralbenia.client.modules;

import com.ralbenia.client.mixin.InteractionManagerAccessor;
import com.ralbenia.client.utils.NotifManager;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2848;
import net.minecraft.class_2868;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class SwapManager {

    /**
     * Selects which item startAction looks for: WIND_CHARGE uses class_1802.field_49098, PEARL
     * uses class_1802.field_8634.
     */
    @Environment(EnvType.CLIENT)
    public enum ActionType {
        WIND_CHARGE,
        PEARL
    }

    /**
     * A pending request in the queue. The shown callers always pass -1 for index, so only type
     * affects behaviour.
     */
    @Environment(EnvType.CLIENT)
    public static class QueuedAction {
        final ActionType type;
        final int index;

        public QueuedAction(ActionType type, int index) {
            this.type = type;
            this.index = index;
        }
    }

    /**
     * The hotbar path uses only HOTBAR_SWAP_BACK. The inventory path moves INV_PREPARE,
     * INV_SWAP_TO_HAND, INV_USE_ITEM, INV_SWAP_BACK, but skips INV_PREPARE and INV_SWAP_TO_HAND
     * when the player was not sprinting at start.
     */
    @Environment(EnvType.CLIENT)
    private enum Phase { 
        IDLE, HOTBAR_SWAP_BACK, INV_PREPARE, INV_SWAP_TO_HAND, INV_USE_ITEM, INV_SWAP_BACK 
    }

    private static Phase phase = Phase.IDLE;
    private static final Deque<QueuedAction> queue = new ArrayDeque<>();

    /**
     * Index into field_7498's slots, 9 to 35, of the inventory stack being swapped into the
     * hotbar. It is -1 when no inventory swap is set up.
     */
    private static int targetScreenSlot = -1;
    private static int originalSelectedSlot = -1;
    /**
     * Hotbar index that tick re-selects and re-syncs on every call while it is not -1. This stops
     * the selection drifting mid-action.
     */
    private static int lockedSlot = -1;
    
    /**
     * Last seen value of the player's field_6012. Phases advance only when it changes, so several
     * tick calls with the same value run at most one phase.
     */
    private static int lastPlayerAge = -1;
    private static int waitTicks = 0;
    /**
     * Counts phase steps of the current action. handlePhaseTick aborts once it passes 15.
     */
    private static int ticksInAction = 0;
    /**
     * True only between the swap into the hotbar and the swap back. abortAndRevert uses it to
     * decide whether the inventory swap must be undone.
     */
    private static boolean swappedToHand = false;
    
    private static QueuedAction currentAction = null;

    public static boolean isBusy() {
        return phase != Phase.IDLE || !queue.isEmpty();
    }

    public static boolean isSwapping() {
        return phase != Phase.IDLE;
    }

    /**
     * True for all four inventory phases, whether or not the prepare step actually ran.
     */
    public static boolean isSprintLocked() {
        return phase == Phase.INV_PREPARE || phase == Phase.INV_SWAP_TO_HAND || 
               phase == Phase.INV_USE_ITEM || phase == Phase.INV_SWAP_BACK;
    }

    public static boolean isMovementLocked() {
        return false;
    }

    public static boolean isLocked() {
        return lockedSlot != -1;
    }

    public static int getLockedSlot() {
        return lockedSlot;
    }

    /**
     * At most five entries may wait, and no two of the same type. A duplicate is checked only
     * against the queue, so pressing again while a wind charge is running still enqueues one more.
     * With nothing running or waiting, the action starts in this call.
     */
    public static void queueWindCharge() {
        if (queue.size() >= 5) return;
        for (QueuedAction q : queue) { if (q.type == ActionType.WIND_CHARGE) return; }
        QueuedAction action = new QueuedAction(ActionType.WIND_CHARGE, -1);
        class_310 mc = class_310.method_1551();
        if (phase == Phase.IDLE && queue.isEmpty() && mc != null && mc.field_1724 != null && !ItemSwap.isSwapping()) {
            startAction(mc, action);
        } else queue.add(action);
    }

    public static void queuePearl() {
        if (queue.size() >= 5) return;
        for (QueuedAction q : queue) { if (q.type == ActionType.PEARL) return; }
        QueuedAction action = new QueuedAction(ActionType.PEARL, -1);
        class_310 mc = class_310.method_1551();
        if (phase == Phase.IDLE && queue.isEmpty() && mc != null && mc.field_1724 != null && !ItemSwap.isSwapping()) {
            startAction(mc, action);
        } else queue.add(action);
    }

    /**
     * Any missing client part clears the running action. The queue is kept, so pending requests
     * resume once the player is back.
     */
    public static void tick(class_310 mc) {
        if (mc == null || mc.field_1724 == null || mc.field_1687 == null || mc.field_1761 == null) {
            reset();
            return;
        }

        // Keep the locked hotbar slot selected and synced while an action holds it
        if (lockedSlot != -1) {
            if (mc.field_1724.method_31548().method_67532() != lockedSlot) {
                mc.field_1724.method_31548().method_61496(lockedSlot);
            }
            if (mc.field_1761 instanceof InteractionManagerAccessor imA) {
                imA.lexora$syncSelectedSlot();
            }
        }

        // Returning right after a phase step means that when an action finishes, the next queued
        // one starts on a later call rather than in the same one.
        int currentAge = mc.field_1724.field_6012;
        if (currentAge != lastPlayerAge) {
            lastPlayerAge = currentAge;
            if (phase != Phase.IDLE) {
                handlePhaseTick(mc);
                return; 
            }
        }

        if (phase != Phase.IDLE) return;

        // Queued actions wait while ItemSwap is mid-swap, so the two managers never change slots
        // at the same time.
        if (!ItemSwap.isSwapping()) {
            if (!queue.isEmpty()) {
                QueuedAction next = queue.poll();
                if (next != null) startAction(mc, next);
            }
        }
    }

    /**
     * Advances one phase per call. Each phase sets the next one, so a full inventory action takes
     * several age changes to complete.
     */
    private static void handlePhaseTick(class_310 mc) {
        if (phase == Phase.IDLE) return;
        ticksInAction++;

        if (ticksInAction > 15) {
            abortAndRevert(mc);
            return;
        }

        // Any open screen (field_1755 non-null) aborts the action, because the slot clicks below
        // go through field_7498 and its syncId.
        if (mc.field_1755 != null) {
            abortAndRevert(mc);
            return;
        }

        if (waitTicks > 0) { waitTicks--; return; }

        // Read fresh on every step rather than stored, so each click carries the handler's current
        // syncId.
        int syncId = mc.field_1724.field_7498.field_7763;

        switch (phase) {
            case HOTBAR_SWAP_BACK:
                // Restores the hotbar index saved at start and syncs it through the accessor when
                // available, otherwise by sending class_2868. If the player already changed back,
                // nothing is sent.
                if (originalSelectedSlot != -1 && mc.field_1724.method_31548().method_67532() != originalSelectedSlot) {
                    mc.field_1724.method_31548().method_61496(originalSelectedSlot);
                    if (mc.field_1761 instanceof InteractionManagerAccessor imA) {
                        imA.lexora$syncSelectedSlot();
                    } else if (mc.method_1562() != null) {
                        mc.method_1562().method_52787(new class_2868(originalSelectedSlot));
                    }
                }
                finishAction();
                break;

            // Sprinting is checked again here, and if needed stopped with a class_2848 packet. The
            // swap itself waits for the next step.
            case INV_PREPARE:
                if (mc.field_1724.method_5624()) {
                    mc.field_1724.method_5728(false);
                    if (mc.method_1562() != null) {
                        mc.method_1562().method_52787(new class_2848(mc.field_1724, class_2848.class_2849.field_12985));
                    }
                }
                phase = Phase.INV_SWAP_TO_HAND;
                break;

            case INV_SWAP_TO_HAND:
                // The field_7791 click exchanges the inventory slot with hotbar index
                // originalSelectedSlot. Running the same call in INV_SWAP_BACK exchanges them
                // back. Example: inventory slot 20 and hotbar 3 trade stacks, then trade again.
                mc.field_1761.method_2906(syncId, targetScreenSlot, originalSelectedSlot, class_1713.field_7791, mc.field_1724);
                swappedToHand = true;
                phase = Phase.INV_USE_ITEM;
                break;

            case INV_USE_ITEM:
            {
                // The item now sits in the selected slot, which lockedSlot keeps at
                // originalSelectedSlot, so it is used from the main hand.
                mc.field_1761.method_2919(mc.field_1724, class_1268.field_5808);
                mc.field_1724.method_6104(class_1268.field_5808);
                phase = Phase.INV_SWAP_BACK;
                break;
            }

            case INV_SWAP_BACK:
                mc.field_1761.method_2906(syncId, targetScreenSlot, originalSelectedSlot, class_1713.field_7791, mc.field_1724);
                swappedToHand = false;
                // method_7346 runs only after the stacks are back in place, then the action ends.
                mc.field_1724.method_7346();
                finishAction();
                break;

            default:
                finishAction();
                break;
        }
    }

    /**
     * Unknown types fall through without changing phase, so the manager stays idle.
     */
    private static void startAction(class_310 mc, QueuedAction action) {
        if (action.type == ActionType.WIND_CHARGE) startWindCharge(mc);
        else if (action.type == ActionType.PEARL) startPearl(mc);
    }

    /**
     * Looks for a wind charge in this order: cooldown check, main hand, off hand, hotbar 0 to 8,
     * inventory slots 9 to 35, and the first match wins. Hand uses, and a match on the already
     * selected hotbar slot, return without setting a phase, so nothing needs restoring.
     */
    private static void startWindCharge(class_310 mc) {
        if (FtHelper.isItemOnCooldown(mc, class_1802.field_49098)) {
            NotifManager.show("Кулдаун", "Заряд ветра на перезарядке!", NotifManager.NotifType.WARNING);
            return;
        }

        class_1799 mainHand = mc.field_1724.method_6047();
        if (mainHand != null && mainHand.method_31574(class_1802.field_49098)) {
            mc.field_1761.method_2919(mc.field_1724, class_1268.field_5808);
            mc.field_1724.method_6104(class_1268.field_5808);
            return;
        }
        class_1799 offHand = mc.field_1724.method_6079();
        if (offHand != null && offHand.method_31574(class_1802.field_49098)) {
            mc.field_1761.method_2919(mc.field_1724, class_1268.field_5810);
            mc.field_1724.method_6104(class_1268.field_5810);
            return;
        }

        int hotbarSlot = -1;
        for (int i = 0; i < 9; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack != null && stack.method_31574(class_1802.field_49098)) {
                hotbarSlot = i;
                break;
            }
        }

        // Selects the slot, uses the item right away in this call, and leaves HOTBAR_SWAP_BACK to
        // restore the selection on the next age change. Example: selected 2, charge at 6, so
        // lockedSlot becomes 6, the item is used, then selection returns to 2.
        if (hotbarSlot != -1) {
            if (hotbarSlot == mc.field_1724.method_31548().method_67532()) {
                mc.field_1761.method_2919(mc.field_1724, class_1268.field_5808);
                mc.field_1724.method_6104(class_1268.field_5808);
                return;
            }

            originalSelectedSlot = mc.field_1724.method_31548().method_67532();
            lockedSlot = hotbarSlot;
            currentAction = new QueuedAction(ActionType.WIND_CHARGE, -1);
            ticksInAction = 0;
            swappedToHand = false;
            waitTicks = 0;

            mc.field_1724.method_31548().method_61496(hotbarSlot);
            if (mc.field_1761 instanceof InteractionManagerAccessor imA) {
                imA.lexora$syncSelectedSlot();
            } else if (mc.method_1562() != null) {
                mc.method_1562().method_52787(new class_2868(hotbarSlot));
            }

            mc.field_1761.method_2919(mc.field_1724, class_1268.field_5808);
            mc.field_1724.method_6104(class_1268.field_5808);
            
            // Recording the current age stops tick from running the swap-back later in this same
            // game tick.
            lastPlayerAge = mc.field_1724.field_6012;
            phase = Phase.HOTBAR_SWAP_BACK;
            return;
        }

        int invSlot = -1;
        // Indices 9 to 35 address field_7498's slots, not the inventory list used for the hotbar
        // loop.
        for (int i = 9; i < 36; i++) {
            class_1799 stack = mc.field_1724.field_7498.method_7611(i).method_7677();
            if (stack != null && stack.method_31574(class_1802.field_49098)) {
                invSlot = i;
                break;
            }
        }

        if (invSlot != -1) {
            originalSelectedSlot = mc.field_1724.method_31548().method_67532();
            // The selection is locked on the current slot, because that slot is the swap target
            // and the item is used from it.
            lockedSlot = originalSelectedSlot;
            targetScreenSlot = invSlot;
            
            currentAction = new QueuedAction(ActionType.WIND_CHARGE, -1);
            ticksInAction = 0;
            swappedToHand = false;

            // A sprinting player goes through INV_PREPARE, which sends a stop-sprint packet now
            // and swaps on a later step. Otherwise the swap happens immediately and only the use
            // waits for the next step.
            if (mc.field_1724.method_5624()) {
                mc.field_1724.method_5728(false);
                if (mc.method_1562() != null) {
                    mc.method_1562().method_52787(new class_2848(mc.field_1724, class_2848.class_2849.field_12985));
                }
                phase = Phase.INV_PREPARE;
                waitTicks = 0;
            } else {
                int syncId = mc.field_1724.field_7498.field_7763;
                mc.field_1761.method_2906(syncId, targetScreenSlot, originalSelectedSlot, class_1713.field_7791, mc.field_1724);
                swappedToHand = true;
                phase = Phase.INV_USE_ITEM;
                waitTicks = 0;
            }
            lastPlayerAge = mc.field_1724.field_6012;
            return;
        }

        // When no charge is found anywhere, state stays idle and the only effect is an error
        // notification.
        NotifManager.show("Ошибка", "Заряд ветра не найден!", NotifManager.NotifType.ERROR);
    }

    /**
     * Same search and phase setup as startWindCharge, but for class_1802.field_8634 with pearl
     * messages. Changes to one path normally belong in both.
     */
    private static void startPearl(class_310 mc) {
        if (FtHelper.isItemOnCooldown(mc, class_1802.field_8634)) {
            NotifManager.show("Кулдаун", "Эндер-жемчуг на перезарядке!", NotifManager.NotifType.WARNING);
            return;
        }

        class_1799 mainHand = mc.field_1724.method_6047();
        if (mainHand != null && mainHand.method_31574(class_1802.field_8634)) {
            mc.field_1761.method_2919(mc.field_1724, class_1268.field_5808);
            mc.field_1724.method_6104(class_1268.field_5808);
            return;
        }
        class_1799 offHand = mc.field_1724.method_6079();
        if (offHand != null && offHand.method_31574(class_1802.field_8634)) {
            mc.field_1761.method_2919(mc.field_1724, class_1268.field_5810);
            mc.field_1724.method_6104(class_1268.field_5810);
            return;
        }

        int hotbarSlot = -1;
        for (int i = 0; i < 9; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack != null && stack.method_31574(class_1802.field_8634)) {
                hotbarSlot = i;
                break;
            }
        }

        if (hotbarSlot != -1) {
            if (hotbarSlot == mc.field_1724.method_31548().method_67532()) {
                mc.field_1761.method_2919(mc.field_1724, class_1268.field_5808);
                mc.field_1724.method_6104(class_1268.field_5808);
                return;
            }

            originalSelectedSlot = mc.field_1724.method_31548().method_67532();
            lockedSlot = hotbarSlot;
            currentAction = new QueuedAction(ActionType.PEARL, -1);
            ticksInAction = 0;
            swappedToHand = false;
            waitTicks = 0;

            mc.field_1724.method_31548().method_61496(hotbarSlot);
            if (mc.field_1761 instanceof InteractionManagerAccessor imA) {
                imA.lexora$syncSelectedSlot();
            } else if (mc.method_1562() != null) {
                mc.method_1562().method_52787(new class_2868(hotbarSlot));
            }

            mc.field_1761.method_2919(mc.field_1724, class_1268.field_5808);
            mc.field_1724.method_6104(class_1268.field_5808);
            
            lastPlayerAge = mc.field_1724.field_6012;
            phase = Phase.HOTBAR_SWAP_BACK;
            return;
        }

        int invSlot = -1;
        for (int i = 9; i < 36; i++) {
            class_1799 stack = mc.field_1724.field_7498.method_7611(i).method_7677();
            if (stack != null && stack.method_31574(class_1802.field_8634)) {
                invSlot = i;
                break;
            }
        }

        if (invSlot != -1) {
            originalSelectedSlot = mc.field_1724.method_31548().method_67532();
            lockedSlot = originalSelectedSlot;
            targetScreenSlot = invSlot;
            
            currentAction = new QueuedAction(ActionType.PEARL, -1);
            ticksInAction = 0;
            swappedToHand = false;

            if (mc.field_1724.method_5624()) {
                mc.field_1724.method_5728(false);
                if (mc.method_1562() != null) {
                    mc.method_1562().method_52787(new class_2848(mc.field_1724, class_2848.class_2849.field_12985));
                }
                phase = Phase.INV_PREPARE;
                waitTicks = 0;
            } else {
                int syncId = mc.field_1724.field_7498.field_7763;
                mc.field_1761.method_2906(syncId, targetScreenSlot, originalSelectedSlot, class_1713.field_7791, mc.field_1724);
                swappedToHand = true;
                phase = Phase.INV_USE_ITEM;
                waitTicks = 0;
            }
            lastPlayerAge = mc.field_1724.field_6012;
            return;
        }

        NotifManager.show("Ошибка", "Эндер-жемчуг не найден!", NotifManager.NotifType.ERROR);
    }

    /**
     * Undo depends on how far the action got. During HOTBAR_SWAP_BACK the saved hotbar index is
     * re-selected. After the swap into the hotbar, the same field_7791 click exchanges the stacks
     * back. In INV_PREPARE nothing has moved, so only reset runs.
     */
    private static void abortAndRevert(class_310 mc) {
        if (phase == Phase.HOTBAR_SWAP_BACK && originalSelectedSlot != -1 && mc != null && mc.field_1724 != null) {
            mc.field_1724.method_31548().method_61496(originalSelectedSlot);
            if (mc.field_1761 instanceof InteractionManagerAccessor imA) {
                imA.lexora$syncSelectedSlot();
            } else if (mc.method_1562() != null) {
                mc.method_1562().method_52787(new class_2868(originalSelectedSlot));
            }
        } else if (swappedToHand && targetScreenSlot != -1 && originalSelectedSlot != -1 && mc != null && mc.field_1724 != null && mc.field_1761 != null) {
            int syncId = mc.field_1724.field_7498.field_7763;
            mc.field_1761.method_2906(syncId, targetScreenSlot, originalSelectedSlot, class_1713.field_7791, mc.field_1724);
            mc.field_1724.method_7346();
            swappedToHand = false;
        }
        reset();
    }

    public static void finishAction() {
        reset();
    }

    /**
     * Clears per-action fields only. The queue and lastPlayerAge survive, so waiting requests
     * still run after an abort.
     */
    public static void reset() {
        phase = Phase.IDLE;
        targetScreenSlot = -1;
        originalSelectedSlot = -1;
        lockedSlot = -1;
        waitTicks = 0;
        ticksInAction = 0;
        swappedToHand = false;
        currentAction = null;
    }
}
