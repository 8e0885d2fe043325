/*
 * Shows that P's join sends P three messages and that an empty message on the registered incoming
 * channel flags PMEA, sets usingDepression and alerts Admin.
 */
package team.donkocoders.checks.player.pme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.plugin.messaging.Messenger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import team.donkocoders.StandIn;

class PMEATest {

    @TempDir
    File dataFolder;

    @Test
    void joinGetsTheThreeMessagesAndAMessageOnTheChannelFlags() throws Exception {
        // Admin's first packet makes its User, whose PME A listens for joins and for the channel
        StandIn server = new StandIn(dataFolder).run("join Admin op", "flying Admin", "flying Admin", "join P");
        // Splitting with limit -1 keeps trailing empty parts, so the part count minus one equals
        // the number of "[to P]" occurrences, even when the output ends with one.
        assertEquals(3, server.output().split("\\[to P\\]", -1).length - 1, server.output());

        server.run("flying P", "flying P");
        Messenger messenger = server.main.getServer().getMessenger();
        // Takes the first registered incoming channel; iterator().next() throws if none was
        // registered.
        String channel = messenger.getIncomingChannels().iterator().next();
        messenger.dispatchIncomingMessage(server.player("P"), channel, new byte[0]);

        assertTrue(server.vl("P", PMEA.class) >= 1);
        assertTrue(server.profile("P").usingDepression);
        assertTrue(server.output().contains("[to Admin]"), server.output());
    }
}
