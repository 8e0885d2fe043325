/*
 * Flags a player whose upward movement repeats almost the same vertical step while airborne, not
 * flying and away from liquid, ladders and vines. onHandle compares the current location with the
 * one kept from the previous event, keeps the previous vertical delta in last, and counts matches
 * in vl. The static block must fill indexConstants before the string table, because
 * initStringTable sizes and indexes its array from it.
 */
package team.donkocoders.checks.movement.glide;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.utils.BlockUtils;
import team.donkocoders.utils.MathUtil;

public class GlideA extends Check {
    private static String[] stringTable;
    /**
     * Set to {1, 0, 2}: 1 is both the counter step and the flag limit, 0 indexes the message, and
     * 2 is the cipher mode.
     */
    private static int[] indexConstants;

    Location from;

    /**
     * Previous vertical delta. It starts at 0, so the first judged event always fails the non-zero
     * lastDy test.
     */
    float last;
    int vl;

    static {
        initIntConstants();
        initStringTable();
    }

    public GlideA(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();
        Location to = user.getPlayer().getLocation();
        Location from = this.from;
        // The stored location is replaced before the null test, so the very first event only
        // primes from and is never judged.
        this.from = to;
        if (isNull(from)) return;

        float dy = (float) (to.getY() - from.getY());
        float lastDy = last;
        last = dy;

        // dy must be above 0 and lastDy non-zero, and the two must lie within 1e-3 of each other.
        // A NaN dy fails because compareFloats returns -1 for it.
        if (isZero(user.isOnGround()?1:0) &&
                isZero(BlockUtils.isNearLiquid(to)?1:0) &&
                isZero(BlockUtils.isNearLadder(user.getPlayer())?1:0) &&
                isZero(BlockUtils.isNearVine(user.getPlayer())?1:0) &&
                isPositive(compareFloats(dy, 0)) &&
                isNonZero(compareFloats(lastDy, 0)) &&
                isZero(user.isFlying()?1:0) &&
                isNonZero(MathUtil.isRoughlyEqual(dy, lastDy, 1e-3)?1:0)) {
            int previousVl = vl;
            vl += indexConstants[0];

            // The third consecutive match is the first to flag: previousVl runs 0, 1, 2, and only
            // 2 exceeds 1.
            if (isGreaterThan(previousVl, indexConstants[0])) {
                flag(user, stringTable[indexConstants[1]] + dy, indexConstants[1] != 0);
            }
        } else {
            // A miss lowers the counter by 1 while it is positive and by 0 otherwise, so it decays
            // gradually and never goes below zero here.
            vl -= isPositive(vl) ? indexConstants[0] : indexConstants[1];
        }
    }

    private static void initIntConstants() {
        indexConstants = new int[3];
        indexConstants[0] = " ".length();
        indexConstants[1] = "".length();
        indexConstants[2] = "  ".length();
    }

    private static void initStringTable() {
        stringTable = new String[indexConstants[0]];
        stringTable[indexConstants[1]] = decryptBlowfish("", "");
    }

    private static String decryptBlowfish(String cipherText, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            SecretKeySpec secretKeySpec = new SecretKeySpec(sha.digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // indexConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(indexConstants[2], secretKeySpec);
            byte[] plainText = cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8)));
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static boolean isPositive(int result) {
        return result > 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isGreaterThan(int value, int limit) {
        return value > limit;
    }

    // NaN compares as less (-1); -0.0 and 0.0 compare as equal
    private static int compareFloats(float value, float other) {
        return value > other ? 1 : value == other ? 0 : -1;
    }
}
