/*
 * Flags a player whose position moves upward by more than 0.1 after a fall, while the server-side
 * velocity still points downward. onHandle keeps the previous location, a count of packets with
 * downward movement and a violation count on the check instance. The static block fills constants
 * before initStrings, which depends on them.
 */
package team.donkocoders.checks.movement.fly;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffectType;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.utils.BlockUtils;
import team.donkocoders.utils.TimeUtils;

public class FlyE extends Check {
    private static String[] decodedStrings;
    Location from;
    /**
     * Incremented on every packet whose vertical change is negative. This method only increases
     * it.
     */
    int fallTicks;
    int vl;

    public FlyE(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();
        Location to = user.getPlayer().getLocation();
        Location from = this.from;
        this.from = to;
        if (isNull(from)) {
            return;
        }
        // The sign is kept here, unlike an absolute delta: a negative value means the player moved
        // down.
        double deltaY = to.getY() - from.getY();
        // A NaN delta compares as 1 and is treated as not falling.
        if (isNegative(compareDoubles(deltaY, 0.0d))) {
            this.fallTicks += constants[0];
        } else {
            // Velocity is read only on non-falling packets, where it is compared with the observed
            // upward movement.
            double velocityY = user.getPlayer().getVelocity().getY();
            // Counts when the player has fallen before and now rises more than 0.1 while the
            // reported Y velocity is below -0.075, with no nearby vine or ladder, no jump effect,
            // not on ground, not flying, and at least one second since the last velocity. For
            // example, moving from y 64.0 to 64.3 while velocity Y is -0.08 satisfies the movement
            // part.
            if (isPositive(this.fallTicks) && isZero(BlockUtils.isNearVine(user.getPlayer()) ? 1 : 0) && isZero(user.getPlayer().hasPotionEffect(PotionEffectType.JUMP) ? 1 : 0) && isNegative(compareDoubles(velocityY, -0.075d)) && isPositive(compareDoublesReversed(deltaY, 0.1d)) && isZero(user.isOnGround() ? 1 : 0) && isZero(user.isFlying() ? 1 : 0) && isZero(BlockUtils.isNearLadder(user.getPlayer()) ? 1 : 0) && isNonZero(TimeUtils.Passed(user.getProfile().getLastVelocity(), 1000L) ? 1 : 0)) {
                // the threshold is checked against the count before this increment
                int previousVl = this.vl;
                this.vl += constants[0];
                // Flags once vl was already above 4, that is, on the sixth qualifying packet
                // without enough clean packets in between.
                if (isGreater(previousVl, constants[1])) {
                    flag(user, decodedStrings[constants[2]] + deltaY, isNonZero(constants[2]));
                    return;
                }
                return;
            }
            // A non-qualifying packet that is not a fall lowers vl by one, stopping at zero.
            // Falling packets leave vl unchanged.
            this.vl -= isPositive(this.vl) ? constants[0] : constants[2];
        }
    }

    private static int compareDoublesReversed(double d, double d2) {
        // Returns 1 only when d is strictly greater, so equal values or a NaN do not pass the
        // deltaY > 0.1 test.
        return d > d2 ? 1 : d == d2 ? 0 : -1;
    }

    private static void initStrings() {
        decodedStrings = new String[constants[0]];
        decodedStrings[constants[2]] = decryptString("", "");
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    // Base64-decodes the input and XORs it with the key
    private static String decryptString(String str, String str2) {
        String str3 = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] charArray = str2.toCharArray();
        int i = constants[2];
        char[] charArray2 = str3.toCharArray();
        int length = charArray2.length;
        int i2 = constants[2];
        while (isLess(i2, length)) {
            sb.append((char) (charArray2[i2] ^ charArray[i % charArray.length]));
            i++;
            i2++;
        }
        return String.valueOf(sb);
    }

    private static boolean isGreater(int i, int i2) {
        return i > i2;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isLess(int i, int i2) {
        return i < i2;
    }

    private static boolean isPositive(int i) {
        return i > 0;
    }

    private static void initConstants() {
        // Index 0 is the step of 1, index 1 is the violation limit of 4 and index 2 is 0, used for
        // resets and as the array index.
        constants = new int[3];
        constants[0] = 1;
        constants[1] = 4;
        constants[2] = 0;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static int compareDoubles(double d, double d2) {
        return d < d2 ? -1 : d == d2 ? 0 : 1;
    }

    static {
        initConstants();
        initStrings();
    }

    private static boolean isNegative(int i) {
        return i < 0;
    }

    private static int[] constants;
}
