/*
 * Watches entity hits that arrive close after a block-dig packet. A BLOCK_DIG packet only stamps
 * the current time into time. Each USE_ENTITY packet asks TimeUtils.Passed(time, 16): while that
 * is false, hits raise the violation level; once it is true, the level decays by one per packet
 * down to 0. A dig has to be seen before a hit for the stamp to count.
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
import team.donkocoders.utils.TimeUtils;

public class BadPacketsD extends Check implements Listener {

    int vl;
    /**
     * Timestamp of the latest BLOCK_DIG packet, from System.currentTimeMillis. It is 0 until the
     * first dig.
     */
    long time;
    private static int[] constants;
    private static String[] messages;

    public BadPacketsD(String name, String description, boolean enabled) {
        super(name, description, enabled);
    }

    private static boolean greaterThan(final int a, final int b) {
        return a > b;
    }

    @Override
    public void onHandle(final PlayerPacketEvent event) {
        final User user = event.getUser();
        if (same(event.getPacketType(), PacketType.Play.Client.USE_ENTITY)) {
            final UseEntityWrapper wrapper = new UseEntityWrapper(event.getPacket(), user);
            // hitting an entity shortly after a dig packet
            if (isZero(TimeUtils.Passed(this.time, 16L) ? 1 : 0)) {
                if (isNonZero(wrapper.isHit() ? 1 : 0)) {
                    int vl = this.vl;
                    this.vl = vl + BadPacketsD.constants[0];
                    // constants[1] is 7 and the old value is compared, so the first flag comes on
                    // the ninth counted hit: vl goes from 8 to 9, and 8 > 7.
                    if (greaterThan(vl, BadPacketsD.constants[1])) {
                        // The third flag argument is true here, since constants[0] is 1.
                        this.flag(user, messages[constants[2]], constants[0] != 0);
                        if (" ".length() >= "   ".length()) {
                            return;
                        }
                    }
                }
            }
            else {
                // In the decay step, vl drops by 1 while it is positive and otherwise by
                // constants[2], which is 0, so this branch never takes vl below 0.
                int vl = this.vl;
                int n;
                if (isPositive(this.vl)) {
                    n = BadPacketsD.constants[0];
                    if ("  ".length() < 0) {
                        return;
                    }
                }
                else {
                    n = BadPacketsD.constants[2];
                }
                this.vl = vl - n;
            }
            if (null != null) {
                return;
            }
        }
        else if (same(event.getPacketType(), PacketType.Play.Client.BLOCK_DIG)) {
            this.time = System.currentTimeMillis();
        }
    }

    private static boolean same(final Object first, final Object second) {
        return first == second;
    }

    /**
     * Decrypts a Base64 DES string with a key derived from the given password.
     */
    private static String decrypt(final String encrypted, final String password) {
        try {
            // The key length comes from constants[3] (8) and the mode from constants[4] (2), so
            // initConstants must run before initMessages.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), BadPacketsD.constants[3]), "DES");
            final Cipher cipher = Cipher.getInstance("D" + "ES");
            cipher.init(BadPacketsD.constants[4], keySpec);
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

    private static void initMessages() {
        messages = new String[constants[0]];
        messages[constants[2]] = decrypt("", "");
    }

    private static boolean isZero(final int value) {
        return value == 0;
    }

    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    private static void initConstants() {
        constants = new int[5];
        constants[0] = " ".length();
        // 0xe3^0x85 is 0x66 and 0x26^0x47 is 0x61, which XOR to 7, the threshold.
        BadPacketsD.constants[1] = 0xe3 ^ 0x85 ^ (0x26 ^ 0x47);
        BadPacketsD.constants[2] = (0xa7 ^ 0xac ^ (0x24 ^ 0x1b)) & (0xd0 ^ 0xbd ^ (0x39 ^ 0x60) ^ -" ".length());
        BadPacketsD.constants[3] = 151 + 62 - 20 + 14 ^ 56 + 71 - 88 + 160;
        BadPacketsD.constants[4] = "  ".length();
    }

    static {
        initConstants();
        initMessages();
    }
}
