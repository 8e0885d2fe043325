/*
 * Flags attacks where MathUtil.gcd of the current and previous pitch changes, both truncated to
 * whole degrees, stays strictly between 19 and 30. POSITION and POSITION_LOOK packets record the
 * eye pitch. Each USE_ENTITY packet measures its pitch change from that value and shifts the
 * previous change into lastDeltaPitch. vl counts consecutive matches and is reset to 0 on any
 * miss.
 */
package team.donkocoders.checks.combat.pattern;

import com.comphenix.protocol.PacketType;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.utils.MathUtil;

public class PatternB extends Check {

    public PatternB(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    int vl;
    /**
     * Movement packets set lastPitch and attacks set lastDeltaPitch, so consecutive attacks with
     * no movement between them measure from the same lastPitch.
     */
    double lastPitch, lastDeltaPitch;

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();

        if (isNotSame(event.getPacketType(), PacketType.Play.Client.POSITION)
                && !isSame(event.getPacketType(), PacketType.Play.Client.POSITION_LOOK)) {
            if (isSame(event.getPacketType(), PacketType.Play.Client.USE_ENTITY)) {
                double deltaPitch = Math.abs(user.getPlayer().getEyeLocation().getPitch() - lastPitch);

                // The previous delta is read before being overwritten, so the pair spans this
                // attack and the one before.
                double previousDeltaPitch = lastDeltaPitch;
                lastDeltaPitch = deltaPitch;

                // Casting to long drops the fraction: a 20.7 degree change becomes 20, and any
                // change under 1 becomes 0.
                double gcd = MathUtil.gcd((long) deltaPitch, (long) previousDeltaPitch);

                // Exclusive bounds: 19 and 30 themselves do not match.
                if (isPositive(compareDoublesDesc(gcd,19)) && isNegative(compareDoubles(gcd ,30))) {
                    // The old vl must exceed intConstants[1], which is 3, so the fifth consecutive
                    // match flags, using stringConstants[0].
                    if (isGreater(vl++, intConstants[1])) flag(user, stringConstants[intConstants[2]] + gcd, intConstants[0] != 0);
                } else vl = intConstants[2];
            }
        } else lastPitch = user.getPlayer().getEyeLocation().getPitch();
    }

    private static void initIntConstants() {
        intConstants = new int[3];
        intConstants[0] = " ".length();
        intConstants[1] = "   ".length();
        // Evaluates to 0, because the final AND joins a value with its own complement. It serves
        // as index 0, the reset value for vl and the XOR start.
        intConstants[2] = (0xbc ^ 0x8d ^ (0xeb ^ 0x92)) & (144 + 26 - -16 + 47 ^ 131 + 2 - -17 + 11 ^ -" ".length());
    }

    private static boolean isNotSame(Object o, Object o1) {
        return o != o1;
    }

    private static boolean isSame(Object o, Object o1) {
        return o == o1;
    }

    private static boolean isPositive(int i) {
        return i > 0;
    }

    private static int compareDoubles(double d, double d1) {
        return d < d1 ? -1 : d == d1 ? 0 : 1;
    }

    private static boolean isNegative(int i) {
        return i < 0;
    }

    private static boolean isGreater(int i, int i1) {
        return i > i1;
    }

    private static int compareDoublesDesc(double d, double d1) {
        return d > d1 ? 1 : d == d1 ? 0 : -1;
    }

    private static int[] intConstants;
    private static String[] stringConstants;

    /**
     * Base64-decodes the input as UTF-8, then XORs each char with the key's chars, cycling from
     * position intConstants[2], which is 0.
     */
    private static String xorDecrypt(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[2];
        for (char c : encoded.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    private static void initStringConstants() {
        // A single slot, sized by intConstants[0] = 1; the static block runs initIntConstants
        // before this method.
        stringConstants = new String[intConstants[0]];
        stringConstants[intConstants[2]] = xorDecrypt("", "");
    }

    static {
        initIntConstants();
        initStringConstants();
    }
}
