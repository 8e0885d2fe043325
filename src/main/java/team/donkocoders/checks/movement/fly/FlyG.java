/*
 * Flags a player whose vertical change is identical across consecutive position-only packets while
 * off the ground, a sign of holding a fixed altitude or rate. onHandle tracks the last location,
 * the last absolute vertical delta and a violation count per instance. Only Play.Client.POSITION
 * packets are evaluated, though every packet updates the stored location. The static block sets
 * constants before initStrings, whose decryptString reads them.
 */
package team.donkocoders.checks.movement.fly;

import com.comphenix.protocol.PacketType;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.utils.BlockUtils;

public class FlyG extends Check {
    private static String[] decodedStrings;
    private static int[] constants;
    int vl;
    Location from;
    /**
     * The absolute vertical delta of the most recent evaluated position packet.
     */
    double last;

    public FlyG(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();
        Location to = user.getPlayer().getLocation();
        Location from = this.from;
        // Runs for every packet type, so from may come from a POSITION_LOOK or other packet that
        // is not itself evaluated.
        this.from = to;
        // The packet types are compared by reference identity.
        if (isNotNull(from) && isSame(event.getPacketType(), PacketType.Play.Client.POSITION) && isNotSame(event.getPacketType(), PacketType.Play.Client.POSITION_LOOK)) {
            double deltaY = Math.abs(to.getY() - from.getY());
            double lastDeltaY = this.last;
            this.last = deltaY;
            // Any change in delta resets the count, and so do a grounded, flying or
            // near-half-block state. Only an exact repeat counts, for example 0.0 followed by 0.0
            // while hovering. A NaN delta compares as -1 and resets.
            if (!isZero(compareDoubles(deltaY, lastDeltaY)) || !isZero(user.isOnGround() ? 1 : 0) || !isZero(user.isFlying() ? 1 : 0) || !isZero(BlockUtils.isNearHalfBlock(user.getPlayer()) ? 1 : 0)) {
                this.vl = constants[2];
                return;
            }
            // the threshold is checked against the count before this increment
            int previousVl = this.vl;
            this.vl += constants[0];
            // The first flag comes on the eleventh consecutive repeat, once vl was above 9.
            if (isGreater(previousVl, constants[1])) {
                flag(user, decodedStrings[constants[2]] + deltaY, constants[2] != 0);
            }
        }
    }

    private static boolean isSame(Object obj, Object obj2) {
        return obj == obj2;
    }

    private static int compareDoubles(double d, double d2) {
        return d > d2 ? 1 : d == d2 ? 0 : -1;
    }

    // DES-decrypts the Base64 input with a key derived from the hashed password
    private static String decryptString(String str, String str2) {
        try {
            // The digest is cut or zero-padded to 8 bytes, the key length DES takes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(str2.getBytes(StandardCharsets.UTF_8)), constants[3]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // The mode value 2 is Cipher.DECRYPT_MODE.
            cipher.init(constants[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception it prints the trace and returns null, so the stored message text
            // can be null.
            return null;
        }
    }

    private static boolean isGreater(int i, int i2) {
        return i > i2;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static void initConstants() {
        // Index 0 is the step of 1, index 1 is the limit of 9, index 2 is 0 for resets and
        // indexing, index 3 is the key length of 8 and index 4 is the cipher mode.
        constants = new int[5];
        constants[0] = 1;
        constants[1] = 9;
        constants[2] = 0;
        constants[3] = 8;
        constants[4] = 2;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    private static void initStrings() {
        decodedStrings = new String[constants[0]];
        decodedStrings[constants[2]] = decryptString("", "");
    }

    static {
        initConstants();
        initStrings();
    }

    private static boolean isNotSame(Object obj, Object obj2) {
        return obj != obj2;
    }
}
