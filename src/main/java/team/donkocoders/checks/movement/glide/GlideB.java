/*
 * Flags a player who keeps rising by less than one block per event while airborne, not flying,
 * away from liquid, ladders and vines, and clear of recent velocity. onHandle diffs the current
 * location against the one stored from the previous event and counts consecutive matches in vl.
 * Any miss resets the count to zero. The static block must fill intConstants before the string
 * table, which takes its size and index from it.
 */
package team.donkocoders.checks.movement.glide;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.Location;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.utils.BlockUtils;
import team.donkocoders.utils.TimeUtils;

public class GlideB extends Check {
    private static String[] stringTable;
    /**
     * Set to {1, 3, 0}. The last entry is 0 because its expression ANDs a value with its own
     * complement.
     */
    private static int[] intConstants;

    Location from;
    int vl;

    static {
        initIntConstants();
        initStringTable();
    }

    public GlideB(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();
        Location to = user.getPlayer().getLocation();
        Location from = this.from;
        // The location is stored before the null test, so the first event only primes from.
        this.from = to;
        if (isNull(from)) return;

        float dy = (float) (to.getY() - from.getY());

        // Rising is tested twice, as to.Y >= from.Y and as dy > 0, and dy must also stay below 1.
        // compareFloatsNanHigh returns 1 for NaN, so a NaN dy fails that last test.
        // TimeUtils.Passed must report true for the last velocity time with 1000.
        if (isZero(user.isOnGround()?1:0) && isNonZero(TimeUtils.Passed(user.getProfile().getLastVelocity(), 1000)?1:0) && isNonNegative(compareDoubles(to.getY(), from.getY())) &&
                isZero(BlockUtils.isNearLiquid(user.getPlayer())?1:0) &&
                isZero(BlockUtils.isNearLadder(user.getPlayer())?1:0) &&
                isZero(BlockUtils.isNearVine(user.getPlayer())?1:0) &&
                isPositive(compareFloats(dy, 0)) &&
                isZero(user.isFlying()?1:0) &&
                isNegative(compareFloatsNanHigh(dy, 1))) {
            int previousVl = vl;
            vl += intConstants[0];

            // Counting from 0, the fifth consecutive match is the first to flag, because only
            // there does previousVl (4) exceed 3.
            if (isGreaterThan(previousVl, intConstants[1])) {
                flag(user, stringTable[intConstants[2]] + dy, intConstants[2] != 0);
            }
        } else {
            // A single miss restarts the run from zero rather than decaying it.
            vl = intConstants[2];
        }
    }

    private static void initIntConstants() {
        intConstants = new int[3];
        intConstants[0] = " ".length();
        intConstants[1] = "   ".length();
        intConstants[2] = (0x2a ^ 0x13 ^ (0xc ^ 0x6d)) & (0xb0 ^ 0x9a ^ (0x31 ^ 0x43) ^ -" ".length());
    }

    private static void initStringTable() {
        stringTable = new String[intConstants[0]];
        stringTable[intConstants[2]] = decryptXor("", "");
    }

    // NaN compares as greater (1)
    private static int compareFloatsNanHigh(float value, float other) {
        return value < other ? -1 : value == other ? 0 : 1;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static boolean isNonNegative(int value) {
        return value >= 0;
    }

    // Base64-decodes the text, then XORs it with the repeating key
    private static String decryptXor(String cipherText, String key) {
        cipherText = new String(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyCharsArray = key.toCharArray();
        // The key index starts at 0 and steps by 1. With a three-char key, the decoded chars are
        // XORed with key positions 0, 1, 2, 0, 1 and so on.
        int keyidx = intConstants[2];
        for (char c : cipherText.toCharArray()) {
            sb.append((char) (c ^ keyCharsArray[keyidx % keyCharsArray.length]));
            "".length();
            keyidx++;
        }
        return String.valueOf(sb);
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isGreaterThan(int value, int limit) {
        return value > limit;
    }

    private static boolean isNegative(int value) {
        return value < 0;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    // NaN compares as less (-1)
    private static int compareDoubles(double value, double other) {
        return value > other ? 1 : value == other ? 0 : -1;
    }

    // NaN compares as less (-1)
    private static int compareFloats(float value, float other) {
        return value > other ? 1 : value == other ? 0 : -1;
    }
}
