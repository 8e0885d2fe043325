/*
 * Drives each fly, glide and invalid-movement check with P on the floor, using scripted moves,
 * flying packets and waits built by two helpers, and asserts that P was flagged and the op
 * alerted. times repeats a line group, and path builds a straight run of moves ending with a
 * flying packet.
 */
package team.donkocoders.checks.movement;

import static team.donkocoders.StandIn.assertFlagged;


import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import team.donkocoders.StandIn;
import team.donkocoders.checks.movement.fly.FlyA;
import team.donkocoders.checks.movement.fly.FlyB;
import team.donkocoders.checks.movement.fly.FlyC;
import team.donkocoders.checks.movement.fly.FlyD;
import team.donkocoders.checks.movement.fly.FlyE;
import team.donkocoders.checks.movement.fly.FlyF;
import team.donkocoders.checks.movement.fly.FlyG;
import team.donkocoders.checks.movement.glide.GlideA;
import team.donkocoders.checks.movement.glide.GlideB;
import team.donkocoders.checks.movement.invlidmovements.InvalidMovementsA;
import team.donkocoders.checks.movement.invlidmovements.InvalidMovementsB;

class FlyChecksTest {

    @TempDir
    File dataFolder;

    // the lines, n times over
    private static String[] times(int n, String... lines) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            all.addAll(Arrays.asList(lines));
        }
        // times(2, "a", "b") gives a, b, a, b.
        return all.toArray(new String[0]);
    }

    // P moves from (x, y, 0.5) by (dx, dy) a step, then sends a flying so the checks see the last move
    private static String[] path(double x, double dx, double y, double dy, int steps) {
        // One extra slot for the trailing flying packet.
        String[] lines = new String[steps + 1];
        for (int i = 0; i < steps; i++) {
            // No ground flag, so each step claims to be in the air; path(0.5, 0, 65, 0.5, 3) gives
            // Y 65, 65.5, 66.
            lines[i] = "move P " + (x + i * dx) + " " + (y + i * dy) + " 0.5";
        }
        lines[steps] = "flying P";
        return lines;
    }

    @Test
    void flyAFlagsHoveringHighAboveTheGround() throws Exception {
        // The floor top is at 64, so 65 puts P one block up.
        StandIn server = StandIn.onFloor(dataFolder, "P").run("velocity P 0 -0.5 0", "move P 0.5 65 0.5");
        server.run(times(17, "flying P"));
        assertFlagged(server, FlyA.class);
    }

    @Test
    void flyBFlagsHoveringInsteadOfFalling() throws Exception {
        StandIn server = StandIn.onFloor(dataFolder, "P").run("velocity P 0 -0.5 0", "move P 0.5 65 0.5");
        // Sixteen flying packets, 110 ms apart, at a fixed height.
        server.run(times(16, "wait 110", "flying P"));
        assertFlagged(server, FlyB.class);
    }

    @Test
    void flyCFlagsStayingInTheAir() throws Exception {
        // One block up with no velocity given, then three flying packets.
        StandIn server = StandIn.onFloor(dataFolder, "P").run("move P 0.5 65 0.5");
        server.run(times(3, "flying P"));
        assertFlagged(server, FlyC.class);
    }

    @Test
    void flyDFlagsHoveringMoreThanTwoBlocksUp() throws Exception {
        // 67 is three blocks above the floor top, over the two-block limit, held for 32 packets.
        StandIn server = StandIn.onFloor(dataFolder, "P").run("move P 0.5 67 0.5");
        server.run(times(32, "flying P"));
        assertFlagged(server, FlyD.class);
    }

    @Test
    void flyEFlagsRisingAgainAfterAFall() throws Exception {
        StandIn server = StandIn.onFloor(dataFolder, "P").run("velocity P 0 -0.5 0", "move P 0.5 66 0.5");
        // P drops from 66 to 65.5, then climbs 0.5 a step to 68.5.
        server.run(path(0.5, 0, 65.5, 0.5, 7));
        assertFlagged(server, FlyE.class);
    }

    @Test
    void flyFFlagsKeepingItsSpeedInTheAir() throws Exception {
        // Ten steps of 1 block on X at a constant height of 65, a speed that never drops.
        StandIn server = StandIn.onFloor(dataFolder, "P").run(path(0.5, 1, 65, 0, 10));
        assertFlagged(server, FlyF.class);
    }

    @Test
    void flyGFlagsTheSameVerticalStepOverAndOver() throws Exception {
        // The first move rises 1 block; each later one repeats the same position.
        StandIn server = StandIn.onFloor(dataFolder, "P").run(times(14, "move P 0.5 65 0.5"));
        assertFlagged(server, FlyG.class);
    }

    @Test
    void glideAFlagsRisingAtAnEvenRate() throws Exception {
        // Climbs 0.5 a step from 65 to 67 at an even rate.
        StandIn server = StandIn.onFloor(dataFolder, "P").run(path(0.5, 0, 65, 0.5, 5));
        assertFlagged(server, GlideA.class);
    }

    @Test
    void glideBFlagsClimbingSlowlyThroughTheAir() throws Exception {
        // Climbs 0.25 a step from 64.25 to 65.25.
        StandIn server = StandIn.onFloor(dataFolder, "P").run(path(0.5, 0, 64.25, 0.25, 5));
        assertFlagged(server, GlideB.class);
    }

    @Test
    void invalidMovementsAFlagsWalkingFastThroughCobwebs() throws Exception {
        // A row of webs from X 0 to 10 at Z 0, the block row P walks in at Z 0.5.
        StandIn server = StandIn.onFloor(dataFolder, "P").run("fill 0 64 0 10 64 0 WEB");
        // Eight steps of 0.5 through the webs, from X 1 to 4.5.
        server.run(path(1, 0.5, 64, 0, 8));
        assertFlagged(server, InvalidMovementsA.class);
    }

    @Test
    void invalidMovementsBFlagsJumpingTwoBlocksUpEveryOtherTick() throws Exception {
        StandIn server = StandIn.onFloor(dataFolder, "P").run("velocity P 0 -0.5 0");
        // From the floor to 66 is two blocks up; after one move at 66, another two up to 68.
        server.run("move P 0.5 66 0.5", "move P 0.5 66 0.5", "move P 0.5 68 0.5", "flying P");
        assertFlagged(server, InvalidMovementsB.class);
    }
}
