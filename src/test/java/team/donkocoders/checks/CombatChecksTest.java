/*
 * Drives each combat check with scripted swings, attacks, looks and waits against zombies placed
 * near player P on the floor, then asserts P's VL on that check. Each test first gives a pattern
 * that must stay at zero, where there is one, and then one that must raise VL and alert the op.
 */
package team.donkocoders.checks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static team.donkocoders.StandIn.assertFlagged;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import team.donkocoders.StandIn;
import team.donkocoders.checks.combat.killaura.KillauraB;
import team.donkocoders.checks.combat.killaura.KillauraC;
import team.donkocoders.checks.combat.killaura.KillauraD;
import team.donkocoders.checks.combat.pattern.PatternA;
import team.donkocoders.checks.combat.pattern.PatternB;
import team.donkocoders.checks.combat.pattern.PatternC;
import team.donkocoders.checks.combat.reach.ReachA;

class CombatChecksTest {

    @TempDir
    File dataFolder;

    // P on the floor, looking along +Z, with a zombie (id 3) at X Y Z
    private StandIn zombieAt(String xyz) throws Exception {
        return StandIn.onFloor(dataFolder, "P").run("spawn ZOMBIE " + xyz);
    }

    // P swings and hits entity id, times over
    private static StandIn hits(StandIn server, int id, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            // Each attack follows a swing, since BadPacketsC flags hits without arm swings.
            server.run("swing P", "attack P " + id);
        }
        return server;
    }

    // two hits at a normal pace on the zombie straight ahead
    private static StandIn plainHits(StandIn server) throws Exception {
        // 150 ms between the two hits stays above KillauraC's 100 ms switch window.
        return hits(hits(server, 3, 1).run("wait 150"), 3, 1);
    }

    @Test
    void killauraBFlagsHitsOnATargetBehindThePlayerButNotAhead() throws Exception {
        // The zombie is 3 blocks along +Z from P at (0.5, 64, 0.5), straight ahead.
        StandIn server = plainHits(zombieAt("0.5 64 3.5"));
        assertEquals(0, server.vl("P", KillauraB.class));

        // Yaw 180 faces away, about 180 degrees off; two hits are needed because the first only
        // raises KillauraB's counter.
        assertFlagged(hits(server.run("look P 180 0"), 3, 2), KillauraB.class);
    }

    @Test
    void killauraCFlagsHitsSwitchingTargetsWithin100MsButNotOneTarget() throws Exception {
        // The second zombie is id 4, one block to the side of the first.
        StandIn server = plainHits(zombieAt("0.5 64 3.5").run("spawn ZOMBIE 1.5 64 3.5"));
        assertEquals(0, server.vl("P", KillauraC.class));

        // With no waits, hitting 4 then 3 makes two switches under 100 ms, enough to flag.
        assertFlagged(hits(hits(server, 4, 1), 3, 1), KillauraC.class);
    }

    @Test
    void killauraDFlagsRepeatedYawSnapsBetweenHits() throws Exception {
        StandIn server = hits(zombieAt("0.5 64 4.5"), 3, 1);
        // Yaw goes 0, 25, -5, 25: snaps of 25 and then 30 degrees with a hit after each.
        for (String yaw : new String[] {"25", "-5", "25"}) {
            hits(server.run("look P " + yaw + " 0"), 3, 1);
        }
        assertFlagged(server, KillauraD.class);
    }

    @Test
    void patternAFlagsHitsSevenDegreesOffTheLastMoveYaw() throws Exception {
        assertFlagged(hits(zombieAt("0.5 64 3.5").run("look P 7 0"), 3, 3), PatternA.class);
    }

    @Test
    void patternBFlagsHitsWithAPitch25OffTheLastMove() throws Exception {
        assertFlagged(hits(zombieAt("0.5 64 3.5").run("look P 0 25"), 3, 5), PatternB.class);
    }

    @Test
    void patternCFlagsHitsWhoseYawChangesSumAbove64() throws Exception {
        assertFlagged(hits(zombieAt("0.5 64 3.5").run("look P 15 0"), 3, 31), PatternC.class);
    }

    @Test
    void reachAFlagsHitsFromFourAndAHalfBlocksButNotALaggyPlayerUpClose() throws Exception {
        // Zombie 3 is 1.5 blocks away and zombie 4 is 4.5 blocks (5 - 0.5); the keepalive answered
        // after 700 ms gives P a high ping while hitting the near one.
        StandIn server = hits(zombieAt("0.5 64 2").run("spawn ZOMBIE 0.5 64 5", "keepalive P", "wait 700", "pong P"), 3, 12);
        assertEquals(0, server.vl("P", ReachA.class));

        // A keepalive answered at once lowers the ping, so hits on the zombie 4.5 blocks away must
        // flag.
        assertFlagged(hits(server.run("keepalive P", "pong P"), 4, 12), ReachA.class);
    }
}
