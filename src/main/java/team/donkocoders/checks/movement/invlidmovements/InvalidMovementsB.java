/*
 * Flags a player whose vertical movement changes abruptly between events while holding level or
 * rising against a downward velocity. onHandle keeps the previous location and the previous
 * absolute vertical delta, and takes the change between the two deltas. An outer filter first
 * decides whether an event is judged at all. Only then does the inner test either extend the run
 * in vl or reset it. The static block fills intConstants before the string table, which is sized
 * and indexed from it.
 */
package team.donkocoders.checks.movement.invlidmovements;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.Location;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.utils.BlockUtils;
import team.donkocoders.utils.TimeUtils;

public class InvalidMovementsB extends Check {
    private static String[] stringTable;
    /**
     * Set to {1, 0}. The second entry is 0 because its expression ANDs a value with its own
     * complement.
     */
    private static int[] intConstants;

    Location from;
    /**
     * Absolute vertical delta of the previous event. It is updated on every event after the first,
     * whether or not the event is judged.
     */
    double last;
    int vl;

    static {
        initIntConstants();
        initStringTable();
    }

    public InvalidMovementsB(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();
        Location loc = event.getUser().getPlayer().getLocation();
        Location from = this.from;
        this.from = loc;
        if (isNull(from)) return;
        double delta = Math.abs(loc.getY() - from.getY());
        double lastDelta = last;
        last = delta;

        // Example: a fall of 0.1 followed by a climb of 1.4 gives deltas 0.1 and 1.4, so
        // deltaChange is 1.3, above both 0.01251 and 1.2.
        double deltaChange = Math.abs(delta - lastDelta);

        // Events failing this outer filter leave vl untouched, so they neither extend nor break a
        // run.
        if (isPositive(compareDoubles(deltaChange, 0.01251)) &&
                isZero(BlockUtils.isNearLiquid(user.getPlayer())?1:0) && isZero(user.isFlying()?1:0) &&
                isNonZero(TimeUtils.Passed(user.getProfile().getLastTelePort(), 500)?1:0)) {
            // A NaN velocity Y gets 1 from compareDoublesNanHigh and so fails the below -0.07
            // test.
            if (isPositive(compareDoubles(deltaChange, 1.2)) && isNonNegative(compareDoubles(loc.getY(), from.getY())) && isNegative(compareDoublesNanHigh(user.getPlayer().getVelocity().getY(), -0.07))) {
                int previousVl = vl;
                vl += intConstants[0];
                // previousVl must exceed 1, so the third consecutive judged match is the first to
                // flag.
                if (isGreaterThan(previousVl, intConstants[0])) {
                    flag(user, stringTable[intConstants[1]] + deltaChange, intConstants[0] != 0);
                }
            } else {
                // Any judged event that misses the inner test restarts the run at zero.
                vl = intConstants[1];
            }
        }
    }

    private static void initIntConstants() {
        intConstants = new int[2];
        intConstants[0] = " ".length();
        intConstants[1] = (83 + 111 - 123 + 181 ^ 85 + 106 - 167 + 146) & (0xB7 ^ 0x9D ^ (0x64 ^ 0x18) ^ -" ".length());
    }

    private static void initStringTable() {
        stringTable = new String[intConstants[0]];
        stringTable[intConstants[1]] = decryptXor("", "");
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

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static boolean isNonNegative(int value) {
        return value >= 0;
    }

    // NaN compares as greater (1)
    private static int compareDoublesNanHigh(double value, double other) {
        return value < other ? -1 : value == other ? 0 : 1;
    }

    private static boolean isNegative(int value) {
        return value < 0;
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
            // The key index starts at 0 and steps by 1, so key chars are reused cyclically through
            // the modulo.
            ixx += " ".length();
        }
        return String.valueOf(sb);
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    // NaN compares as less (-1)
    private static int compareDoubles(double value, double other) {
        return value > other ? 1 : value == other ? 0 : -1;
    }
}
