/*
 * Flags a player whose yaw changes between movement packets and attacks add up to a suspicious
 * total over a window of attacks. Position and position-look packets store the current eye yaw in
 * `last`. Each USE_ENTITY packet takes the absolute difference from that yaw and adds it to
 * `values` if it is non-zero. When the list grows past a size threshold, its sum decides whether
 * `vl` is reset or raised, and a raised count can call flag before the list is cleared. The static
 * block fills intConstants first because initStringConstants indexes into it.
 */
package team.donkocoders.checks.combat.pattern;

import com.comphenix.protocol.PacketType;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;

public class PatternC extends Check {
    private static int[] intConstants;
    /**
     * Count of suspicious windows in a row, reset by a window whose sum falls outside the flagged
     * ranges.
     */
    int vl;
    /**
     * `last` holds the eye yaw from the latest movement packet and is the baseline for the next
     * attack's delta.
     */
    double last, v;
    private static String[] stringConstants;
    List<Double> values = new ArrayList<>();

    static {
        initIntConstants();
        initStringConstants();
    }

    public PatternC(final String checkName, final String checkType, final boolean enabled) {
        super(checkName, checkType, enabled);
    }

    @Override
    public void onHandle(final PlayerPacketEvent playerPacketEvent) {
        final User user = playerPacketEvent.getUser();
        // Packets of the two movement types skip this branch and refresh `last` in the else
        // branch; all others go on to the USE_ENTITY test.
        if (isNotSame(playerPacketEvent.getPacketType(), PacketType.Play.Client.POSITION) && !isSame(playerPacketEvent.getPacketType(), PacketType.Play.Client.POSITION_LOOK)) {
            if (isSame(playerPacketEvent.getPacketType(), PacketType.Play.Client.USE_ENTITY)) {
                // The difference is not wrapped at 360, so turning from yaw 350 to 10 counts as
                // 340.
                final double yawDelta = Math.abs(user.getPlayer().getEyeLocation().getYaw() - last);
                // Attacks made without head movement add nothing to the window.
                if (isPositive(compareDoubles(yawDelta, 0.0))) {
                    // Size is checked before this attack's delta is added, so the delta that
                    // triggers an evaluation starts the next window.
                    if (isGreaterThan(values.size(), intConstants[0])) {
                        double sum = 0.0;
                        final Iterator<Double> iterator = values.iterator();
                        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
                            sum += iterator.next();
                            if ("  ".length() < ((101 + 96 - 129 + 74 ^ 177 + 18 - 66 + 56) & (100 + 80 - 112 + 95 ^ 89 + 1 - -15 + 43 ^ -" ".length()))) {
                                return;
                            }
                        }
                        // Reset unless the summed yaw changes fall between 10 and 20 or exceed 64
                        if (isNonPositive(compareDoubles(sum, 64.0)) && (!isPositive(compareDoubles(sum, 10.0)) || !isNegative(compareDoublesReversed(sum, 20.0)))) {
                            vl = intConstants[2];
                        }
                        else {
                            // The local copy keeps the count from before this window, so flag only
                            // fires once earlier windows have already raised it past the
                            // threshold.
                            final int vl = this.vl;
                            this.vl = vl + intConstants[1];
                            if (isGreaterThan(vl, intConstants[0])) {
                                // The message is the stored string constant followed by the raw
                                // sum.
                                this.flag(user, String.valueOf(new StringBuilder().append(PatternC.stringConstants[intConstants[2]]).append(sum)), intConstants[1] != 0);
                                if ("  ".length() >= (0x21 ^ 0x3D ^ (0x63 ^ 0x7B))) {
                                    return;
                                }
                            }
                        }
                        values.clear();
                    }
                    values.add(yawDelta);
                }
            }
        }
        else {
            last = user.getPlayer().getEyeLocation().getYaw();
            if ("  ".length() <= " ".length()) {
                return;
            }
        }
    }

    private static boolean isSame(final Object first, final Object second) {
        return first == second;
    }

    private static boolean isNotSame(final Object first, final Object second) {
        return first != second;
    }

    private static void initStringConstants() {
        // The array is sized from intConstants, which is why this must run after initIntConstants.
        PatternC.stringConstants = new String[PatternC.intConstants[1]];
        PatternC.stringConstants[PatternC.intConstants[2]] = decrypt("", "");
    }

    private static boolean isNegative(final int value) {
        return value < 0;
    }

    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    private static boolean isNonPositive(final int value) {
        return value <= 0;
    }

    private static boolean isPositive(final int value) {
        return value > 0;
    }

    private static boolean isGreaterThan(final int value, final int other) {
        return value > other;
    }

    private static void initIntConstants() {
        PatternC.intConstants = new int[5];
        PatternC.intConstants[0] = 0x27 ^ 0x21 ^ "  ".length();
        PatternC.intConstants[1] = " ".length();
        PatternC.intConstants[2] = (123 + 77 - 169 + 113 ^ 60 + 141 - 55 + 12) & (28 + 53 - -29 + 80 ^ 60 + 68 - -6 + 42 ^ -" ".length());
        PatternC.intConstants[3] = 0x8b ^ 0x83;
        PatternC.intConstants[4] = "  ".length();
    }

    private static int compareDoublesReversed(final double value, final double other) {
        // A NaN value is neither less than nor equal to `other`, so this returns 1 for NaN.
        return value < other ? -1 : value == other ? 0 : 1;
    }

    private static int compareDoubles(final double value, final double other) {
        // A NaN value returns -1 here, the opposite of compareDoublesReversed.
        return value > other ? 1 : value == other ? 0 : -1;
    }

    /**
     * Hashes the key with MessageDigest and cuts the digest to intConstants[3] bytes for a DES
     * key, then Base64-decodes the input and runs it through the cipher. Any exception is printed
     * and null is returned.
     */
    private static String decrypt(final String encoded, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[3]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
