/*
 * Flags a player who stays airborne while their previous vertical movement was not downward and
 * their velocity points down, on consecutive events more than 100 ms apart. Each call derives the
 * current and previous Y movement, ground state and stair proximity from instance fields that it
 * updates, then either grows or clears a violation counter. Here int index 0 holds 1 and index 2
 * holds 0, so each ternary still yields 1 for true and 0 for false.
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
import team.donkocoders.utils.BlockUtils;
import team.donkocoders.utils.TimeUtils;

public class FlyB extends Check {
    public FlyB(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }
    /**
     * Y movement of the previous event; becomes lastDeltaY on the next call.
     */
    double last;
    /**
     * Consecutive qualifying events; cleared to 0 by any event that fails a condition.
     */
    int vl;
    boolean wasOnGround;
    /**
     * Stays 0 until the second call, because the first call returns before setting it, so the 100
     * ms test passes on that call.
     */
    long lastPacket;
    boolean lastOnStairs;
    Location from;

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();
        Location to = user.getPlayer().getLocation(), from = this.from;
        this.from = to;
        if (isNull(from)) {
            return;
        }
        double deltaY = to.getY() - from.getY();
        double lastDeltaY = last;
        last = deltaY;
        boolean onGround = user.isOnGround();
        boolean lastOnGround = wasOnGround;
        wasOnGround = onGround;
        // lastStairs takes the stored value before it is refreshed, so the condition checks stair
        // proximity as of the previous event, not this one.
        boolean lastStairs = lastOnStairs;
        lastOnStairs = BlockUtils.isNearStair(user.getPlayer());

        // Against the -0.7848 bound below, this passes only when lastDeltaY is about 0 or more:
        // lastDeltaY 0 gives -0.08 * 9.81 = -0.7848, while -0.1 gives -0.18 * 9.81 = -1.7658 and
        // fails.
        double predictedDeltaY = (lastDeltaY  -0.08)  *9.81;
        double velocityY = user.getPlayer().getVelocity().getY();

        // Counts the event only when the player is off the ground now and on the previous event,
        // more than 100 ms have passed since the previous event, the player is not flying,
        // TimeUtils.elapsed returns true for the last velocity and 1000 ms, there was no nearby
        // stair last event, velocity Y is at most -0.075, no liquid is near, and predictedDeltaY
        // is at least -0.7848; a NaN in either double fails its test.
        if (isZero(onGround?intConstants[0]:intConstants[2]) && isZero(lastOnGround?intConstants[0]:intConstants[2])
                && isPositive(compareLongs((System.currentTimeMillis() - lastPacket), 100L))
                && isZero(user.isFlying()?intConstants[0]:intConstants[2])
                && isNonZero(TimeUtils.elapsed(user.getProfile().getLastVelocity(), 1000L)?intConstants[0]:intConstants[2])
                && isZero(lastStairs?intConstants[0]:intConstants[2])
                && isNonPositive(compareDoubles(velocityY, -0.075))
                && isZero(BlockUtils.isNearLiquid(user.getPlayer())?intConstants[0]:intConstants[2])
                && isNonNegative(compareDoublesInverse(predictedDeltaY, -0.7848))) {

            // compares the count from before this tick
            int lastVl = vl;
            vl = lastVl + intConstants[0];
            // With threshold intConstants[1] = 14 the old count must reach 15, so the first flag
            // comes on the 16th qualifying event in a row.
            if (isGreaterThan(lastVl, intConstants[1])) {
                // The message is the string-table entry followed by predictedDeltaY; the last
                // argument is always false.
                flag(user, stringConstants[intConstants[2]] + predictedDeltaY, intConstants[2] != 0);
            }
        } else {
            vl = intConstants[2];
        }
        // Set on every call after the first, qualifying or not, so the 100 ms gap is measured
        // between consecutive events.
        lastPacket = System.currentTimeMillis();
    }

    private static boolean isNull(Object o) {
        return o == null;
    }


    private static int compareLongs(long x, long y) {
        return x < y ? -1 : x == y ? 0 : 1; // matches lcmp
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNonNegative(int n) {
        return n >= 0;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static boolean isNonPositive(int n) {
        return n <= 0;
    }

    private static int compareDoublesInverse(double x, double y) {
        return x > y ? 1 : x == y ? 0 : -1; // NaN compares as less
    }

    private static int compareDoubles(double x, double y) {
        return x < y ? -1 : x == y ? 0 : 1; // NaN compares as greater
    }

    static {
        // Must run first: initStringConstants and decryptString index into the int table.
        initIntConstants();
        initStringConstants();
    }

    /**
     * Assigned by the static block above; an initializer here would run after it and replace the
     * values.
     */
    private static String[] stringConstants;
    private static int[] intConstants;

    private static boolean isGreaterThan(int a, int b) {
        return a > b;
    }

    /**
     * Index 1 (14) is the violation threshold, index 3 (8) the DES key length and index 4 (2)
     * Cipher.DECRYPT_MODE.
     */
    private static void initIntConstants() {
        int[] ints = new int[5];
        ints[0] = 1;
        ints[1] = 14;
        ints[2] = 0;
        ints[3] = 8;
        ints[4] = 2;
        intConstants = ints;
    }
    private static void initStringConstants() {
        String[] strings = new String[intConstants[0]];
        strings[intConstants[2]] = decryptString("", "");
        stringConstants = strings;
    }

    /**
     * Digest of the key cut to 8 bytes as a DES key, Base64 decode, then decryption in mode 2; any
     * exception is printed and null is returned.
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

}
