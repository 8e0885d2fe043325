/*
 * Flags a player whose horizontal step exceeds a base allowance that grows near ice, when blocks
 * surround the eye position, and after time off the ground. onHandle measures each move from the
 * location kept in from, skipping the first call, while AirTicks counts consecutive moves off the
 * ground. A move that meets every condition must also pass the Verbose counter vl before flag
 * reports the distance and its excess over the allowance. The static initializer runs initNumbers
 * before initStrings because decode reads numbers.
 */
package team.donkocoders.checks.movement.speed;

import com.comphenix.protocol.PacketType;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffectType;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.utils.BlockUtils;
import team.donkocoders.utils.PlayerUtils;
import team.donkocoders.utils.Verbose;

public class SpeedC
extends Check {
    int AirTicks;
    Location from;
    private static int[] numbers;
    /**
     * Consulted only after every other condition holds, so its count advances only on moves that
     * already look suspicious.
     */
    Verbose vl = new Verbose();
    double last;
    private static String[] strings;

    static {
        SpeedC.initNumbers();
        SpeedC.initStrings();
    }

    // XORs the Base64-decoded text with the key
    private static String decode(String string, String string2) {
        // The text is Base64-decoded first, and the XOR is then applied character by character to
        // the decoded string.
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] cArray = string2.toCharArray();
        int n = numbers[1];
        char[] cArray2 = string.toCharArray();
        int n2 = cArray2.length;
        int n3 = numbers[1];
        while (SpeedC.isLess(n3, n2)) {
            char c = cArray2[n3];
            // The key repeats cyclically: with key "ab", the decoded characters x, y and z are
            // XORed with a, b and a in turn.
            stringBuilder.append((char)(c ^ cArray[n++ % cArray.length]));
            ++n3;
        }
        return String.valueOf(stringBuilder);
    }

    private static void initNumbers() {
        numbers = new int[4];
        numbers[0] = " ".length();
        numbers[1] = (0x36 ^ 0x77) & ~(0xda ^ 0x9b) & ~((0x86 ^ 0x80) & ~(0x40 ^ 0x46));
        numbers[2] = 0xae ^ 0xaa;
        numbers[3] = "  ".length();
    }

    public SpeedC(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();
        Location to = user.getPlayer().getLocation();
        Location from = this.from;
        this.from = to;
        if (SpeedC.isNull(from)) {
            return;
        }
        if (!SpeedC.isSame(event.getPacketType(), PacketType.Play.Client.POSITION_LOOK) || SpeedC.isDifferent(event.getPacketType(), PacketType.Play.Client.POSITION)) {
            // Counts up while user.isOnGround() is false and resets on any grounded move.
            if (SpeedC.isZero(user.isOnGround() ? 1 : 0)) {
                this.AirTicks += numbers[0];
            } else {
                this.AirTicks = numbers[1];
            }
            double distance = PlayerUtils.getHorizontalDistance(to, from);
            // Example: near ice, with no surrounding blocks and a positive AirTicks, the allowance
            // is 0.281 + 0.22 + 0.66 = 1.161. Each += narrows the double result back to float.
            float limit = 0.281f;
            limit += SpeedC.isNonZero(BlockUtils.isNearIce(user.getPlayer()) ? 1 : 0) ? 0.22 : 0.0;
            limit += SpeedC.isPositive(BlockUtils.getSurroundingXZ(user.getPlayer().getEyeLocation().getBlock()).size()) ? 0.46 : 0.0;
            limit += SpeedC.isPositive(this.AirTicks) ? 0.66 : 0.0;
            // Always positive once a move gets past the distance test below, since flagging
            // requires distance to exceed limit.
            double excess = distance - limit;
            // Returns unless distance beats limit, walk speed is at most the widened 0.2f, there
            // is no Speed effect, the player is on ground and not flying, and vl.flag agrees.
            // vl.flag sits last so short-circuiting calls it only when all earlier tests pass.
            if (!SpeedC.isPositive(SpeedC.compareOrLess(distance, limit)) || SpeedC.isPositive(SpeedC.compareOrGreater(user.getPlayer().getWalkSpeed(), 0.2f)) || !SpeedC.isZero(user.getPlayer().hasPotionEffect(PotionEffectType.SPEED) ? 1 : 0) || !SpeedC.isNonZero(user.isOnGround() ? 1 : 0) || !SpeedC.isZero(user.isFlying() ? 1 : 0) || !SpeedC.isNonZero(this.vl.flag(numbers[2], 500L) ? 1 : 0)) return;
            {
                // The message joins the two decoded labels with the measured distance and the
                // excess over the allowance.
                this.flag(user, String.valueOf(new StringBuilder().append(SpeedC.strings[numbers[1]]).append(distance).append(SpeedC.strings[numbers[0]]).append(excess)), numbers[0] != 0);
            }
        }
    }

    // NaN compares as less
    private static int compareOrLess(double d, double d2) {
        return d > d2 ? 1 : (d == d2 ? 0 : -1);
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    // NaN compares as greater
    private static int compareOrGreater(double d, double d2) {
        return d < d2 ? -1 : (d == d2 ? 0 : 1);
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static boolean isDifferent(Object object, Object object2) {
        return object != object2;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    private static void initStrings() {
        strings = new String[numbers[3]];
        strings[numbers[1]] = SpeedC.decode("", "");
        strings[numbers[0]] = SpeedC.decode("", "");
    }

    private static boolean isSame(Object object, Object object2) {
        return object == object2;
    }

    private static boolean isNegative(int n) {
        return n < 0;
    }
}
