// Stand-in for the CraftBukkit 1.8.8 server's start (not served by any registry): starts the stand-in server,
// loads and enables the plug-in named by plugin.yml on the classpath, then runs one command a line from
// standard input ('#' and blank lines skipped) and disables the plug-in at the end. The commands are listed
// in README.md.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class Main {
    private final CraftServer server;
    private final ProtocolManager protocol;
    private final JavaPlugin plugin;
    private int nextEntityId = 1;

    public Main(File dataFolder, PrintStream out) throws ReflectiveOperationException, IOException {
        server = new CraftServer(out);
        protocol = new ProtocolManager(out);
        Bukkit.setServer(server);
        ProtocolLibrary.setProtocolManager(protocol);

        Map<String, Object> description;
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<String, PluginCommand> commands = new LinkedHashMap<>();
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            for (Object name : ((Map<?, ?>) declared).keySet()) {
                commands.put(String.valueOf(name), new PluginCommand(String.valueOf(name)));
            }
        }
        String name = String.valueOf(description.get("name"));
        // Bukkit loads the main class through a class loader of its own for the plug-in jar; here
        // it comes from this program's class path, and a missing main key becomes the class name
        // "null", so loading fails.
        plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
        plugin.init(name, server, dataFolder, commands);
        out.println("[Server] Enabling " + name);
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            out.println("[Server] Error occurred while enabling " + name);
            e.printStackTrace(out);
        }
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8.name());
        Main main = new Main(new File(args.length > 0 ? args[0] : "plugins/Zero"), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            main.run(line);
        }
        main.stop();
    }

    public CraftServer getServer() {
        return server;
    }

    public ProtocolManager getProtocolManager() {
        return protocol;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public void stop() {
        // Exceptions from onDisable reach the caller here, while Bukkit catches and logs them.
        plugin.onDisable();
    }

    /**
     * Runs one command line.
     */
    public void run(String line) throws InterruptedException, UnsupportedEncodingException {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return;
        }
        String[] words = trimmed.split("\\s+");
        switch (words[0]) {
            case "join":
                join(words[1], words.length > 2 && words[2].equals("op"));
                break;
            case "block":
                fill(Arrays.copyOfRange(words, 1, 4), Arrays.copyOfRange(words, 1, 4), words[4]);
                break;
            case "fill":
                fill(Arrays.copyOfRange(words, 1, 4), Arrays.copyOfRange(words, 4, 7), words[7]);
                break;
            case "spawn":
                CraftEntity entity = new CraftEntity(nextEntityId++, EntityType.valueOf(words[1].toUpperCase()),
                        new Location(server.getWorld(), d(words[2]), d(words[3]), d(words[4])));
                server.getWorld().addEntity(entity);
                server.getOut().println("[Server] spawned " + entity.getType() + " " + entity.getEntityId());
                break;
            case "move":
                move(player(words[1]), words);
                break;
            case "look":
                look(player(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]));
                break;
            case "flying":
                receive(words[1], PacketType.Play.Client.FLYING);
                break;
            case "attack":
            case "interact":
                receive(words[1], PacketType.Play.Client.USE_ENTITY, Integer.parseInt(words[2]),
                        words[0].equals("attack") ? EntityUseAction.ATTACK : EntityUseAction.INTERACT);
                break;
            case "swing":
                receive(words[1], PacketType.Play.Client.ARM_ANIMATION);
                break;
            case "dig":
                receive(words[1], PacketType.Play.Client.BLOCK_DIG);
                break;
            case "place":
                receive(words[1], PacketType.Play.Client.BLOCK_PLACE);
                break;
            case "abilities":
                abilities(player(words[1]), Boolean.parseBoolean(words[2]));
                break;
            case "tab":
                receive(words[1], PacketType.Play.Client.TAB_COMPLETE, rest(trimmed, 2), null);
                break;
            case "keepalive":
                protocol.sendServerPacket(player(words[1]), new PacketContainer(PacketType.Play.Server.KEEP_ALIVE));
                break;
            case "pong":
                receive(words[1], PacketType.Play.Client.KEEP_ALIVE);
                break;
            case "teleport":
                teleport(player(words[1]), d(words[2]), d(words[3]), d(words[4]));
                break;
            case "sneak":
                server.getPluginManager().callEvent(new PlayerToggleSneakEvent(player(words[1])));
                break;
            case "damage":
                server.getPluginManager().callEvent(new EntityDamageEvent(player(words[1])));
                break;
            case "velocity":
                player(words[1]).setVelocity(new Vector(d(words[2]), d(words[3]), d(words[4])));
                break;
            case "fly":
                player(words[1]).setAllowFlight(Boolean.parseBoolean(words[2]));
                player(words[1]).setFlying(Boolean.parseBoolean(words[2]));
                break;
            case "gamemode":
                player(words[1]).setGameMode(GameMode.valueOf(words[2].toUpperCase()));
                break;
            case "effect":
                player(words[1]).addPotionEffect(new PotionEffect(PotionEffectType.getByName(words[2]),
                        Integer.MAX_VALUE, Integer.parseInt(words[3]) - 1));
                break;
            case "walkspeed":
                player(words[1]).setWalkSpeed(Float.parseFloat(words[2]));
                break;
            case "message":
                server.getMessenger().dispatchIncomingMessage(player(words[1]), words[2],
                        rest(trimmed, 3).getBytes(StandardCharsets.UTF_8));
                break;
            case "command":
                command(player(words[1]), rest(trimmed, 2));
                break;
            case "console":
                command(server.getConsoleSender(), rest(trimmed, 1));
                break;
            case "wait":
                Thread.sleep(Long.parseLong(words[1]));
                break;
            default:
                server.getOut().println("[Server] Unknown command: " + trimmed);
        }
    }

    private static double d(String value) {
        return Double.parseDouble(value);
    }

    // the text after the first count words of the line
    private static String rest(String line, int count) {
        String[] parts = line.split("\\s+", count + 1);
        return parts.length > count ? parts[count] : "";
    }

    private CraftPlayer player(String name) {
        CraftPlayer player = server.getPlayers().get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name);
        }
        return player;
    }

    private void join(String name, boolean op) {
        World world = server.getWorld();
        CraftPlayer player = new CraftPlayer(nextEntityId++, name, op, new Location(world, 0.5, 64, 0.5), server.getOut());
        world.addEntity(player);
        // A second join under a taken name replaces the map entry, so commands reach only the
        // newer player; a real server kicks the older connection.
        server.getPlayers().put(name, player);
        server.getPluginManager().callEvent(new PlayerJoinEvent(player));
    }

    private void fill(String[] from, String[] to, String material) {
        Material type = Material.valueOf(material.toUpperCase());
        int[] min = new int[3];
        int[] max = new int[3];
        for (int i = 0; i < 3; i++) {
            min[i] = Math.min(Integer.parseInt(from[i]), Integer.parseInt(to[i]));
            max[i] = Math.max(Integer.parseInt(from[i]), Integer.parseInt(to[i]));
        }
        for (int x = min[0]; x <= max[0]; x++) {
            for (int y = min[1]; y <= max[1]; y++) {
                for (int z = min[2]; z <= max[2]; z++) {
                    server.getWorld().setTypeAt(x, y, z, type);
                }
            }
        }
    }

    private void receive(String name, PacketType type, Object... fields) {
        protocol.receiveClientPacket(player(name), new PacketContainer(type, fields));
    }

    // move NAME X Y Z [YAW PITCH] [ground]
    private void move(CraftPlayer player, String[] words) {
        boolean onGround = words[words.length - 1].equals("ground");
        int numbers = words.length - 2 - (onGround ? 1 : 0);
        boolean look = numbers >= 5;
        // A real POSITION or POSITION_LOOK packet carries coordinates and the on-ground flag; this
        // one carries no fields, and packet listeners see it before the location changes.
        protocol.receiveClientPacket(player, new PacketContainer(look ? PacketType.Play.Client.POSITION_LOOK : PacketType.Play.Client.POSITION));
        Location from = player.getLocation();
        Location to = new Location(from.getWorld(), d(words[2]), d(words[3]), d(words[4]),
                look ? Float.parseFloat(words[5]) : from.getYaw(), look ? Float.parseFloat(words[6]) : from.getPitch());
        if (onGround) {
            player.setFallDistance(0F);
        } else if (to.getY() < from.getY()) {
            player.setFallDistance(player.getFallDistance() + (float) (from.getY() - to.getY()));
        }
        player.setLocation(to);
        // Bukkit's PlayerMoveEvent carries from and to locations and can be cancelled; here the
        // location is already updated when handlers run and nothing can undo it.
        server.getPluginManager().callEvent(new PlayerMoveEvent(player));
    }

    private void look(CraftPlayer player, float yaw, float pitch) {
        protocol.receiveClientPacket(player, new PacketContainer(PacketType.Play.Client.LOOK));
        Location to = player.getLocation();
        to.setYaw(yaw);
        to.setPitch(pitch);
        player.setLocation(to);
        server.getPluginManager().callEvent(new PlayerMoveEvent(player));
    }

    // ABILITIES fields: invulnerable, flying, can fly, instant build
    private void abilities(CraftPlayer player, boolean flying) {
        protocol.receiveClientPacket(player, new PacketContainer(PacketType.Play.Client.ABILITIES, false, flying,
                player.getAllowFlight(), player.getGameMode() == GameMode.CREATIVE));
        player.setFlying(flying && player.getAllowFlight());
    }

    private void teleport(CraftPlayer player, double x, double y, double z) {
        // Bukkit's PlayerTeleportEvent can be cancelled or given a new destination; here it fires
        // with the player still at the old spot, and the move always follows.
        server.getPluginManager().callEvent(new PlayerTeleportEvent(player));
        protocol.sendServerPacket(player, new PacketContainer(PacketType.Play.Server.POSITION));
        Location to = player.getLocation();
        to.setX(x);
        to.setY(y);
        to.setZ(z);
        player.setLocation(to);
        player.setFallDistance(0F);
    }

    private void command(CommandSender sender, String line) {
        String[] words = line.isEmpty() ? new String[] {""} : line.split("\\s+");
        PluginCommand command = plugin.getCommand(words[0]);
        // Bukkit checks the command's permission from plugin.yml before running the executor;
        // nothing is checked here, so each sender reaches the executor.
        if (command == null || command.getExecutor() == null) {
            server.getOut().println("[Server] Unknown command: " + words[0]);
            return;
        }
        // The boolean from onCommand is dropped, where Bukkit sends the command's usage text on
        // false.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
