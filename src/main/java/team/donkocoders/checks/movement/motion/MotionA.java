/*
 * Flags a rise of an exact whole number of blocks in one update while the player's upward velocity
 * exceeds 0.2. Each call compares the player's Y with the location stored on the previous call.
 * The result then passes a chain of exemptions before flag is called. The static block fills
 * integers before strings, because initStrings and every comparison helper read integers.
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
import team.donkocoders.utils.TimeUtils;

public class MotionA extends Check {

    /**
     * Half-block proximity from the previous update, so the exemption covers both this update and
     * the one before it.
     */
    boolean lastNearHalfBlock = false;
    Location from;

    public MotionA(String checkName, String checkDescription, boolean enabled) {
        super(checkName, checkDescription, enabled);
    }

    @Override
    public void onHandle(PlayerPacketEvent packetEvent) {
        final User user = packetEvent.getUser();

        final Location location = user.getPlayer().getLocation();
        final Location lastLocation = from;

        // Stored before the null test, so the first update only seeds the history and returns.
        from = location;
        if (isNull(lastLocation)) return;

        boolean nearHalfBlock = lastNearHalfBlock;
        lastNearHalfBlock = BlockUtils.isNearHalfBlock(user.getPlayer());

        double deltaY = location.getY() - lastLocation.getY();
        double velocity = user.getPlayer().getVelocity().getY();
        // Fractional part of the rise: 1.0 gives 0 and the check continues, while 0.42 gives 0.42
        // and nothing is flagged.
        double decimals = deltaY % 1;

        // A deltaY of 0 also has zero decimals, but compareDoubles returns 0 and isPositive
        // rejects it, so only upward moves get through.
        if (decimals == 0 //check if decimals are 0
                && isPositive(compareDoubles(deltaY, 0.0))
                && isPositive(compareDoubles(velocity, 0.2))
                && !BlockUtils.isNearStair(user.getPlayer())
                && TimeUtils.elapsed(user.getProfile().getLastVelocity(), 1000L)
                && !BlockUtils.isNearLiquid(user.getPlayer())
                && !nearHalfBlock
                && !BlockUtils.isNearHalfBlock(user.getPlayer())) {
            flag(user, strings[0] + deltaY + strings[1] + velocity, false);
        }
    }

    private static String[] strings;
    private static int[] integers;

    /**
     * Hashes key and keeps the first integers[3] (8) bytes as the DES key, then Base64-decodes the
     * input and runs it through the cipher. If any step throws, the stack trace is printed and
     * null is returned, which string concatenation renders as "null".
     */
    private static String desDecrypt(String string, String key) {
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("");
            byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, integers[3]);
            SecretKeySpec key0 = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(integers[2], key0);
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)));
            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64-decodes the input, then XORs each character with the key character at j modulo the
     * key length. j starts with i and rises with it, so the key repeats along the text.
     */
    private static String xorDecode(String string, String key) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int j = integers[0];
        for (int i = integers[0], length = string.toCharArray().length; isLess(i, length); i++) {
            char c = string.toCharArray()[i];
            output.append((char) (c ^ keyChars[j % keyChars.length]));
            j++;

        }
        return String.valueOf(output);
    }

    private static void initStrings() {
        strings = new String[integers[2]];
        strings[integers[0]] = desDecrypt("", "");
        strings[integers[1]] = xorDecode("", "");
    }

    private static boolean isPositive(int n) {
        return n > integers[0];
    }

    private static boolean isNonZero(int n) {
        return n != integers[0];
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    /**
     * Returns 1, 0 or -1 for greater, equal or less; a NaN on either side gives -1.
     */
    private static int compareDoubles(double n, double n2) {
        return n > n2 ? 1 : ((n == n2) ? 0 : -1);
    }

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    private static void initInts() {
        integers = new int[4];
        // Evaluates to 0, because the left operand is 1<<31 and the right is 0x20, which share no
        // set bit.
        integers[0] = (-1 >>> -1 ^ 1 << 31 ^ 1) & (0xA7 ^ 0xD ^ 1 << 7 ^ (0x2E ^ 0x34 ^ 1 << 4));
        integers[1] = -1 >>> -1;
        integers[2] = 1 << 1;
        integers[3] = 1 << 3;
    }

    static {
        initInts();
        initStrings();
    }
}
