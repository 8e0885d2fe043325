/*
 * Follows one player's packets through the listener: the first packet creates the User with its
 * checks, the second creates its Profiler, and only the third lets a check raise a level.
 * Keep-alive and pong set ping, and teleport, damage and the ground flag update the profile and
 * the User.
 */
package team.donkocoders.packets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import team.donkocoders.StandIn;
import team.donkocoders.checks.player.badpackets.BadPacketsA;
import team.donkocoders.data.Profiler;

class ListenerTest {

    @TempDir
    File dataFolder;

    @Test
    void firstPacketRegistersTheUserSecondItsProfileAndChecksRunFromTheThird() throws Exception {
        StandIn server = new StandIn(dataFolder).run("join P");
        assertNull(server.user("P"));

        // the server applies the pitch beyond 90 after the packet, so the next packets show it to the checks
        server.run("move P 0.5 64 0.5 0 120");
        assertEquals(41, server.user("P").checks.size());
        assertNull(server.profile("P"));

        server.run("flying P");
        assertNotNull(server.profile("P"));
        assertEquals(0, server.vl("P", BadPacketsA.class));
        assertNull(server.profile("P").from);

        // The second packet left BadPacketsA at 0 and from unset; this third one, with pitch 120
        // now applied, raises BadPacketsA to 1 and sets from.
        server.run("flying P");
        assertEquals(1, server.vl("P", BadPacketsA.class));
        assertNotNull(server.profile("P").from);
        // tps reads 2 after three packets, the first of which came before the profile existed.
        assertEquals(2, server.profile("P").tps);
    }

    @Test
    void keepAlivesGivePingAndResetTheCount() throws Exception {
        StandIn server = StandIn.onFloor(dataFolder, "P").run("keepalive P", "wait 40", "pong P");
        Profiler profile = server.profile("P");
        // ping must be at least the 40 waited between keepalive and pong, and below 1000.
        assertTrue(profile.ping >= 40 && profile.ping < 1000, "ping " + profile.ping);
        assertEquals(0, profile.tps);
    }

    @Test
    void teleportAndDamageAreStampedAndGroundFollowsTheBlocksBelow() throws Exception {
        StandIn server = StandIn.onFloor(dataFolder, "P");
        long before = System.currentTimeMillis();
        assertTrue(server.user("P").onGround);

        server.run("move P 0.5 66 0.5");
        // y 66 is two blocks above the floor surface at 64, so onGround turns false.
        assertFalse(server.user("P").onGround);

        server.run("teleport P 3 64 3", "damage P");
        assertTrue(server.profile("P").lastTelePort >= before);
        assertTrue(server.profile("P").lastVelocity >= before);
        server.run("move P 3 64 3 ground");
        assertTrue(server.user("P").onGround);
        // "Could not pass" is the line ProtocolManager prints when a listener throws, so its
        // absence means no listener threw.
        assertFalse(server.output().contains("Could not pass"), server.output());
    }
}
