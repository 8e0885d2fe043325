/*
 * Flags a player whose vertical speed repeats exactly while not flying, not near a ladder and with
 * no blocks around the space half a block above the eyes. Each call compares the absolute Y change
 * with the one stored on the previous call and adjusts the counter vl. Matches raise vl and flag
 * once it passes 1, and other updates lower it toward zero. The static block fills integers before
 * strings.
 */
package team.donkocoders.checks.movement.motion;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.utils.BlockUtils;

public class MotionC extends Check {

    /**
     * Absolute Y change from the previous update.
     */
    double last;
    Location from;
    int vl;

    public MotionC(String checkName, String checkDescription, boolean enabled) {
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

        // isZero(x ? 1 : 0) holds exactly when x is false. The deltaY test needs exactly equal
        // doubles, so 0.1 followed by 0.1 matches while 0.1 followed by 0.1000001 does not.
        if (isZero(user.isFlying() ? 1 : 0)
                && isZero(BlockUtils.getSurroundingXZ(user.getPlayer().getEyeLocation().add(0, .5, 0).getBlock()).size())
                && isZero(compareDoubles(deltaY, lastDeltaY))
                && isNonZero(compareDoubles(deltaY, 0))
                && isZero(BlockUtils.isNearLadder(user.getPlayer()) ? 1 : 0)) {
            // The post-increment compares the old count with integers[0] (1). Starting from 0, the
            // first two matches raise vl to 1 and 2 without flagging. The third sees 2 and flags,
            // and so does each later match.
            if (isGreater(vl++, integers[0]))
                flag(user, deltaY + strings[0] + lastDeltaY, false);
        } else {
            // Subtracts integers[0] (1) only while vl is positive and integers[1] (0) otherwise,
            // so misses alone never push it below zero.
            vl -= (isPositive(vl) ? integers[0] : integers[1]);
        }
    }

    private static String[] strings;
    private static int[] integers;

    private static String desDecrypt(String string, String key) {
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("");
            byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
            // Here the key length comes from integers[2] (8) and the cipher mode from integers[3].
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, integers[2]);
            SecretKeySpec key0 = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(integers[3], key0);
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)));
            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initStrings() {
        strings = new String[integers[0]];
        strings[integers[1]] = desDecrypt("", "myboC");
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

    private static boolean isGreater(int n, int n2) {
        return n > n2;
    }

    private static int compareDoubles(double n, double n2) {
        return n > n2 ? 1 : ((n == n2) ? 0 : -1);
    }

    private static void initInts() {
        integers = new int[4];
        integers[0] = 1 << 0;
        integers[1] = 0;
        integers[2] = 1 << 3;
        integers[3] = 1 << 1;
    }

    static {
        initInts();
        initStrings();
    }
}
