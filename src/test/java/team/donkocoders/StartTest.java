/*
 * Checks that starting Zero through StandIn sets up its manager, server version, packet listener,
 * event listeners, command executor and config file without printing an error. A second start in
 * the same folder then reads the written config back. The second test shows that a start keeps
 * keys already in config.yml that it does not use, and writes back its own keys when they are
 * missing.
 */
package team.donkocoders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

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
        // Exactly one packet listener must be registered, so a double registration also fails.
        assertEquals(1, server.main.getProtocolManager().getPacketListeners().size());
        List<Class<?>> listeners = server.main.getServer().getPluginManager().getListeners().stream()
                .map(Listener::getClass).collect(Collectors.toList());
        assertTrue(listeners.contains(MoveEvent.class));
        assertTrue(listeners.contains(VelocityEvent.class));
        assertTrue(listeners.contains(TeleportEvent.class));
        assertTrue(new File(dataFolder, "config.yml").isFile());
        assertInstanceOf(Commands.class, server.main.getPlugin().getCommand("").getExecutor());
        assertFalse(server.output().contains("Error"), server.output());

        // The same data folder now holds the config.yml written by the first start, so this start
        // reads it instead of creating it.
        StandIn again = new StandIn(dataFolder);
        assertFalse(again.output().contains("Error"), again.output());
        // 250 ms is the alert spacing that CheckFlagTest relies on.
        assertEquals(250, Settings.FLAG_DELAY);
    }

    @Test
    void aConfigMissingItsKeysGetsThemWrittenBack() throws Exception {
        File config = new File(dataFolder, "config.yml");
        // The first start creates config.yml, as the folder was empty.
        new StandIn(dataFolder);
        // the keys and the format's value are hidden strings, which decode to null here
        Map<Object, Object> written = new Yaml().load(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
        assertEquals(Collections.singletonMap(null, null), written);

        // Overwrites the config with only a key the plugin does not use.
        Files.write(config.toPath(), "other: 1\n".getBytes(StandardCharsets.UTF_8));
        StandIn again = new StandIn(dataFolder);
        Map<Object, Object> merged = new Yaml().load(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
        // The unrelated key survives the next start.
        assertEquals(1, merged.get("other"));
        // The plugin's missing key is written back alongside it.
        assertTrue(merged.containsKey(null));
        assertFalse(again.output().contains("Error"), again.output());
    }
}
