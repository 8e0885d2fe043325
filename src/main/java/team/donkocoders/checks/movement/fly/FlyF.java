/*
 * Flags airborne horizontal movement that departs from a simple friction model of the previous
 * packet's speed. Each onHandle call measures the horizontal speed between the saved and current
 * locations, predicts it as the previous speed times about 0.91 plus 0.025, and counts packets
 * whose error exceeds 0.025. The location, last speed and violation count live on the check
 * instance. The static block sets constants before initStrings uses them.
 */
package team.donkocoders.checks.movement.fly;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.Location;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.utils.BlockUtils;
import team.donkocoders.utils.MovementUtils;
import team.donkocoders.utils.TimeUtils;

public class FlyF extends Check {
    private static int[] constants;

    Location from;
    /**
     * Updated on every packet after the first, including exempt ones, so each prediction uses the
     * immediately preceding packet.
     */
    double LastSpeed;
    int vl;

    public FlyF(String name, String description, boolean enabled) {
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
        double speed = MovementUtils.getHorizontalDistanceSpeed(to, from, user.getPlayer());
        double previousSpeed = this.LastSpeed;
        this.LastSpeed = speed;
        // Example: a previous speed of 0.3 predicts 0.3 × 0.91 + 0.025 ≈ 0.298. A measured 0.35
        // then differs by about 0.052, which counts.
        double predictedSpeed = (previousSpeed * 0.9100000262260437d) + 0.025d;
        double difference = Math.abs(speed - predictedSpeed);
        // Exempt when the player is on ground, flying, near a ladder or liquid, moving downward,
        // or within one second of the last velocity. Only level or rising airborne moves are
        // judged, and a NaN y also exempts, since it compares as -1.
        if (!isZero(user.isOnGround() ? 1 : 0) || !isZero(user.isFlying() ? 1 : 0) || !isZero(BlockUtils.isNearLadder(user.getPlayer()) ? 1 : 0) || !isZero(BlockUtils.isNearLiquid(user.getPlayer()) ? 1 : 0) || !isNonNegative(compareDoubles(to.getY(), from.getY())) || !isNonZero(TimeUtils.Passed(user.getProfile().getLastVelocity(), 1000L) ? 1 : 0)) {
            // Exemption clears the count entirely rather than decaying it.
            this.vl = constants[2];
            return;
        }
        // An error of exactly 0.025 or less is accepted.
        if (!isPositive(compareDoubles(difference, 0.025d))) {
            // Decays by one, stopping at zero.
            this.vl -= isPositive(this.vl) ? constants[0] : constants[2];
            return;
        }
        // the threshold is checked against the count before this increment
        int previousVl = this.vl;
        this.vl += constants[0];
        // The first flag comes on the ninth consecutive counted packet, once vl was above 7.
        if (isGreater(previousVl, constants[1])) {
            // The message holds the previous speed and the predicted speed around the decoded
            // text.
            flag(user, String.valueOf(previousSpeed) + decodedStrings[constants[2]] + predictedSpeed, isNonZero(constants[2]));
        }
    }

    private static boolean isNonNegative(int i) {
        return i >= 0;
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

    private static boolean isPositive(int i) {
        return i > 0;
    }

    private static boolean isLess(int i, int i2) {
        return i < i2;
    }

    private static boolean isGreater(int i, int i2) {
        return i > i2;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static void initConstants() {
        // Index 0 is the step of 1, index 1 is the violation limit of 7 and index 2 is 0, used for
        // resets and as the array index.
        constants = new int[3];
        constants[0] = 1;
        constants[1] = 7;
        constants[2] = 0;
    }

    private static void initStrings() {
        decodedStrings = new String[constants[0]];
        decodedStrings[constants[2]] = decryptString("", "");
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static int compareDoubles(double d, double d2) {
        return d > d2 ? 1 : d == d2 ? 0 : -1;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static String[] decodedStrings;

    static {
        initConstants();
        initStrings();
    }
}
