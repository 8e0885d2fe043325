/*
 * Compares arm-swing packets with entity-hit packets and flags when hits run ahead of swings. Each
 * ARM_ANIMATION packet raises arms. A USE_ENTITY packet that the wrapper reports as a hit raises
 * hits and then compares the two counts. The counts and the violation level live on the check
 * instance, so they carry across every packet handed to it. The static block fills constants
 * before decoding the single message.
 */
package team.donkocoders.checks.player.badpackets;

import com.comphenix.protocol.PacketType;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.event.Listener;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.packets.wrappers.UseEntityWrapper;

public class BadPacketsC extends Check implements Listener {

    /**
     * While the counts stay balanced, hits and arms keep growing. They return to 0 only after a
     * hit pushes hits past arms.
     */
    int hits, arms, vl;

    private static int[] constants;
    private static String[] messages;

    public BadPacketsC(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    @Override
    public void onHandle(final PlayerPacketEvent event) {
        final User user = event.getUser();
        if (same(event.getPacketType(), PacketType.Play.Client.ARM_ANIMATION)) {
            this.arms += BadPacketsC.constants[0];
            if (((81 + 89 - 82 + 45 ^ 55 + 63 - 50 + 89) & (0xf5 ^ 0xb8 ^ (0x73 ^ 0x26) ^ -" ".length())) != 0) {
                return;
            }
        }
        else if (same(event.getPacketType(), PacketType.Play.Client.USE_ENTITY)) {
            final UseEntityWrapper wrapper = new UseEntityWrapper(event.getPacket(), user);
            // Use-entity packets that are not hits leave every counter unchanged.
            if (isNonZero(wrapper.isHit() ? 1 : 0)) {
                this.hits += BadPacketsC.constants[0];
                // more hits than arm swings
                if (isPositive(this.hits) && greaterThan(this.hits, this.arms)) {
                    int vl = this.vl;
                    this.vl = vl + BadPacketsC.constants[0];
                    // The old vl decides. With arms at 0, a hit makes hits 1, and 1 > 0 takes vl
                    // from 0 to 1 with no flag. A second swing-less hit takes vl from 1 to 2 and
                    // flags.
                    if (isPositive(vl)) {
                        this.flag(user, messages[constants[1]], constants[1] != 0);
                    }
                    // Clearing both counts after a mismatch makes the next comparison start from
                    // zero rather than from running totals.
                    this.hits = BadPacketsC.constants[1];
                    this.arms = BadPacketsC.constants[1];
                    if (-" ".length() == "   ".length()) {
                        return;
                    }
                }
                else {
                    // A hit that does not exceed the swing count clears the streak, so only
                    // back-to-back mismatches reach the flag.
                    this.vl = BadPacketsC.constants[1];
                }
            }
        }
    }

    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    private static boolean same(final Object first, final Object second) {
        return first == second;
    }

    /**
     * Decrypts a Base64 DES string with a key derived from the given password.
     */
    private static String decrypt(final String encrypted, final String password) {
        try {
            // The key is the password digest sized to constants[2] (8 bytes) for DES, and the mode
            // is constants[3] (2, decrypt). Any exception is printed and null is returned.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), BadPacketsC.constants[2]), "DES");
            final Cipher cipher = Cipher.getInstance("D" + "ES");
            cipher.init(BadPacketsC.constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isPositive(final int value) {
        return value > 0;
    }

    private static boolean greaterThan(final int a, final int b) {
        return a > b;
    }

    private static void initMessages() {
        messages = new String[constants[0]];
        messages[constants[1]] = decrypt("", "");
    }

    private static void initConstants() {
        constants = new int[4];
        constants[0] = " ".length();
        // The first AND is 0x59 with its complement, so constants[1] is 0. With constants[0] at 1,
        // the message table has one slot, at index 0.
        BadPacketsC.constants[1] = (2 ^ 0x5b) & ~(0x4d ^ 0x14) & ~((0x74 ^ 0x65) & ~(0xd3 ^ 0xc2));
        BadPacketsC.constants[2] = 0x41 ^ 0x49;
        BadPacketsC.constants[3] = "  ".length();
    }

    static {
        initConstants();
        initMessages();
    }
}
