/*
 * Records in Profiler.lastVelocity the epoch-millisecond time at which a tracked player last took
 * damage. The handler listens to EntityDamageEvent, so damage of any cause updates the value.
 */
package team.donkocoders.events.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

import team.donkocoders.Zero;
import team.donkocoders.data.Profiler;
import team.donkocoders.data.User;

public class VelocityEvent implements Listener {

    private static boolean isPresent(Object obj) {
        return obj != null;
    }
    private static boolean isNonZero(int obj) {
        return obj != 0;
    }

    @EventHandler
    public void onVelocity(EntityDamageEvent e) {
        // The instanceof result becomes 1 or 0 and is compared to zero, which equals the plain
        // test; it guards the Player cast below, so damage to other entities is ignored.
        if (isNonZero(e.getEntity() instanceof Player ? 1 : 0)) {
            final User user = Zero.getInstance().getDataManager().getUser((Player) e.getEntity());
            if (isPresent(user)) {
                final Profiler profile = Zero.getInstance().getDataManager().getProfile(user);
                if (isPresent(profile)) {
                    // Only written when both the User and the Profiler already exist; otherwise
                    // the earlier timestamp stays in place.
                    profile.lastVelocity = System.currentTimeMillis();
                }
            }
        }
    }

}
