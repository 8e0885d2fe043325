/*
 * Flags a player who stays airborne across two events while the decimal text of their Y movement
 * contains a fixed substring. Each call compares the current location with the one stored last
 * time, derives the Y movement and ground state, and raises or decays a violation counter kept in
 * instance fields. The static block builds the substring with a Base64-and-XOR decode and the
 * message prefix with DES decryption, and both read the int table, so that table is filled first.
 */
package team.donkocoders.checks.movement.fly;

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
import team.donkocoders.utils.TimeUtils;

public class FlyC extends Check {
    double last;
    /**
     * Grows by 1 per qualifying event and drops by 1 per other event, never below 0 through that
     * decrement.
     */
    int vl;
    boolean wasOnGround;
    Location from;

    public FlyC(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();
        // The stored location is read before it is replaced; the first event only records it.
        Location to = user.getPlayer().getLocation(), from = this.from;
        this.from = to;
        if (isNull(from)) {
            return;
        }
        double deltaY = to.getY() - from.getY(); // Current Y-axis movement
        double lastDeltaY = last; // Last Y-axis movement
        last = deltaY; // Update last Y-axis movement

        boolean onGround = user.isOnGround();
        boolean lastOnGround = wasOnGround;
        wasOnGround = onGround;

        // Qualifies when the player is off the ground now and on the previous event,
        // TimeUtils.elapsed returns true for the last velocity and 1000 ms, the player is not
        // flying, and String.valueOf(deltaY) contains stringConstants[0], so the match depends on
        // how Double.toString formats the value.
        if (isZero(onGround?intConstants[1]:intConstants[0]) && isZero(lastOnGround?intConstants[1]:intConstants[0])
                && isNonZero(TimeUtils.elapsed(user.getProfile().getLastVelocity(), 1000L)?intConstants[1]:intConstants[0]) && isZero(user.isFlying()?intConstants[1]:intConstants[0])
                && isNonZero(String.valueOf(deltaY).contains(stringConstants[intConstants[0]])?intConstants[1]:intConstants[0])) {

            int lastVl = vl;
            vl = lastVl + intConstants[1];
            // The old value is tested, so a run of hits flags from the third one on (lastVl 0, 1,
            // 2). Since a miss only subtracts 1, the sequence hit, hit, miss, hit, hit goes 1, 2,
            // 1, 2, 3 and flags on the last event.
            if (isGreaterThan(lastVl, intConstants[1])) {
                flag(user, stringConstants[intConstants[1]] + deltaY, intConstants[0]!=0); // VL > 1 Alert
            }
        } else {
            // The count decays by one only while it is positive.
            vl -= isPositive(vl) ? intConstants[1] : intConstants[0]; // -(VL>0?1:0) VL
        }
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNonZero(int n) {
        return n !=0;
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }
    private static boolean isLessThan(int a, int b) {
        return a < b;
    }
    static {
        // Must run first: both string decoders and the string table's size read intConstants.
        initIntConstants();
        initStringConstants();
    }

    /**
     * Static initializers run in textual order, so these keep the block's values only because they
     * have no initializer here.
     */
    private static String[] stringConstants;
    private static int[] intConstants;

    private static boolean isGreaterThan(int a, int b) {
        return a > b;
    }

    /**
     * Index 2 (2) is both the string table size and Cipher.DECRYPT_MODE; index 3 (8) is the DES
     * key length.
     */
    private static void initIntConstants() {
        int[] ints = new int[4];
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = 2;
        ints[3] = 8;
        intConstants = ints;
    }
    private static void initStringConstants() {
        String[] strings = new String[intConstants[2]];
        strings[intConstants[0]] = decodeXor("", "");
        strings[intConstants[1]] = decryptString("", "");
        stringConstants = strings;
    }

    /**
     * Base64-decodes the input to UTF-8 text, then XORs each character with the key character at
     * the same position modulo the key length, reusing the key from its start as needed. k and i
     * advance together, so k always equals i; with a 3-character key, index 4 uses key character
     * 1.
     */
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int k=intConstants[0];
        char[] encodedChars = encoded.toCharArray();
        int len = encodedChars.length;
        int i=intConstants[0];
        while (isLessThan(i, len)) {
            char encodedChar = encodedChars[i];
            char decodedChar = (char)(encodedChar ^ keyChars[k%keyChars.length]);
            result.append(decodedChar);
            k++;
            i++;
        }
        return String.valueOf(result);
    }

    /**
     * Hashes the key, keeps 8 bytes as a DES key, Base64-decodes the input and decrypts in mode
     * intConstants[2] = 2; any exception is printed and null is returned.
     */
    private static String decryptString(String encrypted, String key) {
        try {
            // Generate key
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] keyBytes = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, intConstants[3]), "DES");

            // Initialize Cipher
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKeySpec);

            // Decode Base64
            byte[] encryptedBytes = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));

            // Decrypt data
            byte[] result = cipher.doFinal(encryptedBytes);
            return new String(result, StandardCharsets.UTF_8); // Return decrypted string
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
