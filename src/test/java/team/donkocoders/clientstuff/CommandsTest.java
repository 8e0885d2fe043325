/*
 * Covers the alert toggle command: Admin's alerts flip between disabled and enabled with a reply
 * each time, while the console and an untracked player only get a reply.
 */
package team.donkocoders.clientstuff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import team.donkocoders.StandIn;
import team.donkocoders.Zero;

class CommandsTest {

    @TempDir
    File dataFolder;

    @Test
    void theCommandTogglesTheSendersAlerts() throws Exception {
        // Pitch 120 is past 90, and the following flying packet lets the checks see it; with
        // alerts off, no hover line reaches the output.
        StandIn server = StandIn.onFloor(dataFolder, "P").run("command Admin", "look P 0 120", "flying P");
        assertTrue(server.output().contains("[to Admin] §7Alerts §cdisabled"), server.output());
        assertFalse(server.profile("Admin").hasAlerts());
        assertFalse(server.output().contains("| hover:"));

        server.run("command Admin", "wait 300", "flying P");
        assertTrue(server.output().contains("[to Admin] §7Alerts §aenabled"));
        assertTrue(server.output().contains("| hover:"));
    }

    @Test
    void theConsoleOrAnUntrackedPlayerOnlyGetsAReply() throws Exception {
        // Q joins but sends no packet, so Q has no User yet, and the command answers that Q isn't
        // tracked.
        StandIn server = new StandIn(dataFolder).run("console", "join Q", "command Q");
        assertTrue(server.output().contains("Only players can toggle alerts."));
        assertTrue(server.output().contains("[to Q] §cYou are not tracked yet."));
        assertEquals(0, Zero.getInstance().getDataManager().profiles.size());
    }
}
