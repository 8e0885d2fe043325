/*
 * Flags a player whose horizontal step, less a tenth of the vertical step, stays inside a narrow
 * band for more than a threshold of consecutive moves. onHandle measures each move from the
 * location kept in from, skipping the first call, and tracks the run length in InvalidTicks. Any
 * move outside the band resets that run. The static initializer must build numbers before strings,
 * since the decryption helpers and the strings array both index into it.
 */
package team.donkocoders.checks.movement.speed;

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
import team.donkocoders.utils.PlayerUtils;

public class SpeedB
extends Check {
    private static int[] numbers;
    private static String[] strings;
    double last;
    int InvalidTicks;
    int FasterTicks;
    Location from;

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();
        Location to = user.getPlayer().getLocation();
        Location from = this.from;
        this.from = to;
        if (SpeedB.isNull(from)) {
            return;
        }
        double horizontalDistance = PlayerUtils.getHorizontalDistance(to, from);
        double verticalDistance = PlayerUtils.getVerticalDistance(to, from);
        // Example: a horizontal step of 0.36 with a vertical step of 0.2 gives 0.36 − 0.02 = 0.34,
        // which is inside the band; with a vertical step of 0.8 it gives 0.28, which resets the
        // run.
        double speed = horizontalDistance - verticalDistance / 10.0;
        // The band is (0.3, 0.37) with walk speed at most 0.2. Walk speed and 0.2f are both
        // widened from float, so the default 0.2f compares equal and passes. A NaN speed gives -1
        // from compareOrLess and resets the run.
        if (SpeedB.isPositive(SpeedB.compareOrLess(speed, 0.3)) && !SpeedB.isPositive(SpeedB.compareOrGreater(user.getPlayer().getWalkSpeed(), 0.2f)) && !SpeedB.isPositive(SpeedB.compareOrGreater(user.getPlayer().getWalkSpeed(), 0.2f)) && SpeedB.isNegative(SpeedB.compareOrGreater(speed, 0.37))) {
            this.InvalidTicks += numbers[0];
        } else {
            this.InvalidTicks = numbers[1];
        }
        // Fires on every move while the run stays above numbers[2], not only once per run.
        if (SpeedB.isGreater(this.InvalidTicks, numbers[2])) {
            // The message joins InvalidTicks, FasterTicks and the ground state with the two
            // decrypted strings; numbers[0] is 1, so the last argument is true.
            this.flag(user, String.valueOf(new StringBuilder().append(this.InvalidTicks).append(strings[numbers[1]]).append(this.FasterTicks).append(strings[numbers[0]]).append(user.isOnGround())), numbers[0] != 0);
        }
        this.last = horizontalDistance;
    }

    private static boolean isNegative(int n) {
        return n < 0;
    }

    private static boolean isGreater(int n, int n2) {
        return n > n2;
    }

    // Decrypts an encoded string constant with a truncated key, returns null on failure
    private static String decryptDes(String string, String string2) {
        try {
            // The DES key is the digest truncated or zero-padded to numbers[4] bytes by
            // Arrays.copyOf.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), numbers[4]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // numbers[3] is 2, which is Cipher.DECRYPT_MODE; the same value also sizes strings.
            cipher.init(numbers[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initNumbers() {
        numbers = new int[5];
        numbers[0] = " ".length();
        numbers[1] = (0x70 ^ 0x17 ^ (0x30 ^ 0x1d)) & (190 + 168 - 345 + 238 ^ 136 + 35 - 103 + 109 ^ -" ".length());
        numbers[2] = 0x1a ^ 0x1f ^ "  ".length();
        numbers[3] = "  ".length();
        numbers[4] = 0x71 ^ 0x79;
    }

    // Decrypts an encoded string constant with the full digest as key, returns null on failure
    private static String decryptWithDigest(String string, String string2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(numbers[3], secretKeySpec);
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

    // NaN compares as less
    private static int compareOrLess(double d, double d2) {
        return d > d2 ? 1 : (d == d2 ? 0 : -1);
    }

    public SpeedB(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    // NaN compares as greater
    private static int compareOrGreater(double d, double d2) {
        return d < d2 ? -1 : (d == d2 ? 0 : 1);
    }

    private static void initStrings() {
        strings = new String[numbers[3]];
        strings[numbers[1]] = SpeedB.decryptDes("", "");
        strings[numbers[0]] = SpeedB.decryptWithDigest("", "");
    }

    static {
        SpeedB.initNumbers();
        SpeedB.initStrings();
    }
}
