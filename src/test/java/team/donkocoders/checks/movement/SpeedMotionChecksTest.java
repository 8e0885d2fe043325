/*
 * Scripts a StandIn server with player P on a floor to show that each of twelve movement checks is
 * flagged by one crafted run of moves, and that a plain walk raises none of the package's checks.
 * Tests send move, velocity, walkspeed or fill commands, often end with one extra "flying P"
 * packet, and read levels through assertFlagged or StandIn.vl. The moves helper turns a start
 * point and a fixed step into n move commands.
 */
package team.donkocoders.checks.movement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static team.donkocoders.StandIn.assertFlagged;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import team.donkocoders.StandIn;
import team.donkocoders.checks.Check;
import team.donkocoders.checks.movement.motion.MotionA;
import team.donkocoders.checks.movement.motion.MotionB;
import team.donkocoders.checks.movement.motion.MotionC;
import team.donkocoders.checks.movement.motion.MotionD;
import team.donkocoders.checks.movement.speed.SpeedA;
import team.donkocoders.checks.movement.speed.SpeedB;
import team.donkocoders.checks.movement.speed.SpeedC;
import team.donkocoders.checks.movement.speed.SpeedD;
import team.donkocoders.checks.movement.speed.SpeedE;
import team.donkocoders.checks.movement.speed.SpeedF;
import team.donkocoders.checks.movement.waterwalk.WaterWalkA;
import team.donkocoders.checks.movement.yport.YPortA;
import team.donkocoders.data.User;

class SpeedMotionChecksTest {

    @TempDir
    File dataFolder;

    // n moves of P from (x, y, z) on, each dx, dy, dz further; tail is e.g. " ground" or " -90 0"
    private static void moves(StandIn s, double x, double y, double z, double dx, double dy, double dz, int n,
            String tail) throws Exception {
        // The loop starts at 1, so the start point itself isn't sent: start y 64, dy 1 and n 2
        // send y 65 and then y 66.
        for (int i = 1; i <= n; i++) {
            s.run("move P " + (x + i * dx) + " " + (y + i * dy) + " " + (z + i * dz) + tail);
        }
    }

    @Test
    void motionAFlagsWholeBlockStepsWithUpwardVelocity() throws Exception {
        // The upward velocity of 0.5 is set before the two whole-block rises, y 64 to 65 to 66.
        StandIn s = StandIn.onFloor(dataFolder, "P").run("velocity P 0 0.5 0");
        moves(s, 0.5, 64, 0.5, 0, 1, 0, 2, "");
        s.run("flying P");
        assertFlagged(s, MotionA.class);
    }

    @Test
    void motionBFlagsRisingABlockInOneMoveOnOpenGround() throws Exception {
        // One move lifts P a full block, 64 to 65, against a velocity set to -0.1, and the next
        // move drops P back.
        StandIn s = StandIn.onFloor(dataFolder, "P").run("velocity P 0 -0.1 0",
                "move P 0.5 64 0.5", "move P 0.5 64 0.5", "move P 0.5 65 0.5", "move P 0.5 64 0.5", "flying P");
        assertFlagged(s, MotionB.class);
    }

    @Test
    void motionCFlagsASteadyRise() throws Exception {
        StandIn s = StandIn.onFloor(dataFolder, "P");
        moves(s, 0.5, 64, 0.5, 0, 0.5, 0, 6, "");
        s.run("flying P");
        assertFlagged(s, MotionC.class);
    }

    @Test
    void motionDFlagsRepeatedEqualVerticalSteps() throws Exception {
        StandIn s = StandIn.onFloor(dataFolder, "P");
        moves(s, 0.5, 64, 0.5, 0, 0.25, 0, 10, "");
        s.run("flying P");
        assertFlagged(s, MotionD.class);
    }

    @Test
    void speedAFlagsFastMovesInTheAir() throws Exception {
        // This move lifts P one block off the floor first, so the twenty 0.5 steps along X, x 1.0
        // to 10.5, all stay at y 65.
        StandIn s = StandIn.onFloor(dataFolder, "P").run("move P 0.5 65 0.5");
        moves(s, 0.5, 65, 0.5, 0.5, 0, 0, 20, "");
        s.run("flying P");
        assertFlagged(s, SpeedA.class);
    }

    @Test
    void speedBFlagsStepsJustAboveWalkingSpeed() throws Exception {
        StandIn s = StandIn.onFloor(dataFolder, "P");
        moves(s, 0.5, 64, 0.5, 0.34, 0, 0, 12, " ground");
        assertFlagged(s, SpeedB.class);
    }

    @Test
    void speedCFlagsRunningOnTheGround() throws Exception {
        StandIn s = StandIn.onFloor(dataFolder, "P");
        moves(s, 0.5, 64, 0.5, 0.4, 0, 0, 10, " ground");
        assertFlagged(s, SpeedC.class);
    }

    @Test
    void speedDFlagsMovingOffFromStandstillInTheAir() throws Exception {
        StandIn s = StandIn.onFloor(dataFolder, "P").run("move P 0.5 65 0.5 0 0");
        // i / 2 is integer division, so x holds for two packets and then gains 0.3: 0.5, 0.5, 0.8,
        // 0.8 and on up to 3.2, which starts P from standstill again every other packet.
        for (int i = 0; i < 20; i++) {
            s.run("move P " + (0.5 + 0.3 * (i / 2)) + " 65 0.5 0 0");
        }
        assertFlagged(s, SpeedD.class);
    }

    @Test
    void speedEFlagsRunningOnTheGround() throws Exception {
        StandIn s = StandIn.onFloor(dataFolder, "P");
        moves(s, 0.5, 64, 0.5, 0.3, 0, 0.3, 32, " -45 0 ground");
        assertFlagged(s, SpeedE.class);
    }

    @Test
    void speedFFlagsFastMovesInTheAirAcrossXZeroButNotWithARaisedWalkSpeed() throws Exception {
        StandIn s = StandIn.onFloor(dataFolder, "P").run("walkspeed P 0.5", "move P 0.5 65 0.5 -90 0");
        // At walkspeed 0.5, these 0.4 air steps, which end at x 7.7, must leave SpeedF at zero.
        moves(s, 0.5, 65, 0.5, 0.4, 0, 0, 18, " -90 0");
        assertEquals(0, s.vl("P", SpeedF.class));

        s.run("walkspeed P 0.2");
        // Back at walkspeed 0.2, x flips between 0.2 and -0.2, a 0.4 step across x = 0 each
        // packet; the first of these moves jumps back from x 7.7.
        for (int i = 0; i < 18; i++) {
            s.run("move P " + (i % 2 == 0 ? "0.2" : "-0.2") + " 65 0.5 -90 0");
        }
        assertFlagged(s, SpeedF.class);
    }

    @Test
    void waterWalkAFlagsWalkingFlatOnWater() throws Exception {
        // Still water fills x 0 to 5 at y 63, the layer under P's sixteen 0.25 steps from x 0.75
        // to 4.5.
        StandIn s = StandIn.onFloor(dataFolder, "P").run("fill 0 63 0 5 63 0 STATIONARY_WATER");
        moves(s, 0.5, 64, 0.5, 0.25, 0, 0, 16, "");
        assertFlagged(s, WaterWalkA.class);
    }

    @Test
    void yPortAFlagsHoppingJustAboveTheGround() throws Exception {
        StandIn s = StandIn.onFloor(dataFolder, "P").run("move P 0.5 64 0.5 ground");
        for (int i = 0; i < 10; i++) {
            // Even i gives 64.25 and odd i gives 64.45, so P bobs by 0.2 just above the ground it
            // touched at y 64.
            s.run("move P 0.5 " + (i % 2 == 0 ? "64.25" : "64.45") + " 0.5");
        }
        s.run("flying P");
        assertFlagged(s, YPortA.class);
    }

    @Test
    void plainWalkRaisesNoMovementCheck() throws Exception {
        StandIn s = StandIn.onFloor(dataFolder, "P");
        for (int i = 1; i <= 40; i++) {
            // Forty ground steps of 0.2, x 0.7 to 8.5, each after wait 50, with yaw -90 and pitch
            // 0 added on every second move.
            s.run("wait 50", "move P " + (0.5 + 0.2 * i) + " 64 0.5" + (i % 2 == 0 ? " -90 0" : "") + " ground");
        }
        User user = s.user("P");
        // Checks are picked by package prefix, so any check class added under movement changes the
        // 23 asserted below.
        List<Check> movement = user.checks.stream()
                .filter(c -> c.getClass().getName().startsWith("team.donkocoders.checks.movement."))
                .collect(Collectors.toList());
        // Lists each raised check as Name=level; it serves only as the failure message of the sum
        // assertion.
        String risen = movement.stream().filter(c -> user.getVL(c) > 0)
                .map(c -> c.getClass().getSimpleName() + "=" + user.getVL(c)).collect(Collectors.joining(", "));
        assertEquals(23, movement.size());
        assertEquals(0, movement.stream().mapToInt(user::getVL).sum(), risen);
    }
}
