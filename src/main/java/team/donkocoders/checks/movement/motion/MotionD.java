/*
 * Flags a player whose absolute Y change repeats exactly between two updates. The change must be
 * above 0.02 and not 0.5, the player must not be flying or near vines, liquid or ladders, and Y
 * must be above 0. Each call measures Y against the location kept from the previous call, and the
 * Verbose counter is consulted only after every other test passes. initInts runs before
 * initStrings because the string array's size and index come from integers.
 */
package team.donkocoders.checks.movement.motion;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.Location;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.utils.BlockUtils;
import team.donkocoders.utils.Verbose;

public class MotionD extends Check {

    /**
     * Absolute Y change from the previous update, compared for exact equality on the next one.
     */
    double last = 0;
    Location from;
    Verbose vl = new Verbose();

    public MotionD(String checkName, String checkDescription, boolean enabled) {
        super(checkName, checkDescription, enabled);
    }

    @Override
    public void onHandle(PlayerPacketEvent packetEvent) {
        final User user = packetEvent.getUser();

        final Location location = user.getPlayer().getLocation();
        final Location lastLocation = from;

        from = location;
        if (isNull(lastLocation)) return;

        double deltaY = Math.abs(location.getY() - lastLocation.getY());
        double lastDeltaY = last;
        last = deltaY;

        // Because && short-circuits, vl.flag with integers[0] (3) and 1000L runs only on updates
        // that match every earlier term. Rising 0.1 and then falling 0.1 also counts as a repeat,
        // since both deltas are absolute.
        if (isPositive(compareDoubles(deltaY, 0.02))
                && isPositive(compareDoubles(location.getY(), 0))
                && isNonZero(compareDoubles(deltaY, 0.5))
                && isZero(BlockUtils.isNearVine(user.getPlayer()) ? 1 : 0)
                && isZero(user.isFlying() ? 1 : 0)
                && isZero(BlockUtils.isNearLiquid(user.getPlayer()) ? 1 : 0)
                && isZero(BlockUtils.isNearLadder(user.getPlayer()) ? 1 : 0)
                && isZero(compareDoubles(Math.abs(deltaY - lastDeltaY), 0)) && isNonZero(vl.flag(integers[0], 1000L) ? 1 : 0)) {
            flag(user, strings[0] + deltaY, false);
        }
    }

    private static String[] strings;
    private static int[] integers;

    private static String xorDecode(String string, String key) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // i and j start together at integers[1] (0), so the key is applied cyclically from its
        // first character.
        int j = integers[1];
        for (int i = integers[1], length = string.toCharArray().length; isLess(i, length); i++) {
            char c = string.toCharArray()[i];
            output.append((char) (c ^ keyChars[j % keyChars.length]));
            j++;

        }
        return String.valueOf(output);
    }

    private static void initStrings() {
        strings = new String[integers[2]];
        strings[integers[1]] = xorDecode("", "");
    }

    private static boolean isPositive(int n) {
        return n > integers[1];
    }

    private static boolean isNonZero(int n) {
        return n != integers[1];
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static int compareDoubles(double n, double n2) {
        return n > n2 ? 1 : (n == n2 ? 0 : -1);
    }

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    private static void initInts() {
        integers = new int[3];
        integers[0] = 1 << 1 | 1 << 0;
        integers[1] = 0;
        // The shift count -1 is masked to 31, so this is 1 and the string array holds one entry.
        integers[2] = -1 >>> -1;
    }

    static {
        initInts();
        initStrings();
    }
}
