/*
 * Turns text into Minecraft colour-coded chat. The static block fills the constants table, then
 * decrypts one stored string into PREFIX; prefixedMessage prepends PREFIX before cc translates the
 * colour codes.
 */
package team.donkocoders.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.ChatColor;

public class ChatUtils {

	/**
	 * PREFIX is public and not final, so other classes can replace it. prefixedMessage reads its
	 * current value on every call.
	 */
	public static String PREFIX;
	private static String[] lookupStrings;
	private static int[] intConstants;

	static {
		// initIntConstants must run first, because initLookupStrings sizes its array from
		// intConstants and decryptString reads intConstants[3].
		initIntConstants();
		initLookupStrings();
		// If decryption fails, PREFIX is null, and StringBuilder.append then writes the text
		// "null" in front of every prefixed message.
		PREFIX = lookupStrings[intConstants[1]];
	}

	/**
	 * Colour codes are translated after joining the prefix and the message, so codes in both parts
	 * are converted.
	 */
	public static String prefixedMessage(String message) {
		return cc(new StringBuilder().append(PREFIX).append(message).toString());
	}
	private static void initIntConstants() {
		intConstants = (new int[4]); 		intConstants[0] = (137 + 6 - 86 + 98 ^ 97 + 100 - 171 + 163); 		intConstants[1] = ((0x1E ^ 0xC) & ~(0x42 ^ 0x50)); 		intConstants[2] = " ".length(); 		intConstants[3] = "  ".length();
	}

	private static void initLookupStrings() {
		lookupStrings = (new String[intConstants[2]]);
		lookupStrings[intConstants[1]] = decryptString("", "");
	}

	public static String cc(String message) {
		// a hidden text that decoded to nothing (null) is given back as empty
		if (message == null) return "";
		// translateAlternateColorCodes replaces the code character only when a valid colour or
		// format code follows it. Other occurrences stay as typed.
		return ChatColor.translateAlternateColorCodes((char)intConstants[0], message);
	}

	// Decodes Base64 and decrypts with Blowfish, using a digest of the key as the secret key
	private static String decryptString(String encryptedString, String key) {
		try {
			// The key is the UTF-8 key string run through the message digest, and the whole digest
			// is used as Blowfish key material.
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			// intConstants[3] is "  ".length(), which is 2, the value of Cipher.DECRYPT_MODE.
			cipher.init(intConstants[3], keySpec);
			String decryptedString = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
			return decryptedString;
		} catch (Exception exception) {
			// Any failure, such as an unknown algorithm, bad Base64 or bad padding, is printed and
			// returned as null, which cc later turns into "".
			exception.printStackTrace();
			return null;
		}
	}
}
