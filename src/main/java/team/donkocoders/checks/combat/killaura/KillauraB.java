/*
 * Flags an attack packet whose target sits more than 45 degrees of yaw away from where the player
 * faces. On each hit with a known target it compares the player's eye yaw with the yaw that would
 * face the target, then moves a per-instance counter up on a wide angle and down on a narrow one,
 * so one stray hit never raises an alert alone.
 */
package team.donkocoders.checks.combat.killaura;

import com.comphenix.protocol.PacketType;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.packets.wrappers.UseEntityWrapper;
import team.donkocoders.utils.MathUtil;

/**
 * Hits on a target that lies far off where the player looks.
 */
public class KillauraB extends Check {

    public KillauraB(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    /**
     * Counts wide-angle hits; it never drops below zero because it only falls while positive.
     */
    int vl;

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();

        if (isSame(event.getPacketType(), PacketType.Play.Client.USE_ENTITY)) {
            UseEntityWrapper wrapper = new UseEntityWrapper(event.getPacket(), user);
            Entity target = wrapper.getTarget();

            if (wrapper.isHit() && isNonNull(target)) {
                Location eye = user.getPlayer().getEyeLocation();
                // the yaw that would look straight at the target, against the yaw the player has
                float neededYaw = MathUtil.getRotations(user.getPlayer().getLocation(), target.getLocation())[0];
                // The offset is the gap between the two yaws as MathUtil measures it; looking
                // straight away from the target gives about 180.
                float offset = MathUtil.getDistanceBetweenAngles(eye.getYaw(), neededYaw);

                if (offset > 45F) {
                    // The post-increment tests the old value, so the first wide hit only takes vl
                    // from 0 to 1 and the second flags: offsets 50 then 50 give vl 0→1 with no
                    // flag, then 1→2 with a flag.
                    if (isPositive(vl++)) {
                        flag(user, "yaw offset " + offset, false);
                    }
                } else vl -= isPositive(vl) ? 1 : 0;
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
