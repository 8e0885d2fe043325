/*
 * Counts ABILITIES packets whose first boolean is false while the server-side player is also not
 * flying, and flags from the second such packet in a row. An ABILITIES packet where either value
 * is true resets the count. The static block builds the constants table before the message table,
 * because the message decoder reads the key length and cipher mode from constants.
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

public class BadPacketsB extends Check implements Listener {

    private static String[] messages;
    /**
     * Counter of consecutive matching packets, kept on the check instance and reset to
     * constants[0], which is 0.
     */
    int vl;
    private static int[] constants;

    public BadPacketsB(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    @Override
    public void onHandle(final PlayerPacketEvent event) {
        final User user = event.getUser();
        if (same(event.getPacketType(), PacketType.Play.Client.ABILITIES)) {
            final boolean packetFlying = event.getPacket().getBooleans().read(BadPacketsB.constants[0]);
            if (isZero(packetFlying ? 1 : 0) && isZero(user.getPlayer().isFlying() ? 1 : 0)) {
                int vl = this.vl;
                this.vl = vl + BadPacketsB.constants[1];
                // vl holds the value from before the increment. The first match goes from 0 to 1
                // without flagging, and the second goes from 1 to 2 and flags. Each later match
                // flags again until a reset.
                if (isPositive(vl)) {
                    this.flag(user, messages[constants[0]], constants[0] != 0);
                    if (((0x85 ^ 0x89) & ~(0x8d ^ 0x81)) != 0) {
                        return;
                    }
                }
            } else {
                this.vl = constants[0];
            }
        }
    }

    private static boolean same(final Object first, final Object second) {
        return first == second;
    }

    private static boolean isZero(final int value) {
        return value == 0;
    }

    /**
     * Decrypts a Base64 DES string with a key derived from the given password.
     */
    private static String decrypt(final String encrypted, final String password) {
        try {
            // The password digest is cut or padded to constants[2], which is 8 bytes, the length a
            // DES key takes. constants[3] is 2, the value of Cipher.DECRYPT_MODE. Any exception is
            // printed and null is returned.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), BadPacketsB.constants[2]), "DES");
            final Cipher cipher = Cipher.getInstance("D" + "ES");
            cipher.init(BadPacketsB.constants[3], keySpec);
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

    private static void initConstants() {
        constants = new int[4];
        // Both operands of the AND reduce to 0x20 and its complement, so constants[0] is 0.
        constants[0] = (0x14 ^ 0x3f ^ (0x9f ^ 0x94)) & (0x4b ^ 0x20 ^ (0x6c ^ 0x27) ^ -" ".length());
        BadPacketsB.constants[1] = " ".length();
        BadPacketsB.constants[2] = 0x67 ^ 0x6f;
        BadPacketsB.constants[3] = "  ".length();
    }

    private static void initMessages() {
        messages = new String[constants[1]];
        messages[constants[0]] = decrypt("", "");
    }

    static {
        initConstants();
        initMessages();
    }
}
