/*
 * Flags attacks where the view turned sharply sideways but barely vertically between two
 * consecutive attack packets. Each USE_ENTITY packet swaps the stored from location for the
 * player's current one, so rotation deltas span two attacks rather than movement ticks. When the
 * target is at least 2.2 blocks away, the yaw and pitch deltas are tested together with the
 * previous yaw delta held in lastDiff, and vl counts consecutive matches. The static block fills
 * intConstants before stringConstants, whose size and indexes come from it.
 */
package team.donkocoders.checks.combat.killaura;

import com.comphenix.protocol.PacketType;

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
import team.donkocoders.packets.wrappers.UseEntityWrapper;

public class KillauraD extends Check {

    public KillauraD(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    /**
     * Counter of consecutive matches: raised on each matching attack, and on a miss lowered by one
     * while positive, so this path never takes it below zero.
     */
    int vl;
    /**
     * Player location at the previous attack packet; null until the first attack, which only seeds
     * it.
     */
    Location from;
    /**
     * Yaw delta of the previous attack that passed the distance test; it starts at 0, so the first
     * attack can never match.
     */
    double lastDiff;

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();

        if (isSame(event.getPacketType(), PacketType.Play.Client.USE_ENTITY)) {
            UseEntityWrapper wrapper = new UseEntityWrapper(event.getPacket(), user);

            if (isNonNull(user)) {
                Location to = user.getPlayer().getLocation();
                // The old value is read before being overwritten, so the deltas compare this
                // attack with the previous one; swapping the order would always give zero.
                Location from = this.from;
                this.from = to;
                // compareDoublesDesc returns 1, 0 or -1, so non-negative means a distance of at
                // least 2.2; a NaN distance gives -1 and is skipped. Nearer targets also leave
                // lastDiff unchanged.
                if (isNonNull(from) && isNonNegative(compareDoublesDesc(user.player.getLocation().distance(wrapper.getTarget().getLocation()), 2.2))) {
                    // Raw difference with no wrap at 360: turning from 350 to 10 gives 340, which
                    // fails the below-90 test.
                    double deltaX = to.getYaw() - from.getYaw();
                    double deltaY = to.getPitch() - from.getPitch();

                    double absDeltaX = Math.abs(deltaX);
                    double absDeltaY = Math.abs(deltaY);

                    // Matches when this and the previous yaw delta both exceed 20, pitch moves
                    // under 3 and yaw under 90. Example: deltas of 25 then 35 with a pitch change
                    // of 1 match. NaN fails every part, because both helpers map it to the
                    // non-matching side.
                    if(isPositive(compareDoublesDesc(absDeltaX, 20D)) && isPositive(compareDoublesDesc(lastDiff, 20D))
                            && isNegative(compareDoubles(absDeltaY, 3)) && isNegative(compareDoubles(absDeltaX, 90))) {
                        // Post-increment tests the old count, so the first match only sets vl to 1
                        // and the second consecutive one flags. intConstants[0] is 1, so the last
                        // flag argument is true.
                        if (isPositive(vl++)) {
                            flag(user, new StringBuilder().append(stringConstants[0]).append(absDeltaX).append(stringConstants[1]).append(absDeltaY).append(stringConstants[2]).toString(), intConstants[0] != 0);
                        }
                    } else vl -= isPositive(vl) ? intConstants[0] : intConstants[1];
                    // Stored on every attack past the distance test, matched or not, so the next
                    // attack compares against it.
                    lastDiff = absDeltaX;
                }
            }
        }
    }

    private static boolean isPositive(int i) {
        return i > 0;
    }

    private static boolean isNegative(int i) {
        return i < 0;
    }

    private static int compareDoubles(double d, double d1) {
        return d < d1 ? -1 : d == d1 ? 0 : 1;
    }

    private static boolean isNonNull(Object o) {
        return o != null;
    }

    private static boolean isNonNegative(int i) {
        return i >= 0;
    }

    private static int compareDoublesDesc(double d, double d1) {
        return d > d1 ? 1 : d == d1 ? 0 : -1;
    }

    private static boolean isSame(Object o, Object o1) {
        return o == o1;
    }

    private static int[] intConstants;
    private static String[] stringConstants;

    /**
     * Values are 1, 0, 2 and 3 for the first four slots. intConstants[1] is 0 (x & ~x) and serves
     * as the first string index and the XOR start; intConstants[2] is 2, Cipher.DECRYPT_MODE.
     */
    private static void initIntConstants() {
        intConstants = new int[5];
        intConstants[0] = " ".length();
        intConstants[1] = (0x72 ^ 0x5c) & ~(0x72 ^ 0x5c);
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x7b ^ 0x68 ^ (0x18 ^ 3);
    }

    /**
     * Three slots. Each decoding helper returns null on failure, so a slot can hold null, which
     * the flag message would append as "null".
     */
    private static void initStringConstants() {
        stringConstants = new String[intConstants[3]];
        stringConstants[intConstants[1]] = decryptDesEmpty("", "");
        stringConstants[intConstants[0]] = decryptDesKeyed("", "");
        stringConstants[intConstants[2]] = xorDecrypt("", "");
    }

    static {
        // intConstants must be filled first, because initStringConstants and the helpers it calls
        // read it for the array size, the indexes and the cipher mode.
        initIntConstants();
        initStringConstants();
    }

    /**
     * Base64-decodes the input as UTF-8 text, then XORs each char with the key's chars in turn,
     * wrapping around the key from position intConstants[1], which is 0.
     */
    private static String xorDecrypt(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[1];
        for (char c : encoded.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    /**
     * Hashes the key with MessageDigest, keeps the first intConstants[4] bytes as a DES key, and
     * decrypts the Base64-decoded input in mode 2; any exception is printed and null is returned.
     */
    private static String decryptDesKeyed(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[4]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps as decryptDesKeyed, but the whole digest becomes the key without being cut;
     * failures likewise print a stack trace and yield null.
     */
    private static String decryptDesEmpty(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
