/*
 * Flags a player moving too fast on the ground. On each position-and-look packet it measures
 * horizontal distance from the previous packet's location, scales it down for the Speed effect and
 * by walk speed, and compares the result with 1.41. A hit also needs the player on ground, not
 * flying, in no vehicle, away from ice and with no blocks found above the head. Hits feed a
 * Verbose counter that decides whether flag reports, and every measured packet that misses any
 * test calls takeaway instead. The from field holds state between calls, so one instance serves
 * one player's packets in order.
 */
package team.donkocoders.checks.movement.speed;

import com.comphenix.protocol.PacketType;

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
import team.donkocoders.utils.MathUtil;
import team.donkocoders.utils.MovementUtils;
import team.donkocoders.utils.Verbose;

public class SpeedE extends Check {
    static {
        initIntConstants();
        initStringConstants();
    }

    public SpeedE(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    double last;
    Verbose vl = new Verbose();
    Location from;
    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();

        final Location to = user.getPlayer().getLocation(), from = this.from;
        this.from = to;

        if (from != null && isSame(event.getPacketType(), PacketType.Play.Client.POSITION_LOOK) && !isSame(event.getPacketType(), PacketType.Play.Client.POSITION)) {
            double distance = MovementUtils.getHorizontalDistanceSpeed(to, from, user.getPlayer());

            if (isNonZero(user.getPlayer().hasPotionEffect(PotionEffectType.SPEED) ? 1 : 0)) {
                // Division binds first, so the distance is divided by the effect level and then
                // 0.22 is subtracted; 0.6 at level 2 gives 0.08.
                distance = distance / MathUtil.getPotionEffectLevel(user.getPlayer(), PotionEffectType.SPEED) - 0.22;
            }

            distance /= user.getPlayer().getWalkSpeed();
            // Example without Speed: raw 0.3 at walk speed 0.2 gives 1.5, and times 0.98 that is
            // 1.47, above 1.41; raw 0.28 gives 1.372 and passes.
            distance = Math.abs(distance) * 0.98;
            // The block list is taken around a point one block above the eyes with argument 1, and
            // it must be empty, since its size must be below 1.
            if (isNonZero(user.onGround ? 1 : 0) && isZero(user.getPlayer().isFlying() ? 1 : 0) && isNull(user.getPlayer().getVehicle()) && isPositive(compareDescending(distance, 1.41)) && isZero(BlockUtils.isNearIce(user.getPlayer()) ? 1 : 0) && isLess(BlockUtils.getNearbyBlocks(user.player.getEyeLocation().add(0.0, 1.0, 0.0), intConstants[0]).size(), intConstants[0])) {
                if (isNonZero(vl.flag(intConstants[1], 800L) ? 1 : 0)) {
                    flag(user, stringConstants[intConstants[2]] + distance, intConstants[0] != 0);
                }
            } else {
                // Any missed test lowers the counter by 1, so clean movement wears down earlier
                // hits.
                vl.takeaway(intConstants[0]);
            }
        }
    }

    private static int[] intConstants;
    private static String[] stringConstants;
    private static void initIntConstants() {
        intConstants = new int[4];
        intConstants[0] = " ".length();
        // Addition binds before XOR, so this is 127 ^ 101, which gives 26, the count passed to
        // vl.flag.
        intConstants[1] = 53 + 73 - 46 + 47 ^ (0x4A ^ 0x2F);
        // The two sides reduce to 0x0F and its complement, so this is 0.
        intConstants[2] = (0xA3 ^ 0xBD ^ (0x4B ^ 0x5A)) & (0xC5 ^ 0x94 ^ (0x2E ^ 0x70) ^ -" ".length());
        intConstants[3] = "  ".length();
    }
    private static void initStringConstants() {
        stringConstants = new String[intConstants[0]];
        stringConstants[intConstants[2]] = decrypt("", "");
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

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static int compareDescending(double n, double n2) {
        return (n > n2) ? 1 : ((n == n2) ? 0 : -1);
    }

    private static String decrypt(String input, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[3], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
