/*
 * Drives each player check with P on the floor: a setup line, then a group of lines repeated a
 * fixed number of times, then an assertion that P was flagged and the op alerted. The sneak test
 * also shows that toggles from two players are not mixed together.
 */
package team.donkocoders.checks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static team.donkocoders.StandIn.assertFlagged;


import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import team.donkocoders.StandIn;
import team.donkocoders.checks.player.badpackets.BadPacketsA;
import team.donkocoders.checks.player.badpackets.BadPacketsB;
import team.donkocoders.checks.player.badpackets.BadPacketsC;
import team.donkocoders.checks.player.badpackets.BadPacketsD;
import team.donkocoders.checks.player.badpackets.BadPacketsE;
import team.donkocoders.checks.player.badpackets.BadPacketsF;
import team.donkocoders.checks.player.badpackets.BadPacketsG;
import team.donkocoders.checks.player.badpackets.BadPacketsH;
import team.donkocoders.checks.player.nofall.NoFallA;
import team.donkocoders.checks.player.timer.TimerA;

class PlayerChecksTest {

    @TempDir
    File dataFolder;

    // P on the floor after the setup lines, then the lines run times over
    private StandIn repeat(String setup, int times, String... lines) throws Exception {
        StandIn server = StandIn.onFloor(dataFolder, "P").run(setup);
        for (int i = 0; i < times; i++) {
            server.run(lines);
        }
        return server;
    }

    @Test
    void badPacketsAFlagsAPitchBeyond90() throws Exception {
        // A pitch of 95 is past the 90 limit; one flying packet carries it.
        assertFlagged(repeat("look P 0 95", 1, "flying P"), BadPacketsA.class);
    }

    @Test
    void badPacketsBFlagsRepeatedStopFlyingWhileNotFlying() throws Exception {
        // Two stop-flying packets while P is not flying.
        assertFlagged(repeat("", 2, "abilities P false"), BadPacketsB.class);
    }

    @Test
    void badPacketsCFlagsHitsWithoutArmSwings() throws Exception {
        // Attacks without a preceding swing, twice.
        assertFlagged(repeat("spawn ZOMBIE 0.5 64 3.5", 2, "attack P 3"), BadPacketsC.class);
    }

    @Test
    void badPacketsDFlagsHitsRightAfterDigging() throws Exception {
        // Ten rounds of swing, dig and attack, each attack straight after a dig.
        assertFlagged(repeat("spawn ZOMBIE 0.5 64 3.5", 10, "swing P", "dig P", "attack P 3"), BadPacketsD.class);
    }

    @Test
    void badPacketsEFlagsSneakTogglesWithin25MsButNotAnotherPlayersToggle() throws Exception {
        // P and Admin alternate 15 ms apart, so each player's own toggles are 30 ms apart, above
        // 25 ms; neither may be flagged.
        StandIn server = repeat("", 12, "sneak P", "wait 15", "sneak Admin", "wait 15");
        assertEquals(0, server.vl("Admin", BadPacketsE.class) + server.vl("P", BadPacketsE.class));

        // Eleven toggles by P with no wait, all well within 25 ms.
        for (int i = 0; i < 11; i++) {
            server.run("sneak P");
        }
        assertFlagged(server, BadPacketsE.class);
    }

    @Test
    void badPacketsFFlagsHoveringStillAboveACactus() throws Exception {
        // Replaces the floor block under P with cactus, then twelve flying packets without moving.
        assertFlagged(repeat("block 0 63 0 CACTUS", 12, "flying P"), BadPacketsF.class);
    }

    @Test
    void badPacketsGFlagsDiggingWithin33MsOfPlacing() throws Exception {
        // Each dig follows a place with no wait, under 33 ms.
        assertFlagged(repeat("", 3, "place P", "dig P"), BadPacketsG.class);
    }

    @Test
    void badPacketsHFlagsAnEmptyTabCompleteWithoutBlock() throws Exception {
        assertFlagged(repeat("", 1, "tab P "), BadPacketsH.class);
    }

    @Test
    void noFallAFlagsAFallOfMoreThan1Point5WhileClaimingGround() throws Exception {
        // The block under P becomes air; P falls from 64 to 62.2, 1.8 blocks, over 1.5, while
        // every move claims ground.
        assertFlagged(repeat("block 0 63 0 AIR", 1, "move P 0.5 63.2 0.5 ground", "move P 0.5 62.2 0.5 ground",
                "flying P"), NoFallA.class);
    }

    @Test
    void timerAFlagsMovePacketsFasterThanEvery50Ms() throws Exception {
        // After a 10 s pause, 187 flying packets arrive with no wait between them, far faster than
        // one per 50 ms.
        assertFlagged(repeat("wait 10000", 187, "flying P"), TimerA.class);
    }
}
