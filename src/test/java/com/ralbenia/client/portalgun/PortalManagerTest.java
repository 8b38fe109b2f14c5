/*
 * Calls PortalManager directly with the test client's player. Three spawns close the oldest; a
 * tick with the player inside a portal teleports them; a later spawn skips a portal that is
 * already closing. The manager is used through static calls, so the test clears it at the start
 * and the end, and the sleeps let real time pass between steps.
 */
package com.ralbenia.client.portalgun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenia.client.TestClient;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

/** The portals' pairing and teleport rules. */
class PortalManagerTest {
    private static final class_243 UP = new class_243(0, 1, 0);

    @Test
    void aClosingPortalPairsWithNoneAndTheExitIsOutOfThePartnerFacingItsWay() throws Exception {
        class_310 client = TestClient.get();
        class_746 player = client.field_1724;
        PortalManager.clear();
        // A portal's arguments are its position, its normal (UP for a floor portal), a yaw, then 0
        // and null.
        PortalInstance a = PortalManager.spawnPortal(new class_243(0, 64, 10), UP, 0, 0, null);
        PortalInstance wall = PortalManager.spawnPortal(new class_243(10, 65, 0), new class_243(-1, 0, 0), 90, 0, null);
        PortalInstance floor = PortalManager.spawnPortal(new class_243(-10, 64, -10), UP, 45, 0, null);
        assertTrue(a.closing && !wall.closing && !floor.closing, "the third portal closes the oldest");
        Thread.sleep(150);

        // 9,64,0 is one block in front of the wall portal at x=10, whose normal points along -x.
        // The partner is chosen from the open portals, so it is the floor portal rather than a.
        player.method_5814(9, 64, 0);
        PortalManager.tick(client);
        assertEquals(-10, player.method_23317(), 1e-9, "out of the open partner, not the closing portal");
        assertEquals(-10, player.method_23321(), 1e-9);
        // 64.85 is 0.85 above the floor portal's y of 64.
        assertEquals(64.85, player.method_23318(), 1e-9, "above the floor portal, not inside the floor");
        assertEquals(45, player.method_36454(), "facing the exit portal's way");

        Thread.sleep(1600);
        PortalManager.tick(client);
        // 8.65 is 1.35 out from the wall portal at x=10 along its -x normal, and 64.5 is 0.5 below
        // its y of 65.
        assertEquals(8.65, player.method_23317(), 1e-9, "in front of the wall portal");
        assertEquals(64.5, player.method_23318(), 1e-9);
        assertEquals(90, player.method_36454(), "facing out of the wall");

        PortalManager.spawnPortal(new class_243(0, 64, 20), UP, 0, 0, null);
        // Two more spawns are needed because the first one closes wall, the oldest portal still
        // open, and only the second reaches floor.
        PortalManager.spawnPortal(new class_243(0, 64, 30), UP, 0, 0, null);
        assertTrue(floor.closing, "the next portal closes the oldest open one, not one already closing");
        PortalManager.clear();
    }
}
