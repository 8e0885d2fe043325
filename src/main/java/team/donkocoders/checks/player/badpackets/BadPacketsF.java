/*
 * Flags a user who keeps sending flying packets while standing in air over a cactus with no change
 * in height. Each flying packet swaps the player's current location into the from field, so each
 * packet is compared with the one before it, and the first packet only stores its location. A
 * per-instance counter rises by one for each matching packet and otherwise falls by one, never
 * below zero. Once it passes nine, the check reports and resets the counter.
 */
package team.donkocoders.checks.player.badpackets;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.Listener;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;

public class BadPacketsF extends Check implements Listener {

    /**
     * Violation counter for this check instance; it starts at zero and is set back to zero after
     * each report.
     */
    int violationLevel;

    /**
     * Location seen on the previous flying packet, null until the first one arrives.
     */
    Location from;

    private static String[] stringTable = null;
    private static int[] intConstants = null;

    static {initIntConstants();initStringTable();}

    // Blowfish-decrypts Base64 data with a key derived from the hashed key string.
    private static String decrypt(String data, String key) {
        try {
            // The key bytes are the digest of the UTF-8 key string; any exception prints its stack
            // trace and makes the method return null, which is then stored in stringTable.
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                    "Blowfish"
            );

            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) { e.printStackTrace(); return null; }
    }

    public BadPacketsF(String checkName, String checkType, boolean enabled) {
        super(checkName, checkType, enabled);
    }



    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();
        // Only flying packets with a known user get past here; the ternary gives isNonZero either
        // 1 or 0.
        if (!isNotNull(user) || !(isNonZero(event.isFlyPacket() ? 1 : 0))) return;

        Location to = user.getPlayer().getLocation();
        // The old location is read before the field is overwritten, so from holds the previous
        // packet's position and to holds the current one.
        Location from = this.from;
        this.from = to;

        if (isNull(from)) return;

        // Samples 0.3 blocks below the feet for cactus, requires the feet block to be air, and
        // needs the two Y values to be exactly equal, since compareDoubles returns 0 only on ==.
        if (isSame(user.getPlayer().getLocation().add(0, -0.3, 0).getBlock().getType(), Material.CACTUS)
                && isSame(user.getPlayer().getLocation().getBlock().getType(), Material.AIR)
                && isZero(compareDoubles(to.getY(), from.getY()))) {
            // The value before the increment is tested, so starting from zero the eleventh
            // matching packet in a row, seen with vl at 10, is the one that reports.
            int vl = violationLevel;
            violationLevel += intConstants[0];

            if (isGreater(vl, intConstants[1])) {
                // The third argument is false because intConstants[2] is 0.
                flag(user, stringTable[intConstants[2]], intConstants[2] != 0);
                violationLevel = intConstants[2];
            }
        } else {
            // Subtracts 1 while the counter is positive and 0 otherwise, so it never goes
            // negative.
            violationLevel -= isPositive(this.violationLevel) ? intConstants[0] : intConstants[2];
        }
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static int compareDoubles(double a, double b) {
        return a > b ? 1 : a == b ? 0 : -1;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    private static boolean isSame(Object a, Object b) {
        return a == b;
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static void initIntConstants() {
        // Index 0 is the step, index 1 is the threshold, and index 2 is both the reset value and
        // the stringTable index.
        intConstants = new int[]{1, 9, 0, 2};
    }

    private static void initStringTable() {
        stringTable = new String[]{
                decrypt("", "")
        };
    }
}
