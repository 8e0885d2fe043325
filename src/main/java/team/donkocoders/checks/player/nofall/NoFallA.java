/*
 * Flags a player found more than 1.5 blocks below the height last recorded on the ground while the
 * server reports a fall distance of exactly zero. Each packet either stores the current height,
 * when the user is on the ground, or compares the current height against that stored value. The
 * stored height therefore always comes from the latest grounded packet this instance handled. The
 * static block builds the integer table before the message table, which is sized and indexed from
 * it.
 */
package team.donkocoders.checks.player.nofall;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;

public class NoFallA extends Check {
    Location groundLoc;
    double ground;
    int vl;

    /**
     * Hashes the key text with MessageDigest and uses the digest as a Blowfish key. It then
     * Base64-decodes the input and returns the decrypted bytes as UTF-8; any exception is printed
     * and yields null.
     */
    private static String decryptBlowfish(String encrypted, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public NoFallA(String name, String description, boolean enabled){
        super(name, description, enabled);
    }
    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static String[] stringConstants;

    /**
     * The array has intConstants[1] slots (one) and is filled at intConstants[0], which is 0
     * because a value ANDed with its own complement is always 0.
     */
    private static void initStringConstants() {
        stringConstants = new String[intConstants[1]];
        stringConstants[intConstants[0]] = decryptBlowfish("", "");
    }

    private static int[] intConstants;

    private static void initIntConstants() {
        intConstants = new int[3];
        intConstants[0] = ("  ".length() & ~"  ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
    }

    /**
     * Any comparison involving NaN falls through to -1, so the callers' isPositive tests are false
     * for NaN.
     */
    private static int compareDoubles(double a, double b) {
        return (a == b) ? 0 : ((a > b) ? 1 : -1);
    }

    private static int compareFloats(float a, float b) {
        return (a == b) ? 0 : ((a > b) ? 1 : -1);
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    static {
        NoFallA.initIntConstants();
        NoFallA.initStringConstants();
    }

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();

        if (isNonZero(user.isOnGround() ? 1 : 0)) {
            ground = user.getPlayer().getLocation().getY();
            vl = intConstants[0];
            groundLoc = user.getPlayer().getLocation();
        } else {
            double currentY = user.getPlayer().getLocation().getY();

            // Only a position strictly below the stored ground height is examined. Example: ground
            // 64.0 and current 62.0 give a drop of 2.0, which passes the 1.5 limit when the fall
            // distance is exactly 0.
            if (isPositive(compareDoubles(ground, currentY))) {
                float fallDistance = user.getPlayer().getFallDistance();
                // dropped more than 1.5 blocks below the last ground position without any fall distance
                if (isZero(compareFloats(fallDistance, 0.0f)) && isPositive(compareDoubles(ground - currentY, 1.5))) {
                    flag(user, NoFallA.stringConstants[intConstants[0]], intConstants[1] != 0);
                }
            }
        }


    }
}
