/*
 * Keeps the users and profiles in two lists, both copy-on-write, so a scan works on a snapshot
 * while other threads add entries. Lookups are linear scans by object identity, and each returns
 * null when nothing matches.
 */
package team.donkocoders.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;

/**
 * Holds a User for each player seen by the packet listener and, once made, the user's Profiler.
 */
public class DataManager {

    public List<Profiler> profiles = new CopyOnWriteArrayList<>();

    private final List<User> users = new CopyOnWriteArrayList<>();

    public User getUser(Player player) {
        for (User user : users) {
            // Identity comparison: the lookup needs the very Player object passed to addUser.
            if (user.getPlayer() == player) {
                return user;
            }
        }
        return null;
    }

    public Profiler getProfile(User user) {
        for (Profiler profile : profiles) {
            if (profile.getUser() == user) {
                return profile;
            }
        }
        return null;
    }

    public void addUser(Player player) {
        // No duplicate check; adding a player twice keeps both entries and getUser returns the
        // first.
        users.add(new User(player));
    }

    public void addProfile(User user) {
        profiles.add(new Profiler(user));
    }
}
