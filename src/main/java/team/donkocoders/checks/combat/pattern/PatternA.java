/*
 * Flags attacks whose yaw change since the last movement packet falls in narrow bands. POSITION
 * and POSITION_LOOK packets record the eye yaw in lastYaw. USE_ENTITY packets measure the turn
 * from that yaw as a fraction of a full circle, modulo 0.2. Two independent counters track a band
 * from 0.0177 to 0.02 on hits and a band just above zero on any attack, each flagging after
 * several consecutive matches.
 */
package team.donkocoders.checks.combat.pattern;

import com.comphenix.protocol.PacketType;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.packets.wrappers.UseEntityWrapper;

public class PatternA extends Check {

    public PatternA(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    /**
     * Eye yaw at the last POSITION or POSITION_LOOK packet; 0 until one arrives.
     */
    double lastYaw;
    /**
     * vl resets to 0 on a miss; vl2 drops by one per miss and never goes below 0.
     */
    int vl, vl2;

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();

        // Only the two position packet types update lastYaw; every other type, USE_ENTITY
        // included, takes this branch.
        if (isNotSame(event.getPacketType(), PacketType.Play.Client.POSITION)
                && !isSame(event.getPacketType(), PacketType.Play.Client.POSITION_LOOK)) {
            if (isSame(event.getPacketType(), PacketType.Play.Client.USE_ENTITY)) {
                // Example: a 6.5 degree turn gives 6.5/360 ≈ 0.01806. A 78.5 degree turn gives
                // 0.21806 % 0.2 ≈ 0.01806 too, since the modulo repeats every 72 degrees.
                double deltaXRot = (Math.abs(user.getPlayer().getEyeLocation().getYaw() - lastYaw) / 360) % 0.2;
                UseEntityWrapper wrapper = new UseEntityWrapper(event.getPacket(), user);

                // Needs 0.0177 < deltaXRot < 0.02, about 6.37 to 7.2 degrees of yaw, plus a hit
                // action from the wrapper.
                if (isPositive(compareDoublesDesc(deltaXRot, 0.0177)) && isNegative(compareDoubles(deltaXRot, 0.02))
                        && isNonZero(wrapper.isHit() ? 1 : 0)) {
                    // The old vl must exceed 1, so the third consecutive match flags.
                    if (isGreater(vl++, 1)) flag(user, stringConstants[0] + deltaXRot, intConstants[0] != 0);
                } else vl = 0;

                // Band 0 < deltaXRot < 0.00022, under about 0.08 degrees. It is checked on every
                // USE_ENTITY, whatever the hit flag and the first test.
                if (isNegative(compareDoubles(deltaXRot, 0.00022)) &&
                        isPositive(compareDoublesDesc(deltaXRot, 0))) {
                    // The old vl2 must exceed 2, so the fourth consecutive match flags.
                    if (isGreater(vl2++, 2))
                        flag(user, stringConstants[1] + deltaXRot, intConstants[0] != 0);
                } else vl2 -= isPositive(vl2) ? intConstants[0] : intConstants[1];
            }
        } else {
            lastYaw = user.getPlayer().getEyeLocation().getYaw();
        }
    }

    private static boolean isNotSame(Object o, Object o1) {
        return o != o1;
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

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isSame(Object o, Object o1) {
        return o == o1;
    }

    private static int compareDoublesDesc(double d, double d1) {
        return d > d1 ? 1 : d == d1 ? 0 : -1;
    }

    private static boolean isGreater(int i, int i1) {
        return i > i1;
    }

    private static int[] intConstants;
    private static String[] stringConstants;

    /**
     * Values are 1, 0, 2 and 8. Index 0 comes from intConstants[1], and cipher mode 2,
     * Cipher.DECRYPT_MODE, comes from intConstants[2].
     */
    private static void initIntConstants() {
        intConstants = new int[4];
        intConstants[0] = " ".length();
        intConstants[1] = (0x5b ^ 0x44) & ~(0xbf ^ 0xa0);
        intConstants[2] = "  ".length();
        intConstants[3] = 0x36 ^ 0x3e;
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[2]];
        stringConstants[intConstants[1]] = decryptDesKeyed("", "");
        stringConstants[intConstants[0]] = decryptDesKeyed("", "");
    }

    static {
        // Order matters: string setup reads intConstants for the array size, the indexes, and the
        // key length and mode in decryptDesKeyed.
        initIntConstants();
        initStringConstants();
    }

    /**
     * A digest of the key, cut to intConstants[3] bytes, becomes a DES key that decrypts the
     * Base64-decoded text. Exceptions print a stack trace and return null.
     */
    private static String decryptDesKeyed(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[3]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
