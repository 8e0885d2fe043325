/*
 * Flags a player whose horizontal movement while off the ground outruns a limit derived from the
 * previous move's speed. Each call to onHandle measures from the location stored in from and then
 * replaces it, so the first call only records a position. LastSpeed is carried between calls the
 * same way. Consecutive suspicious airborne moves are counted in count and reported through flag
 * once past a threshold, and any other airborne move with positive speed resets the run. The
 * static initializer must fill numbers before strings, which indexes into it.
 */
package team.donkocoders.checks.movement.speed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffectType;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.utils.BlockUtils;
import team.donkocoders.utils.MovementUtils;
import team.donkocoders.utils.TimeUtils;

public class SpeedA
extends Check {
    /**
     * Time of the latest airborne move seen while user.isFlying() was true; a move is counted only
     * when TimeUtils.Passed(last, 1000L) holds.
     */
    long last;
    private static String[] strings;
    /**
     * Length of the current run of counted moves; ground moves and zero-speed moves leave it
     * untouched, since they never reach the inner test.
     */
    int count;
    Location from;
    double LastSpeed;
    private static int[] numbers;

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    // NaN compares as less
    private static int compareOrLess(double d, double d2) {
        return d > d2 ? 1 : (d == d2 ? 0 : -1);
    }

    @Override
    public void onHandle(PlayerPacketEvent event) {
        double limit;
        User user = event.getUser();
        Location to = event.getUser().getPlayer().getLocation();
        // Swapping before the null test means the first packet only stores a location, and every
        // later packet measures from the previous one.
        Location from = this.from;
        this.from = to;
        if (SpeedA.isNull(from)) {
            return;
        }
        double speed = MovementUtils.getHorizontalDistanceSpeed(to, from, user.getPlayer());
        double previousSpeed = this.LastSpeed;
        this.LastSpeed = speed;
        // Requires a positive speed while not on ground; a NaN speed makes compareOrLess return
        // -1, so such a move is ignored.
        if (SpeedA.isPositive(SpeedA.compareOrLess(speed, 0.0)) && SpeedA.isZero(user.onGround ? 1 : 0)) {
            // Example: a previous speed of 0.3 gives |0.06 − 0.4| = 0.34, and a previous speed of
            // 2.0 gives 0, so the limit shrinks as the prior move nears 2.0.
            limit = previousSpeed;
            limit *= 0.2;
            limit -= 0.4;
            limit = Math.abs(limit);
            if (user.isFlying()) {
                this.last = System.currentTimeMillis();
            }
            // Counts the move only if speed beats both limit and 0.356 and none of the exemptions
            // apply. The 2.0f test uses the float overload, while the 0.4 test widens walk speed
            // to double. A NaN limit compares as greater, so the move is not counted.
            if (SpeedA.isNegative(SpeedA.compareOrGreater(limit, speed)) && SpeedA.isPositive(SpeedA.compareOrLess(speed, 0.356)) && SpeedA.isNonZero(TimeUtils.Passed(this.last, 1000L) ? 1 : 0) && SpeedA.isNegative(SpeedA.compareOrGreater(user.getPlayer().getWalkSpeed(), 2.0f)) && SpeedA.isNonZero(TimeUtils.elapsed(user.getProfile().getLastVelocity(), 1000L) ? 1 : 0) && SpeedA.isZero(user.getPlayer().isFlying() ? 1 : 0) && SpeedA.isZero(BlockUtils.isNearSlime(user.getPlayer()) ? 1 : 0) && SpeedA.isZero(BlockUtils.isNearIce(user.getPlayer()) ? 1 : 0) && SpeedA.isZero(user.getPlayer().hasPotionEffect(PotionEffectType.SPEED) ? 1 : 0) && SpeedA.isNegative(SpeedA.compareOrGreater(user.getPlayer().getWalkSpeed(), 0.4))) {
                int previousCount = this.count;
                this.count = previousCount + numbers[0];
                // Tests the value from before the increment, so the move that first lifts count
                // past numbers[1] does not flag, and the next counted move does.
                if (SpeedA.isGreater(previousCount, numbers[1])) {
                    this.flag(user, String.valueOf(new StringBuilder().append(strings[numbers[2]]).append(speed)), numbers[2] != 0);
                }
            } else {
                this.count = numbers[2];
            }
        }
    }

    private static boolean isGreater(int n, int n2) {
        return n > n2;
    }

    static {
        // Order matters: initStrings and decrypt read numbers, which would still be null if
        // initStrings ran first.
        SpeedA.initNumbers();
        SpeedA.initStrings();
    }

    private static void initNumbers() {
        numbers = new int[5];
        numbers[0] = " ".length();
        numbers[1] = 0xda ^ 0xa0 ^ (0x23 ^ 0x49);
        numbers[2] = (0x29 ^ 0x72) & ~(0xe4 ^ 0xbf);
        numbers[3] = 0xf ^ 7;
        numbers[4] = "  ".length();
    }

    // Decrypts an encoded string constant, returns null on failure
    private static String decrypt(String string, String string2) {
        try {
            // The key is the digest of the second argument, copied to numbers[3] bytes;
            // Arrays.copyOf truncates a longer digest or zero-pads a shorter one.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), numbers[3]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // numbers[4] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(numbers[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isNegative(int n) {
        return n < 0;
    }

    public SpeedA(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    // NaN compares as greater
    private static int compareOrGreater(float f, float f2) {
        return f < f2 ? -1 : (f == f2 ? 0 : 1);
    }

    private static void initStrings() {
        strings = new String[numbers[0]];
        strings[numbers[2]] = SpeedA.decrypt("", "");
    }

    // NaN compares as greater
    private static int compareOrGreater(double d, double d2) {
        return d < d2 ? -1 : (d == d2 ? 0 : 1);
    }
}
