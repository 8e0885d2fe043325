/*
 * Flags a player who keeps rising in the air well above the height where they last stood on the
 * ground. Each packet event compares the player's location with the one stored from the previous
 * event. Ground contact sets a new reference height and clears the streak. Airborne rising far
 * enough above that height, with no exemption, adds to a streak counter that flags once it passes
 * its threshold. The static block must fill the int table before the string table.
 */
package team.donkocoders.checks.movement.fly;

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
import team.donkocoders.utils.TimeUtils;

public class FlyA extends Check {

    /**
     * Y of the player's location on the latest event where isOnGround was true; airborne deltaY is
     * measured from this, not from the previous tick.
     */
    double GroundY = 0;
    /**
     * Consecutive qualifying airborne events; reset to 0 on ground or on any exempting condition.
     */
    int Ticks;
    /**
     * Location seen on the previous call; null until the first event, which only records it.
     */
    Location from;

    public FlyA(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();
        // The stored location is read before it is overwritten, so from holds the previous event's
        // location and this.from is ready for the next call.
        Location to = user.getPlayer().getLocation(), from = this.from;
        this.from = to;
        if (isNull(from)) {
            return;
        }
        if (isNonZero(user.isOnGround()?intConstants[1]:intConstants[0])) {
            GroundY = user.getPlayer().getLocation().getY();
            Ticks = intConstants[0];
        } else {
            // AirTicks grows on every airborne event here and is not reset anywhere in this class.
            user.AirTicks += intConstants[1];
            double deltaY = to.getY() - GroundY;
            // air is 1 when the player moved up or stayed level since the previous event; a NaN Y
            // makes compareDoubles return -1, so it counts as not rising.
            int air = isNonNegative(compareDoubles(to.getY(), from.getY())) ? intConstants[1]:intConstants[0];
            double veloY = user.getPlayer().getVelocity().getY();

            // Exempt, and clear the streak, when the player is falling, is at most 0.21 above the
            // ground reference, TimeUtils.Passed returns false for the last teleport and 500 ms,
            // vertical velocity is -0.4 or higher (NaN included), the player is flying, or
            // TimeUtils.elapsed returns false for the last velocity and 1000 ms.
            if (isFalse(air)
                    || isNonPositive(compareDoubles(deltaY, 0.21))
                    || isZero(TimeUtils.Passed(user.getProfile().getLastTelePort(), 500L)?intConstants[1]:intConstants[0])
                    || isNonNegative(compareDoublesInverse(veloY, -0.4))
                    || isNonZero(user.isFlying()?intConstants[1]:intConstants[0]) ||
                    isZero(TimeUtils.elapsed(user.getProfile().getLastVelocity(), 1000L)?intConstants[1]:intConstants[0])) {
                Ticks = intConstants[0];
                return;
            }

            // compares the count from before this tick
            int ticks = Ticks;
            Ticks = ticks + intConstants[1];
            // The old count is tested, so ticks runs from 0 to 15 without flagging and the first
            // flag comes on the 17th qualifying event in a row.
            if (isGreaterThan(ticks, intConstants[2])) {
                // The message is the single string-table entry followed by the height above the
                // ground reference; the last argument is always false.
                flag(user, stringConstants[intConstants[0]] + deltaY, intConstants[0]!=0);
            }
        }
    }
    private static boolean isNull(Object o) {
        return o == null;
    }

    static {
        // The int table must come first because initStringConstants and decryptString index into
        // it.
        initIntConstants();
        initStringConstants();
    }

    /**
     * Static initializers run in textual order, so these arrays keep the values assigned by the
     * block above only because they have no initializer of their own.
     */
    private static String[] stringConstants;
    private static int[] intConstants;

    /**
     * Hashes the key, keeps the first intConstants[3] = 8 bytes as a DES key, Base64-decodes the
     * input and runs it through the cipher in mode intConstants[4] = 2, which is
     * Cipher.DECRYPT_MODE; any exception is printed and null is returned.
     */
    private static String decryptString(String encrypted, String key) {
        try {
            // Generate key
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] keyBytes = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, intConstants[3]), "DES");

            // Initialize Cipher
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[4], secretKeySpec);

            // Decode Base64
            byte[] encryptedBytes = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));

            // Decrypt data
            byte[] result = cipher.doFinal(encryptedBytes);
            return new String(result, StandardCharsets.UTF_8); // Return decrypted string
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNonNegative(int n) {
        return n >= 0;
    }

    private static boolean isNonPositive(int n) {
        return n <= 0;
    }

    private static int compareDoubles(double x, double y) {
        return x > y ? 1 : x == y ? 0 : -1; // NaN compares as less
    }

    private static int compareDoublesInverse(double x, double y) {
        return x < y ? -1 : x == y ? 0 : 1; // NaN compares as greater
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isFalse(int n) {
        return n == 0;
    }

    private static boolean isGreaterThan(int a, int b) {
        return a > b;
    }

    /**
     * Index 2 (15) is the streak threshold, index 3 (8) the DES key length and index 4 (2) the
     * cipher mode; 0 and 1 serve as false and true and as indexes.
     */
    private static void initIntConstants() {
        int[] ints = new int[5];
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = 15;
        ints[3] = 8;
        ints[4] = 2;
        intConstants = ints;
    }

    private static void initStringConstants() {
        // One slot, sized by intConstants[1], holding the flag message prefix.
        String[] strings = new String[intConstants[1]];
        strings[intConstants[0]] = decryptString("", "");
        stringConstants = strings;
    }
}
