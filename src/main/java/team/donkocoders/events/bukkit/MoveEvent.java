/*
 * Refreshes a tracked player's onGround flag on every Bukkit move event, so checks that read
 * User.onGround see a value taken from the latest movement.
 */
package team.donkocoders.events.bukkit;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

import team.donkocoders.Zero;
import team.donkocoders.data.Profiler;
import team.donkocoders.data.User;
import team.donkocoders.utils.ReflectionsUtil;

public class MoveEvent implements Listener {

    private static boolean isPresent(Object obj) {
        return obj != null;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        final User user = Zero.getInstance().getDataManager().getUser(e.getPlayer());
        // Players without a User or Profiler are skipped and keep their old onGround value; the
        // profile is fetched only for this presence test.
        if (isPresent(user)) {
            final Profiler profile = Zero.getInstance().getDataManager().getProfile(user);
            if (isPresent(profile)) {
                // The flag is the result of ReflectionsUtil.inBlock for the box that getBelowBox
                // builds with offset 0.2, measured where the player is when the handler runs.
                user.onGround = ReflectionsUtil.inBlock(user.player, ReflectionsUtil.getBelowBox(user.player, 0.2));
            }
        }
    }

}
