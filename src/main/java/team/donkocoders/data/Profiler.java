/*
 * Holds one user's timing values, ping, last position and alert switch in public mutable fields,
 * with getters for some of them. Commands flips the alerts field.
 */
package team.donkocoders.data;

import org.bukkit.Location;

/**
 * A user's packet timing and alert state; times are epoch milliseconds.
 */
public class Profiler {

    private final User user;

    public Location from;
    public int tps;
    public long ping;
    public long lastKeepAlive;
    public long lastFlagged;
    public long lastTelePort;
    public long lastVelocity;
    public boolean usingDepression;
    /**
     * Read through hasAlerts; true by default, so a new profile receives alerts until toggled.
     */
    public boolean alerts = true;

    public Profiler(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public boolean hasAlerts() {
        return alerts;
    }

    public long getLastTelePort() {
        return lastTelePort;
    }

    public long getLastVelocity() {
        return lastVelocity;
    }

    public long getLastKeepAlive() {
        return lastKeepAlive;
    }

    public long getPing() {
        return ping;
    }
}
