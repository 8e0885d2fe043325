/*
 * Flags a player who starts moving horizontally in the air from a standstill. On each
 * position-and-look packet it measures horizontal distance from the previous packet's location and
 * keeps that distance in last for the next call. A hit needs the player airborne, not flying and
 * not descending, moving more than 0 and under 0.56, with the previous distance exactly zero. The
 * fields from and last carry state between calls, so one instance serves one player's packets in
 * order, and hits pass through a Verbose counter before flag reports them.
 */
package team.donkocoders.checks.movement.speed;

import com.comphenix.protocol.PacketType;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.utils.MovementUtils;
import team.donkocoders.utils.Verbose;

public class SpeedD extends Check {
    static {
        initIntConstants();
        initStringConstants();
    }

    public SpeedD(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }


    Verbose vl = new Verbose();
    Location from;

    @Override
    public void onHandle(PlayerPacketEvent event) {

        User user = event.getUser();

        // The location is read from the server's player at handling time, and from is replaced on
        // every packet type, so the distance spans back to the most recent packet of any kind.
        final Location to = user.getPlayer().getLocation(), from = this.from;
        this.from = to;
        if (from != null && isSame(event.getPacketType(), PacketType.Play.Client.POSITION_LOOK) && !isSame(event.getPacketType(), PacketType.Play.Client.POSITION)) {
            double distance = MovementUtils.getHorizontalDistanceSpeed(to, from, user.getPlayer());

            final double lastDistance = last;
            // last is updated before the tests, so it holds the previous measured distance whether
            // or not that packet flagged.
            last = distance;
            // delta is zero only when the previous distance was exactly zero; last 0 gives delta
            // 0, while last 0.1 gives about 0.098 and blocks a hit.
            double delta = lastDistance * .98f;

            // Example: last 0, distance 0.3, Y unchanged, airborne and not flying meets every
            // test; distance 0.6 fails the 0.56 bound, and a Y drop fails the height test.
            if (isPositive(compareDescending(distance, 0.0)) && isNonNegative(compareDescending(to.getY(), from.getY())) && isZero(user.isFlying() ? 1 : 0) && isNegative(compareAscending(distance, 0.56)) && isZero(compareDescending(delta, 0.0)) && isZero(user.isOnGround() ? 1 : 0)) {
                if (isNonZero(vl.flag(intConstants[0], 500L) ? 1 : 0)){
                    // The third argument is true because intConstants[2] is 1.
                    flag(user, stringConstants[intConstants[1]] + distance + stringConstants[intConstants[2]] + delta, intConstants[2] != 0);
                }
            }

        }
    }
    double last;
    private static int[] intConstants;
    private static String[] stringConstants;
    private static void initIntConstants() {
        intConstants = new int[4];
        intConstants[0] = 9 ^ 0xC;
        intConstants[1] = (0x9D ^ 0xA1) & ~(0x4F ^ 0x73);
        intConstants[2] = " ".length();
        intConstants[3] = "  ".length();
    }
    private static void initStringConstants() {
        stringConstants = new String[intConstants[3]];
        stringConstants[intConstants[1]] = xorDecode("", "");
        stringConstants[intConstants[2]] = decrypt("", "");
    }

    private static boolean isSame(final Object o, final Object o2) {
        return o == o2;
    }

    private static boolean isNegative(int n) {
        return n < 0;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static boolean isNonNegative(int n) {
        return n >= 0;
    }

    private static int compareDescending(double n, double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }

    private static int compareAscending(double n, double n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }

    /**
     * Hashes the key text with the named digest to form the key bytes, Base64-decodes the input
     * and runs the cipher in mode 2, which is Cipher.DECRYPT_MODE; any exception prints its stack
     * trace and yields null.
     */
    private static String decrypt(String input, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[3], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(String encoded, String key) {
        String decodedString = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[1];
        for (char c : decodedString.toCharArray()) {
            decoded.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return decoded.toString();
    }

}
