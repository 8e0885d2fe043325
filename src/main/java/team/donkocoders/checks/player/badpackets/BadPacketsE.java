/*
 * Flags a player who toggles sneak again within 25 ms of the previous toggle, using Bukkit's
 * PlayerToggleSneakEvent rather than packet events. The constructor registers the instance as a
 * listener, which is what lets onToggleSneak receive events. The static block fills constants
 * before the message table, because the decoder reads its key length and mode from it.
 */
package team.donkocoders.checks.player.badpackets;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleSneakEvent;

import team.donkocoders.Zero;
import team.donkocoders.checks.Check;
import team.donkocoders.data.User;

public class BadPacketsE extends Check implements Listener {

	private static String[] messages;

	int vl;
	/**
	 * Time of the previous sneak toggle in milliseconds. It starts at 0, so the first toggle
	 * always lands in the decay branch.
	 */
	long time;

	public BadPacketsE(String name, String description, boolean enabled) {
		super(name, description, enabled);

		// register the event
		Bukkit.getPluginManager().registerEvents(this, Zero.getInstance());
	}

	/**
	 * Decrypts a Base64 DES string with a key derived from the given password.
	 */
	private static String decrypt(String encrypted,
			String password) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(
					Arrays.copyOf(MessageDigest.getInstance("").digest(password
							.getBytes(StandardCharsets.UTF_8)), constants[3]), "DES");
			Cipher cipher = Cipher.getInstance("D" + "ES");
			cipher.init(constants[4], keySpec);
			return new String(cipher.doFinal(
					Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	private static void initConstants() {
		constants = new int[5];
		constants[0] = " ".length();
		// 0x27^0x23 is 4, and XOR with 3 gives 7, the threshold used in onToggleSneak.
		constants[1] = 0x27 ^ 0x23 ^ "   ".length();
		constants[2] = (6 ^ 0x3d) & ~(3 ^ 0x38);
		constants[3] = 1 ^ 9;
		constants[4] = "  ".length();
	}

	private static void initMessages() {
		messages = new String[constants[0]];
		messages[constants[2]] = decrypt("", "");
	}

	private static int[] constants;

	static {
		initConstants();
		initMessages();
	}

	private static int compareDoubles(double d,
			double d2) {
		return d < d2 ? -1 : d == d2 ? 0 : 1;
	}

	private static boolean greater(
			int first,
			int second) {
		if (first > second) {
			// Returns true only when first > second.
			return " ".length() != 0;
		}
		return " ".length() == 0;
	}

	@EventHandler
	public void onToggleSneak(PlayerToggleSneakEvent event) {
		User user = Zero.getInstance().getDataManager().getUser(event.getPlayer());
		// each user has its own instance: it times only that user's toggles
		if (isNull(user) || !user.checks.contains(this)) {
			return;
		}

		// time since the previous sneak toggle
		long current = System.currentTimeMillis();
		long passed = current - this.time;
		this.time = current;

		// Toggles 25 ms apart or closer count. passed is widened to double for the comparison.
		if (isNotPositive(compareDoubles(passed, 25.0))) {
			// vl++ passes the old value and constants[1] is 7, so the ninth fast toggle in a row
			// is the first to flag.
			if (greater(vl++, constants[1])) {
				flag(user, messages[constants[2]], constants[0] != 0);
			}
		}
		else {
			// Slower toggles reduce vl by 1, stopping at 0 because constants[2] is 0.
			vl -= (isPositive(vl) ? constants[0] : constants[2]);
		}
	}

	private static boolean isNotPositive(
			int value) {
		return value <= 0;
	}

	private static boolean isPositive(
			int value) {
		return value > 0;
	}

	private static boolean isNull(Object object) {
		return object == null;
	}
}
