/*
 * Treats any plugin message on one incoming channel as evidence against the sender. The
 * constructor registers this object for that channel, named by messages[0], and for join events.
 * Joining players receive three lines, messages[1] to messages[3]. When a message arrives, the
 * sender's User is looked up and flagged with messages[4], and its profile field usingDepression
 * is set to true; the payload bytes are never read. Class initialization runs the static block
 * before any instance exists, so the constructor can rely on both tables being filled.
 */
package team.donkocoders.checks.player.pme;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.messaging.PluginMessageListener;

import team.donkocoders.Zero;
import team.donkocoders.checks.Check;
import team.donkocoders.data.User;

public class PMEA extends Check implements Listener, PluginMessageListener {
    private static String[] messages;
    private static int[] intConstants;

    static {
        initIntConstants();
        initStringConstants();
    }

    /**
     * Base64-decodes the input to text, then XORs each character with the key characters in turn,
     * wrapping around the key. The key position starts at intConstants[0], which is 0.
     */
    private static String xorDecode7(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int j = intConstants[0];
        for (char c : encoded.toCharArray()) {
            decoded.append((char) (c ^ keyChars[j++ % keyChars.length]));
        }
        return decoded.toString();
    }

    private static String decrypt(String encrypted, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public PMEA(String name, String description, boolean enabled){
        super(name, description, enabled);
        Bukkit.getServer().getMessenger().registerIncomingPluginChannel(Zero.getInstance(), messages[intConstants[0]], this);
        Bukkit.getPluginManager().registerEvents(this, Zero.getInstance());
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        event.getPlayer().sendMessage(messages[intConstants[1]]);
        event.getPlayer().sendMessage(messages[intConstants[2]]);
        event.getPlayer().sendMessage(messages[intConstants[3]]);
    }

    private static void initIntConstants() {
        intConstants = new int[7];
        // Both bracketed halves come to 8 and the complement of 8, so their AND is 0. Entries 4, 5
        // and 6 come to 4, 5 and 8.
        intConstants[0] = (0x2F ^ 0x65 ^ (0x3A ^ 0x78)) & (0xCB ^ 0x97 ^ (0x96 ^ 0xC2) ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x5B ^ 0x1C ^ (0xEA ^ 0xA9);
        intConstants[5] = 0x3D ^ 0x38;
        intConstants[6] = 0xC ^ 4;

    }

    private static String decryptDes4(String encrypted, String key) {
        try {
            // DES takes an 8-byte key, so the digest is cut to its first intConstants[6] bytes,
            // which is 8.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStringConstants() {
        // There are five slots, one for each index from 0 to 4. A failure in either cipher-based
        // decoder stores null in its slot.
        messages = new String[intConstants[5]];
        messages[intConstants[0]] = decryptDes4("", "");
        messages[intConstants[1]] = decrypt("", "");
        messages[intConstants[2]] = decrypt("", "");
        messages[intConstants[3]] = xorDecode7("", "");
        messages[intConstants[4]] = decrypt("", "");
    }

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        User user = Zero.getInstance().getDataManager().getUser(player);
        // A sender with no User record is ignored: no flag and no profile change.
        if (isNotNull(user)) {
            // The flag call receives false, since intConstants[0] is 0.
            flag(user, messages[intConstants[4]], intConstants[0] != 0);
            user.getProfile().usingDepression = (intConstants[1] != 0);
        }
    }
}
