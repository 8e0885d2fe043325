/*
 * Flags a player who hits one entity and then a different one less than 100 ms later. Each hit is
 * timed against the previous hit from event timestamps, the two entity ids are compared, and a
 * counter rises on each quick switch and decays on every other hit; a flag needs the counter to be
 * positive before the increment.
 */
package team.donkocoders.checks.combat.killaura;

import com.comphenix.protocol.PacketType;

import org.bukkit.entity.Entity;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.packets.wrappers.UseEntityWrapper;

/**
 * Hits that switch between different targets faster than a hand can aim.
 */
public class KillauraC extends Check {

    public KillauraC(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    int vl;
    /**
     * -1 means no hit has been seen yet, so the first hit can never count as a switch.
     */
    int lastTarget = -1;
    long lastHit;

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();

        if (isSame(event.getPacketType(), PacketType.Play.Client.USE_ENTITY)) {
            UseEntityWrapper wrapper = new UseEntityWrapper(event.getPacket(), user);
            Entity target = wrapper.getTarget();

            if (wrapper.isHit() && isNonNull(target)) {
                // Uses packet timestamps, not the clock at handling time, so delays reflect when
                // the hits were sent.
                long delay = event.getTimeStamp() - lastHit;

                if (lastTarget != -1 && target.getEntityId() != lastTarget && delay < 100L) {
                    // Two quick switches are needed: hitting id 4 then id 3 with no pause takes vl
                    // 0→1, then 1→2 and flags.
                    if (isPositive(vl++)) {
                        flag(user, "switched target in " + delay + "ms", false);
                    }
                } else vl -= isPositive(vl) ? 1 : 0;

                // Updated after every hit, switch or not, so each hit is only ever compared with
                // the one just before it.
                lastTarget = target.getEntityId();
                lastHit = event.getTimeStamp();
            }
        }
    }

    private static boolean isPositive(int i) {
        return i > 0;
    }

    private static boolean isNonNull(Object o) {
        return o != null;
    }

    private static boolean isSame(Object o, Object o1) {
        return o == o1;
    }
}
