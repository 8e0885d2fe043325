/*
 * Stamps the current time in epoch milliseconds into a tracked player's Profiler.lastTelePort each
 * time Bukkit reports a teleport, so later checks have a time to compare against.
 */
package team.donkocoders.events.bukkit;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;

import team.donkocoders.Zero;
import team.donkocoders.data.Profiler;
import team.donkocoders.data.User;

public class TeleportEvent implements Listener {

    private static boolean isPresent(Object obj) {
        return obj != null;
    }

    @EventHandler
    public void onTeleport(PlayerTeleportEvent e) {
        final User user = Zero.getInstance().getDataManager().getUser(e.getPlayer());
        // Untracked players, and players whose profile does not exist yet, are ignored and leave
        // lastTelePort unchanged.
        if (isPresent(user)) {
            final Profiler profile = Zero.getInstance().getDataManager().getProfile(user);
            if (isPresent(profile)) {
                profile.lastTelePort = System.currentTimeMillis();
            }
        }
    }
}
