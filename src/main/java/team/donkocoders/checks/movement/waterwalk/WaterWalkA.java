/*
 * Flags a player who hangs almost level near liquid while airborne. Each packet event measures the
 * vertical step from the event's previous location to the current one. While the player is not
 * flying, not on ground, not near a lily pad and near liquid, a step strictly between -0.016 and
 * 0.016 adds one to vl, and any other step resets vl to zero. Outside that state vl drops by one
 * per event until it reaches zero. The static block must fill constants before labels, because
 * building labels indexes constants.
 */
package team.donkocoders.checks.movement.waterwalk;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.Location;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.utils.BlockUtils;

public class WaterWalkA extends Check {
    /**
     * Count of consecutive near-level steps: cleared by a larger step and lowered by one per event
     * outside the liquid state.
     */
    int vl;
    public WaterWalkA(final String name, final String description, final boolean enabled) {
        super(name, description, enabled);
    }

    @Override
    public void onHandle(final PlayerPacketEvent event) {
        final User user = event.getUser();
        final Location loc = user.getPlayer().getLocation();
        final Location pastLoc = event.getFrom();

        // With no previous location there is no step to measure, so vl is left untouched.
        if(isNull(pastLoc))
            return;

        if(isZero(user.isFlying() ? 1 : 0) && isZero(user.isOnGround() ? 1 : 0) && isZero(BlockUtils.isNearLillyPad(user.getPlayer()) ? 1 : 0) && isNonZero(BlockUtils.isNearLiquid(loc) ? 1 : 0)) {
            final double deltaY = loc.getY() - pastLoc.getY();
            // A NaN step fails both comparisons, since one helper ranks NaN low and the other
            // high, so it resets vl.
            if (isPositive(compareDoubles(deltaY, -0.0160)) && isNegative(compareDoublesNanGreater(deltaY, 0.0160))) {
                // compares the count before the increment
                if(isGreater(this.vl++, 12)) {
                    this.flag(user, labels[0] + deltaY, false);
                }
            } else {
                this.vl = 0;
            }
        } else {
            // Lowering by one rather than clearing means a brief exit from the liquid state only
            // delays a flag.
            this.vl -= this.vl > 0 ? 1 : 0;
        }
    }

    private static String[] labels;
    private static int[] constants;
    static {
        initConstants();
        initLabels();
    }

 private static void initLabels() {
      // constants[0] is 1, giving one slot, and constants[2] is 0, its index.
      labels = new String[constants[0]];
      labels[constants[2]] = decodeString("", "");
   }

    // Base64-decodes the text, then XORs it with the repeating key
    private static String decodeString(String encryptedString, String key) {
        byte[] decodedBytes = Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8));
        encryptedString = new String(decodedBytes, StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // The key index starts at 0 and wraps by modulo, so a key shorter than the text is reused
        // from its start.
        int keyIndex = constants[2];
        // The XOR runs over the UTF-8-decoded chars, not over the raw decoded bytes.
        char[] charArray = encryptedString.toCharArray();
        int loopLength = charArray.length;

        for(int i = constants[2]; isLess(i, loopLength); ++i) {
            char encryptedChar = charArray[i];
            char deobfuscatedChar = (char)(encryptedChar ^ keyChars[keyIndex % keyChars.length]);
            builder.append(deobfuscatedChar);
            ++keyIndex;
        }

        return String.valueOf(builder);
    }

    private static void initConstants() {
        constants = new int[3];
        constants[0] = 1;
        constants[1] = 12;
        constants[2] = 0;
   }

   private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    // NaN compares as less
    private static int compareDoubles(double lhs, double rhs) {
        return lhs > rhs ? 1 : lhs == rhs ? 0 : -1;
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    // NaN compares as greater
    private static int compareDoublesNanGreater(double lhs, double rhs) {
        return lhs < rhs ? -1 : lhs == rhs ? 0 : 1;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isNegative(int n) {
        return n < 0;
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }
}
