package team.donkocoders;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.craftbukkit.Main;
import org.bukkit.entity.Player;

import team.donkocoders.checks.Check;
import team.donkocoders.data.Profiler;
import team.donkocoders.data.User;

/**
 * Starts Zero in the stand-in server as its start does, feeds it command lines and reads what it printed.
 */
public class StandIn {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    public final Main main;

    public StandIn(File dataFolder) throws Exception {
        main = new Main(dataFolder, new PrintStream(bytes, true, "UTF-8"));
    }

    public StandIn run(String... lines) throws Exception {
        for (String line : lines) {
            main.run(line);
        }
        return this;
    }

    public String output() {
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    public Player player(String name) {
        return main.getServer().getPlayers().get(name);
    }

    public User user(String name) {
        return Zero.getInstance().getDataManager().getUser(player(name));
    }

    public Profiler profile(String name) {
        return Zero.getInstance().getDataManager().getProfile(user(name));
    }

    public int vl(String name, Class<? extends Check> type) {
        User user = user(name);
        return user.checks.stream().filter(type::isInstance).mapToInt(user::getVL).sum();
    }

    /** P's VL on the check rose and the op got an alert. */
    public static void assertFlagged(StandIn server, Class<? extends Check> check) {
        assertTrue(server.vl("P", check) > 0, server.output());
        assertTrue(server.output().contains("[to Admin]"), server.output());
    }

    /** An op and a player NAME on a stone floor around the spawn, both with profiles, NAME's checks running. */
    public static StandIn onFloor(File dataFolder, String name) throws Exception {
        return new StandIn(dataFolder).run("fill -10 63 -10 10 63 10 STONE", "join Admin op", "join " + name,
                "move Admin 0.5 64 0.5 ground", "move Admin 0.5 64 0.5 ground",
                "move " + name + " 0.5 64 0.5 ground", "move " + name + " 0.5 64 0.5 ground");
    }
}
