/*
 * Flags a player who covers too much horizontal ground while airborne. It uses a state flag that
 * is set on ground packets: ground contact near ice or slime disarms it, other ground contact
 * re-arms it, and that value holds through the airborne packets that follow. Only
 * position-and-look packets are measured, while from is updated on every packet. An airborne
 * packet hits when the check is armed, the player is not flying, walk speed is at most 0.2, more
 * than 750 ms have passed since the last recorded velocity, there is no Speed effect, and distance
 * times 0.91 is above 0.33. Hits feed a Verbose counter, and airborne misses lower it by 1.
 */
package team.donkocoders.checks.movement.speed;

import com.comphenix.protocol.PacketType;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffectType;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.utils.BlockUtils;
import team.donkocoders.utils.MovementUtils;
import team.donkocoders.utils.TimeUtils;
import team.donkocoders.utils.Verbose;

public class SpeedF extends Check {

    static {
        initIntConstants();
        initStringConstants();
    }

    public SpeedF(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    Location from;
    Verbose vl = new Verbose();
    /**
     * Starts armed, since intConstants[0] is 1, so airborne packets are checked even before any
     * ground packet.
     */
    boolean flag = intConstants[0] != 0;
    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();


        final Location to = user.getPlayer().getLocation(), from = this.from;
        this.from = to;


        if (from != null && isSame(event.getPacketType(), PacketType.Play.Client.POSITION_LOOK) && !isSame(event.getPacketType(), PacketType.Play.Client.POSITION)) {

            if (isZero(user.onGround ? 1 : 0)) {

                // Example: distance 0.4 gives delta 0.364, which passes 0.33; 0.36 gives about
                // 0.328 and does not, so the cut-off sits near 0.3626.
                final double distance = MovementUtils.getHorizontalDistanceSpeed(to, from, user.getPlayer()), delta = distance * 0.91f;

                // The negated walk-speed test passes for speeds up to and including 0.2.
                if (isNonZero(this.flag ? 1 : 0) && isZero(user.getPlayer().isFlying() ? 1 : 0) && !isPositive(compareFloats(user.getPlayer().getWalkSpeed(), 0.2f)) && isPositive(compareLongs(TimeUtils.elapsed(user.getProfile().getLastVelocity()), 750L)) && isZero(user.getPlayer().hasPotionEffect(PotionEffectType.SPEED) ? 1 : 0) && isPositive(compareDescending(delta, 0.33))) {
                    if (isNonZero(vl.flag(intConstants[1], 500L) ? 1 : 0)) {
                        flag(user, stringConstants[intConstants[2]] + delta, intConstants[0] != 0);
                    }
                } else {
                    vl.takeaway(intConstants[0]);
                }
            } else {
                // while on ground, the air check is armed only away from ice and slime
                int n;
                if (isZero(BlockUtils.isNearIce(user.getPlayer()) ? 1 : 0) && !isNonZero(BlockUtils.isNearSlime(user.getPlayer()) ? 1 : 0)) {
                     n = intConstants[0];
                }
                else {
                    n = intConstants[2];
                }
                // n is 1 or 0, since intConstants[2] evaluates to 0, so this stores true or false.
                this.flag = ((n & 1) != 0x0);
            }
        }
    }

    private static int[] intConstants;
    private static String[] stringConstants;

    private static void initIntConstants() {
        intConstants = new int[3];
        intConstants[0] = " ".length();
        // 0xB4 ^ 0xB9 is 13, the count passed to vl.flag with 500L.
        intConstants[1] = 0xB4 ^ 0xB9;
        intConstants[2] = (0xB7 ^ 0xAA) & ~(0x15 ^ 8);
    }



    private static void initStringConstants() {
        stringConstants = new String[intConstants[0]];
        stringConstants[intConstants[2]] = xorDecode("", "");
    }




    private static boolean isSame(final Object o, final Object o2) {
        return o == o2;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static int compareLongs(long n, long n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }

    private static boolean isNegative(int n) {
        return n < 0;
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static int compareDescending(double n, double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }
    /**
     * Returns -1, 0 or 1; a NaN operand falls through to 1.
     */
    private static int compareFloats(float n, float n2) {
        return (n < n2) ? -1 : ((n == n2) ? 0 : 1);
    }

    private static String xorDecode(String encoded, String key) {
        String decodedString = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[2];
        for (char c : decodedString.toCharArray()) {
            decoded.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return decoded.toString();
    }




}
