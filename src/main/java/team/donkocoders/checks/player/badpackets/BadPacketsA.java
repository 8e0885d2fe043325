/*
 * Flags a player whose eye pitch, as an absolute value, is above 90 degrees, checked on each
 * packet event passed to onHandle. A static block fills a two-entry int table (index 0 is 0, index
 * 1 is 1) and a one-entry message table before any instance exists. The message comes from a
 * Base64-and-XOR decoder and is passed to flag.
 */
package team.donkocoders.checks.player.badpackets;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;

import team.donkocoders.Zero;
import team.donkocoders.checks.Check;
import team.donkocoders.packets.PlayerPacketEvent;

public class BadPacketsA extends Check implements Listener {

    private static int[] constants;
    private static String[] flagMessages;


    static {
        constants = new int[2];
        // 0x66^0x23 and 0xe9^0xac are both 0x45, and ANDing a value with its complement gives 0,
        // so constants[0] is 0 and flagMessages has one slot, at index 0.
        constants[0] = (0x66 ^ 0x23) & ~(0xe9 ^ 0xac);
        constants[1] = " ".length();
        flagMessages = new String[constants[1]];
        flagMessages[constants[0]] = decrypt("", "");
    }


    public BadPacketsA(String name, String description, boolean enabled) {
        super(name, description, enabled);

        // register the event
        Bukkit.getPluginManager().registerEvents(this, Zero.getInstance());
    }

    /**
     * Decodes a Base64 string and XORs its characters with the characters of the key.
     */
    private static String decrypt(String encoded, final String key) {
        // The input is Base64-decoded first. Each character is then XORed with the key character
        // at keyIndex modulo the key length, so a 3-character key repeats: the fifth character
        // (index 4) uses key character 1. A non-empty input needs a non-empty key, because the
        // modulo would otherwise divide by zero.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];
        final char[] chars = encoded.toCharArray();
        final int length = chars.length;
        int i = constants[0];
        while (lessThan(i, length)) {
            final char c = chars[i];
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            keyIndex++;
            i++;
            "".length();
            if ((0xc ^ 2 ^ (0x6e ^ 0x64)) < (86 + 74 - 91 + 107 ^ 69 + 116 - 101 + 96)) {
                return null;
            }
        }
        return String.valueOf(builder);
    }

    private static boolean lessThan(final int a, final int b) {
        return a < b;
    }

    private static int compare(final double a, final double b) {
        // Returns 1 only when a is strictly greater, 0 for equal values, and -1 otherwise, which
        // includes any comparison with NaN.
        return a > b ? 1 : ((a == b) ? 0 : -1);
    }

    private static boolean isPositive(final int value) {
        return value > 0;
    }

    @Override
    public void onHandle(final PlayerPacketEvent event) {
        // a pitch beyond 90 degrees is impossible for a legitimate client
        final double pitch = Math.abs(event.getUser().getPlayer().getEyeLocation().getPitch());
        // Only a pitch strictly above 90 flags, so exactly 90 passes. The third flag argument is
        // false because constants[0] is 0.
        if (isPositive(compare(pitch, 90.0))) {
            this.flag(event.getUser(), BadPacketsA.flagMessages[constants[0]], constants[0] != 0);
        }
    }
}
