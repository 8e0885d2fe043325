/*
 * Flags a player who stays airborne for a long stretch while moving vertically by very little per
 * packet. Each onHandle call compares the player's current location with the one saved on the
 * previous call and updates per-instance counters: ticks spent off the ground, the last time the
 * user was flying, and a violation count. The static block must run initConstants before
 * initStrings, because initStrings and decryptString index into the constants array.
 */
package team.donkocoders.checks.movement.fly;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.Location;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.utils.BlockUtils;
import team.donkocoders.utils.MathUtil;
import team.donkocoders.utils.TimeUtils;

public class FlyD extends Check {
    private static String[] decodedStrings;
    /**
     * Wall-clock millis of the latest packet where the user was flying. It is 0 until then, so the
     * one-second wait is already met from the start.
     */
    long last = 0L;
    /**
     * Counts consecutive packets with isOnGround false and drops back to 0 on any grounded packet.
     */
    int AirTicks;

    public FlyD(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    Location from;
    /**
     * Count of consecutive qualifying packets. It rises on a suspicious packet, decays by one on a
     * clean airborne packet and resets on an exempt one.
     */
    int vl;

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();
        Location to = user.getPlayer().getLocation();
        Location from = this.from;
        // The current location is stored before the null check, so the first call only seeds from
        // and returns without checking.
        this.from = to;
        if (isNull(from)) {
            return;
        }
        // Uses the absolute value, so rising and falling by the same small amount are treated
        // alike.
        double deltaY = Math.abs(from.getY() - to.getY());
        if (isZero(user.isOnGround() ? 1 : 0)) {
            this.AirTicks += constants[0];
        } else {
            this.AirTicks = constants[1];
        }
        if (isNonZero(user.isFlying() ? 1 : 0)) {
            this.last = System.currentTimeMillis();
        }
        // Counting applies only when all of these hold: off the ground, at least 500 ms since the
        // last teleport and 1000 ms since flying and velocity, not near liquid or a ladder,
        // AirTicks above 10, more than 2.0 blocks above the ground, and not inside a liquid block.
        // Otherwise vl drops to 0 below.
        if (isZero(user.onGround ? 1 : 0) && isNonZero(TimeUtils.Passed(user.getProfile().getLastTelePort(), 500L) ? 1 : 0) && isZero(BlockUtils.isNearLiquid(to) ? 1 : 0) && isNonZero(TimeUtils.Passed(this.last, 1000L) ? 1 : 0) && isGreater(this.AirTicks, constants[2]) && isNonZero(TimeUtils.elapsed(user.getProfile().getLastVelocity(), 1000L) ? 1 : 0) && isZero(BlockUtils.isNearLadder(user.getPlayer()) ? 1 : 0) && isPositive(compareDoubles(MathUtil.getDistanceToGround(user.getPlayer()), 2.0d)) && isZero(BlockUtils.isLiquid(user.getPlayer().getLocation().getBlock()) ? 1 : 0)) {
            // Holds when deltaY is at most 0.09. For example, a move from y 70.00 to 70.05 gives
            // 0.05 and counts. A NaN deltaY compares as 1 and goes to the decay branch.
            if (isNonPositive(compareDoublesReversed(deltaY, 0.09d))) {
                // the threshold is checked against the count before this increment
                int previousVl = this.vl;
                this.vl += constants[0];
                // vl reaches 21 after 21 qualifying packets, so the first flag comes on the 22nd
                // in a row.
                if (isGreater(previousVl, constants[3])) {
                    flag(user, decodedStrings[constants[1]] + deltaY, isNonZero(constants[1]));
                    return;
                }
                return;
            }
            // Decays by one but never below zero, because a zero vl subtracts constants[1], which
            // is 0.
            this.vl -= isPositive(this.vl) ? constants[0] : constants[1];
            return;
        }
        this.vl = constants[1];
    }

    private static int compareDoublesReversed(double d, double d2) {
        // Returns -1, 0 or 1. A NaN in either argument falls through to 1.
        return d < d2 ? -1 : d == d2 ? 0 : 1;
    }

    // Base64-decodes the input and XORs it with the key
    private static String decryptString(String str, String str2) {
        String str3 = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] charArray = str2.toCharArray();
        int i = constants[1];
        char[] charArray2 = str3.toCharArray();
        int length = charArray2.length;
        int i2 = constants[1];
        while (isLess(i2, length)) {
            // The key index wraps with the modulo, so a key shorter than the text is reused
            // cyclically.
            sb.append((char) (charArray2[i2] ^ charArray[i % charArray.length]));
            i++;
            i2++;
        }
        return String.valueOf(sb);
    }

    private static int compareDoubles(double d, double d2) {
        // Unlike compareDoublesReversed, a NaN here falls through to -1.
        return d > d2 ? 1 : d == d2 ? 0 : -1;
    }

    private static boolean isGreater(int i, int i2) {
        return i > i2;
    }

    private static boolean isNonPositive(int i) {
        return i <= 0;
    }

    private static void initStrings() {
        decodedStrings = new String[constants[0]];
        decodedStrings[constants[1]] = decryptString("", "");
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isPositive(int i) {
        return i > 0;
    }

    private static void initConstants() {
        // Index 0 is the step of 1, index 1 is the reset value and array index 0, index 2 is the
        // air-tick limit of 10 and index 3 is the violation limit of 20.
        constants = new int[4];
        constants[0] = 1;
        constants[1] = 0;
        constants[2] = 10;
        constants[3] = 20;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static boolean isLess(int i, int i2) {
        return i < i2;
    }

    static {
        initConstants();
        initStrings();
    }

    /**
     * Declared without an initializer, so this line does not overwrite the array the static block
     * has already filled.
     */
    private static int[] constants;
}
