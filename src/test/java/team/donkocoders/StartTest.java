package team.donkocoders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import team.donkocoders.clientstuff.Commands;
import team.donkocoders.events.bukkit.MoveEvent;
import team.donkocoders.events.bukkit.TeleportEvent;
import team.donkocoders.events.bukkit.VelocityEvent;

class StartTest {

    @TempDir
    File dataFolder;

    @Test
    void startEnablesZeroAndASecondStartReadsItsConfigBack() throws Exception {
        StandIn server = new StandIn(dataFolder);

        assertNotNull(Zero.getInstance().getDataManager());
        assertEquals("v1_8_R3", Zero.bukkitVersion);
        assertEquals(1, server.main.getProtocolManager().getPacketListeners().size());
        List<Class<?>> listeners = server.main.getServer().getPluginManager().getListeners().stream()
                .map(Listener::getClass).collect(Collectors.toList());
        assertTrue(listeners.contains(MoveEvent.class));
        assertTrue(listeners.contains(VelocityEvent.class));
        assertTrue(listeners.contains(TeleportEvent.class));
        assertTrue(new File(dataFolder, "config.yml").isFile());
        assertInstanceOf(Commands.class, server.main.getPlugin().getCommand("").getExecutor());
        assertFalse(server.output().contains("Error"), server.output());

        StandIn again = new StandIn(dataFolder);
        assertFalse(again.output().contains("Error"), again.output());
        assertEquals(250, Settings.FLAG_DELAY);
    }
}
