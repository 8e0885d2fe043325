/*
 * Sends a prefixed, colour-coded line to the server with Bukkit.broadcastMessage. The static block
 * first builds the constants and then decodes the prefix once with Base64 followed by a
 * repeating-key XOR. Log prepends that prefix to each message before the colour codes are
 * translated.
 */
package team.donkocoders.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class LogUtils {

	private static String[] lookupStrings;
	private static int[] intConstants;

	static {
		// This order is required, because initLookupStrings sizes its array from intConstants and
		// decodeXor starts both of its indexes from intConstants[1].
		initIntConstants();
		initLookupStrings();
	}

	private static void initIntConstants() {
		intConstants = (new int[3]); 		intConstants[0] = (0x52 ^ 0x74); 		intConstants[1] = ((0xFD ^ 0x9E ^ (0x1A ^ 0x41)) & (0x12 ^ 0x7A ^ (0x6D ^ 0x3D) ^ -" ".length())); 		intConstants[2] = " ".length();
	}

	public static void Log(String message) {
		// The prefix is joined before translation, so colour codes inside the prefix also take
		// effect.
		Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes((char)intConstants[0], new StringBuilder().append(lookupStrings[intConstants[1]]).append(message).toString()));
	}

	// Decodes Base64, then XORs each character with the repeating key
	private static String decodeXor(String encodedString, String key) {
		// The decoded bytes are read back as UTF-8, so the XOR works on chars rather than raw
		// bytes. Invalid UTF-8 sequences become replacement characters first.
		encodedString = new String(Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = intConstants[1];
		char[] stringChars;
		int length = (stringChars = encodedString.toCharArray()).length, i = intConstants[1]; while (isLessThan(i, length)) {
			char c = stringChars[i];
			// The key index wraps with modulo, so with a three-char key each run of three
			// characters reuses the key in the same order. An empty key with non-empty text throws
			// ArithmeticException here.
			result.append((char)(c ^ keyChars[keyIndex++ % keyChars.length]));
			"".length();
			++i;
			"".length();
			if (" ".length() <= 0) {
				return null;
			}
		}
		return String.valueOf(result);
	}

	private static boolean isLessThan(int first, int second) {
		return first < second;
	}

	private static void initLookupStrings() {
		lookupStrings = (new String[intConstants[2]]);
		lookupStrings[intConstants[1]] = decodeXor("", "");
	}
}
