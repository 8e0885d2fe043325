/*
 * Flags a player who moves horizontally faster than 0.116 while a web is near their feet or eyes.
 * The player must also lack the Speed effect, have a walk speed below 0.3 and not be flying.
 * onHandle diffs the current location against the one stored from the previous event and measures
 * it with MovementUtils.getHorizontalDistanceSpeed. Instead of counting itself, it leaves the
 * decision to a Verbose instance, called with 5 and 500L on each matching event. The static block
 * must run initIntConstants first, because the string table's size, indexes and cipher mode come
 * from intConstants.
 */
package team.donkocoders.checks.movement.invlidmovements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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
import team.donkocoders.utils.Verbose;

public class InvalidMovementsA extends Check {
    private static String[] stringTable;
    /**
     * Set to {5, 0, 1, 2}. 5 goes to Verbose, 0 and 1 index the two message parts, and 2 sizes the
     * table and selects Cipher.DECRYPT_MODE.
     */
    private static int[] intConstants;

    Location from;
    /**
     * Created in the constructor, so each check instance keeps its own Verbose state between
     * calls.
     */
    Verbose vl;

    static {
        initIntConstants();
        initStringTable();
    }

    public InvalidMovementsA(String name, String description, boolean enabled) {
        super(name, description, enabled);
        vl = new Verbose();
    }

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();
        Location to = event.getUser().getPlayer().getLocation();
        Location from = this.from;
        // The location is stored before the null test, so the first event only primes from.
        this.from = to;
        if (isNull(from)) return;
        double withDistance = MovementUtils.getHorizontalDistanceSpeed(to, from, user.getPlayer());

        // The && chain short-circuits left to right, so vl.flag is reached last and only when
        // every movement condition already holds. Moving it earlier would feed non-matching events
        // into Verbose. A NaN walk speed gets 1 from compareDoublesNanHigh and fails the below-0.3
        // test.
        if (
                (!isZero(BlockUtils.isNearWeb(user.getPlayer().getLocation())?1:0) ||
                        isNonZero(BlockUtils.isNearWeb(user.getPlayer().getEyeLocation())?1:0)) &&
                        isZero(user.getPlayer().hasPotionEffect(PotionEffectType.SPEED)?1:0) &&
                        isNegative(compareDoublesNanHigh(user.getPlayer().getWalkSpeed(), 0.3)) &&
                        isZero(user.isFlying()?1:0) &&
                        isPositive(compareDoubles(withDistance, 0.116)) &&
                        isNonZero(vl.flag(intConstants[0], 500L)?1:0)) {
            // The message joins the first string part, the distance, the second part and the walk
            // speed. The final argument is true, since intConstants[2] is 1.
            flag(user, stringTable[intConstants[1]] + withDistance + stringTable[intConstants[2]] + user.getPlayer().getWalkSpeed(), intConstants[2] != 0);
        }
    }

    private static void initIntConstants() {
        intConstants = new int[4];
        // Addition and subtraction bind tighter than ^, so this is 133 ^ 128, which is 5.
        intConstants[0] = 81 + 15 - -25 + 12 ^ 65 + 110 - 95 + 48;
        // 0x95 ^ 0x83 and 0x44 ^ 0x52 are both 0x16, so x & ~x gives 0.
        intConstants[1] = (0x95 ^ 0x83) & ~(0x44 ^ 0x52);
        intConstants[2] = " ".length();
        intConstants[3] = "  ".length();
    }

    private static void initStringTable() {
        stringTable = new String[intConstants[3]];
        stringTable[intConstants[1]] = decryptWithCipher("", "");
        stringTable[intConstants[2]] = decryptXor("", "");
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    // NaN compares as less (-1)
    private static int compareDoubles(double value, double other) {
        return value > other ? 1 : value == other ? 0 : -1;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    // Base64-decodes the text, then XORs it with the repeating key
    private static String decryptXor(String cipherText, String key) {
        cipherText = new String(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyCharsArray = key.toCharArray();
        int ixx = intConstants[1];
        for (char c : cipherText.toCharArray()) {
            sb.append((char) (c ^ keyCharsArray[ixx % keyCharsArray.length]));
            "".length();
            // The index steps by intConstants[2], which is 1, cycling through the key positions in
            // order.
            ixx += intConstants[2];
        }
        return String.valueOf(sb);
    }

    private static boolean isNegative(int value) {
        return value < 0;
    }

    // NaN compares as greater (1)
    private static int compareDoublesNanHigh(double value, double other) {
        return value < other ? -1 : value == other ? 0 : 1;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static String decryptWithCipher(String cipherText, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            SecretKeySpec secretKeySpec = new SecretKeySpec(sha.digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // intConstants[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[3], secretKeySpec);
            byte[] plainText = cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8)));
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
