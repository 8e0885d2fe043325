// Stand-in for the CraftBukkit 1.8.8 server (not served by any registry): holds the one world, the players,
// the plug-in manager, the messenger and the console, which prints each message as a line.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;

public class CraftServer implements Server {
    private final PrintStream out;
    private final World world = new World("world");
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final PluginManager pluginManager;
    private final Messenger messenger = new Messenger();
    private final ConsoleCommandSender console;

    public CraftServer(PrintStream out) {
        this.out = out;
        this.pluginManager = new PluginManager(out);
        this.console = new ConsoleCommandSender() {
            @Override
            public void sendMessage(String message) {
                out.println(message);
            }

            @Override
            public String getName() {
                return "CONSOLE";
            }

            @Override
            public boolean hasPermission(String name) {
                return true;
            }
        };
    }

    public PrintStream getOut() {
        return out;
    }

    public World getWorld() {
        return world;
    }

    public Map<String, CraftPlayer> getPlayers() {
        return players;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public Messenger getMessenger() {
        return messenger;
    }

    @Override
    public int broadcastMessage(String message) {
        console.sendMessage(message);
        players.values().forEach(player -> player.sendMessage(message));
        // Bukkit delivers only to holders of bukkit.broadcast.user and returns their count; here
        // the console and every player receive it, giving players plus one.
        return players.size() + 1;
    }
}
