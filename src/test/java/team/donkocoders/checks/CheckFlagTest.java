/*
 * Checks how a flag turns into alerts. A failing check raises the player's VL every time, but the
 * alert reaches only ops and the console, and at most once per 250 ms flag delay.
 */
package team.donkocoders.checks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import team.donkocoders.StandIn;
import team.donkocoders.checks.player.badpackets.BadPacketsA;
import team.donkocoders.clientstuff.Formats;
import team.donkocoders.utils.ChatUtils;

class CheckFlagTest {

    @TempDir
    File dataFolder;

    static int count(String text, String part) {
        // The -1 limit keeps trailing empty pieces, so a match at the very end still counts:
        // "a[x]b[x]" split on "[x]" gives three pieces, so 2. quote makes brackets literal.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void flagAlertsOpsAndTheConsoleOncePerFlagDelay() throws Exception {
        String alert = ChatUtils.cc(Formats.CURRENT);
        // Bob joins without op; a pitch of 120 is past 90, which BadPacketsA flags.
        StandIn server = StandIn.onFloor(dataFolder, "P").run("join Bob", "flying Bob", "flying Bob",
                "look P 0 120", "flying P");
        assertEquals(1, server.vl("P", BadPacketsA.class));
        assertTrue(server.output().contains("[to Admin] " + alert + " | hover: "), server.output());
        // The console gets the bare alert text on its own line.
        assertTrue(server.output().contains("\n" + alert + "\n"), server.output());
        assertFalse(server.output().contains("[to Bob] " + alert));
        assertFalse(server.output().contains("[to P] " + alert));

        server.run("flying P");
        assertEquals(2, server.vl("P", BadPacketsA.class));
        // A second flag within the delay raises VL but sends no new alert.
        assertEquals(1, count(server.output(), "[to Admin]"));

        // 300 ms is past the 250 ms delay, so the third flag alerts again.
        server.run("wait 300", "flying P");
        assertEquals(3, server.vl("P", BadPacketsA.class));
        assertEquals(2, count(server.output(), "[to Admin]"));
        assertEquals(2, count(server.output(), "\n" + alert + "\n"));
        assertFalse(server.output().contains("Could not pass"), server.output());
    }
}
