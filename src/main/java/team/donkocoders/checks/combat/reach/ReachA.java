/*
 * Estimates how far a player reaches when hitting an entity and flags players whose average over a
 * window of hits is above 3.2 blocks. For each hit with a target, it measures the horizontal
 * distance, subtracts a ping allowance and stores the result in `distances`. Once the list passes
 * a size threshold, the average is clamped at zero and compared. The result raises or lowers `vl`
 * before the list is cleared. Players in creative mode never raise the count.
 */
package team.donkocoders.checks.combat.reach;

import com.comphenix.protocol.PacketType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.entity.Entity;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.packets.wrappers.UseEntityWrapper;

public class ReachA extends Check
{

    /**
     * Violation counter: it goes up on each window above the limit and down on the others.
     */
    int vl;

    List<Float> distances = new ArrayList<>();
    private static int[] intConstants;
    private static String[] stringConstants;

    static {
        initIntConstants();
        initStringConstants();
    }

    public ReachA(String checkName, String checkType, boolean enabled) {
        super(checkName, checkType, enabled);
    }

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();
        if(isSame(event.getPacketType(), PacketType.Play.Client.USE_ENTITY)) {
        final UseEntityWrapper wrapper = new UseEntityWrapper(event.getPacket(), user);
        if(isNonZero(wrapper.isHit() ? 1 : 0) && isNotNull(wrapper.getTarget())) {
            final Entity target = wrapper.getTarget();

            // Only X and Z are used, so height difference is ignored; offsets of 3 and 4 give 5.0.
            final float distance = (float) Math.sqrt(Math.pow(user.getPlayer().getLocation().getX() - target.getLocation().getX(), 2) + Math.pow(user.getPlayer().getLocation().getZ() - target.getLocation().getZ(), 2));

            // A target at the exact same X and Z stops here and is not recorded.
            if(isNonPositive(compareFloats(distance, 0.00f))) return;

            // Ping is divided by 100 as a distance allowance: a 4.0 distance with ping 150 is
            // stored as 2.5.
            distances.add((float) (distance - (user.getProfile().getPing() / 100.0)));

            if(isGreaterThan(distances.size(), intConstants[0])) {
                double average = 0;

                for (float d : distances) {
                    average += d;
                }

                average /= distances.size();


                // The ping allowance can push values below zero, so the average is floored at
                // zero.
                average = Math.max(average, 0);

                // An average of 3.5 from a survival player takes this branch; 3.2 exactly does
                // not.
                if (isPositive(compareDoubles(average, 3.2D)) && isNotSame(user.getPlayer().getGameMode(), GameMode.CREATIVE)) {
                    // The count from before this window is kept, so the first window over the
                    // limit only raises `vl`, and flagging starts on a later one.
                    final int previous = vl;
                    vl += intConstants[1];

                    if (isPositive(previous))
                        flag(user, String.valueOf(new StringBuilder().append(ReachA.stringConstants[intConstants[2]]).append(average)), intConstants[1] != 0);
                } else {
                    // A positive count drops by intConstants[1]; otherwise intConstants[2] is
                    // subtracted.
                    vl -= isPositive(vl) ? intConstants[1] : intConstants[2];
                }

                // Clearing after each evaluation keeps the windows from overlapping.
                distances.clear();
            }
        }
    }
    }
    private static boolean isSame(final Object first, final Object second) {
        return first == second;
    }

    private static boolean isNotNull(final Object value) {
        return value != null;
    }

    private static boolean isPositive(final int value) {
        return value > 0;
    }

    private static boolean isGreaterThan(final int value, final int other) {
        return value > other;
    }

    private static int compareDoubles(final double value, final double other) {
        return value > other ? 1 : value == other ? 0 : -1;
    }

    private static int compareFloats(final float value, final float other) {
        // A NaN distance returns 1 here, so the zero check above lets it through.
        return value < other ? -1 : value == other ? 0 : 1;
    }

    private static boolean isNonPositive(final int value) {
        return value <= 0;
    }

    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    private static void initStringConstants() {
        // The array size and index come from intConstants, so this must run after
        // initIntConstants.
        ReachA.stringConstants = new String[ReachA.intConstants[1]];
        ReachA.stringConstants[ReachA.intConstants[2]] = decodeXorString("", "");
    }

    private static void initIntConstants() {
        ReachA.intConstants = new int[3];
        ReachA.intConstants[0] = 0x48 ^ 0x4d;
        ReachA.intConstants[1] = " ".length();
        ReachA.intConstants[2] = (0x53 ^ 0x1a ^ (0x2e ^ 0x56)) & (141 + 69 - 75 + 20 ^ 60 + 32 - 58 + 136 ^ -" ".length());
    }

    private static boolean isLessThan(final int value, final int other) {
        return value < other;
    }

    private static boolean isNotSame(final Object first, final Object second) {
        return first != second;
    }

    /**
     * Base64-decodes the input as UTF-8, then XORs each character with the key character at the
     * same position, wrapping through the key by modulo its length.
     */
    private static String decodeXorString(final String encoded, final String key) {
        final String string = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int i = ReachA.intConstants[2];
        final char[] chars = string.toCharArray();
        final int length = chars.length;
        int j = ReachA.intConstants[2];
        while (isLessThan(j, length)) {
            final char c = chars[j];
            sb.append((char)(c ^ keyChars[i % keyChars.length]));
            "".length();
            ++i;
            ++j;
            "".length();
            if (null != null) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

}
