/*
 * Flags an update in which the player rises more than 0.9 blocks while the reported Y velocity is
 * below -0.075, so the player moves up while velocity points down. Each call measures the Y change
 * against the location kept from the previous call. Flying refreshes a timestamp that is handed to
 * TimeUtils.Passed with 1000L, next to the last external velocity. initInts runs before
 * initStrings because the array size, indexes and helpers all read integers.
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

public class MotionB extends Check {

    /**
     * Time in milliseconds of the latest update on which the user was flying; it stays 0 until the
     * first such update.
     */
    long last;
    boolean lastNearHalfBlock = false;
    Location from;

    public MotionB(String checkName, String checkDescription, boolean enabled) {
        super(checkName, checkDescription, enabled);
    }

    @Override
    public void onHandle(PlayerPacketEvent packetEvent) {
        final User user = packetEvent.getUser();

        final Location location = user.getPlayer().getLocation();
        final Location lastLocation = from;

        from = location;
        if (isNull(lastLocation)) return;

        double deltaY = location.getY() - lastLocation.getY();
        double velocity = user.getPlayer().getVelocity().getY();

        // The previous update's half-block state, so this update and the one before must both be
        // clear of half blocks.
        boolean nearHalfBlock = lastNearHalfBlock;
        lastNearHalfBlock = BlockUtils.isNearHalfBlock(user.getPlayer());


        // Refreshed before the test, so a flying update restarts the timer, and the
        // !user.isFlying() term also rejects that same update.
        if (user.isFlying()) last = System.currentTimeMillis();

        // Example: deltaY 1.0 with velocity -0.08 gives compareDoubles 1 and signOfDifference -1,
        // so the first two terms pass. A velocity of -0.07 gives 1 and stops the check.
        if (isPositive(compareDoubles(deltaY, 0.9))
                && isNegative(signOfDifference(velocity, -0.075))
                && TimeUtils.Passed(last, 1000L)
                && TimeUtils.elapsed(user.getProfile().getLastVelocity(), 1000L)
                && !BlockUtils.isNearLiquid(user.getPlayer())
                && !BlockUtils.isNearStair(user.getPlayer())
                && !nearHalfBlock
                && !BlockUtils.isNearHalfBlock(user.getPlayer())
                && !user.isFlying()) {
            flag(user, strings[0] + deltaY + strings[1] + velocity, false);
        }
    }

    private static String[] strings;
    private static int[] integers;

    /**
     * Builds a DES key from the first integers[3] (8) bytes of the key's digest and decrypts the
     * Base64-decoded input. Any exception is printed and null is returned.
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
     * i and j both start at integers[1] (0), so each character is XORed with the key character at
     * its own index modulo the key length.
     */
    private static String xorDecode(String string, String key) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int j = integers[1];
        for (int i = integers[1], length = string.toCharArray().length; isLess(i, length); i++) {
            char c = string.toCharArray()[i];
            output.append((char) (c ^ keyChars[j % keyChars.length]));
            j++;

        }
        return String.valueOf(output);
    }

    /**
     * integers[2] is 2, while integers[1] and integers[0] are 0 and 1, so the DES result fills
     * slot 0 and the XOR result fills slot 1.
     */
    private static void initStrings() {
        strings = new String[integers[2]];
        strings[integers[1]] = desDecrypt("", "");
        strings[integers[0]] = xorDecode("", "");
    }

    /**
     * Compares with integers[1], which is 0.
     */
    private static boolean isPositive(int n) {
        return n > integers[1];
    }

    private static boolean isNegative(int n) {
        return n < integers[1];
    }

    private static boolean isNonZero(int n) {
        return n != integers[1];
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static int compareDoubles(double n, double n2) {
        return n > n2 ? 1 : ((n == n2) ? 0 : -1);
    }

    /**
     * Gives the sign of n minus n2 as -1, 0 or 1. Unlike compareDoubles, a NaN yields 1 here, so
     * isNegative rejects it.
     */
    private static int signOfDifference(double n, double n2) {
        return n < n2 ? -1 : ((n == n2) ? 0 : 1);
    }

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    private static void initInts() {
        integers = new int[4];
        // The shift count -1 is masked to 31, giving 1.
        integers[0] = -1 >>> -1;
        integers[1] = 0;
        integers[2] = 1 << 1;
        integers[3] = 1 << 3;
    }

    static {
        initInts();
        initStrings();
    }
}
