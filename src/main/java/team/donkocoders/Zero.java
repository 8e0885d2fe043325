/*
 * Bukkit plugin entry point that, on enable, prints a run of console status lines, records the
 * server's version package suffix, builds the data manager, starts the packet listener, registers
 * three event listeners, syncs the config and binds the command executor. All message text and
 * config keys come from the static messages array, which is filled at class load by decoding
 * Base64 input with either a repeating-key XOR or a hashed-key cipher. Every index into messages
 * is taken from the constants array, so initConstants must run before initMessages. The static
 * instance and bukkitVersion fields are only set once onEnable runs.
 */
package team.donkocoders;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import team.donkocoders.clientstuff.Commands;
import team.donkocoders.clientstuff.Formats;
import team.donkocoders.data.DataManager;
import team.donkocoders.events.bukkit.MoveEvent;
import team.donkocoders.events.bukkit.TeleportEvent;
import team.donkocoders.events.bukkit.VelocityEvent;
import team.donkocoders.packets.Listener;
import team.donkocoders.utils.ChatUtils;

public class Zero extends JavaPlugin {

    /**
     * Set in onEnable; getInstance returns null before that.
     */
    private static Zero instance;

    /**
     * Decoded strings for console output and config keys, sized by constants[23]; any slot not
     * assigned in initMessages stays null.
     */
    private static String[] messages;
    /**
     * Index and length values from initConstants, read by initMessages, onEnable, gen and the
     * cipher helpers, so it must be filled first.
     */
    private static int[] constants;

    private DataManager dataManager;

    /**
     * Tail of the running server class's package name, cut at offset constants[5]; null until
     * onEnable runs.
     */
    public static String bukkitVersion;

    static {
        // Order matters: initMessages indexes with constants, so constants must exist first.
        initConstants();
        initMessages();
    }

    public void onEnable() {
        Bukkit.getConsoleSender().sendMessage(
            ChatUtils.cc(
                messages[constants[0]]
            )
        );

        Bukkit.getConsoleSender().sendMessage(
            ChatUtils.cc(
                messages[constants[1]]
            )
        );

        Bukkit.getConsoleSender().sendMessage(
            ChatUtils.cc(
                messages[constants[2]]
            )
        );

        Bukkit.getConsoleSender().sendMessage(
            ChatUtils.cc(
                messages[constants[3]]
            )
        );

        Bukkit.getConsoleSender().sendMessage(
            ChatUtils.cc(
                messages[constants[4]]
            )
        );

        // Assigned only after the first five status lines, so getInstance is still null while they
        // print, but it is set before DataManager and the listeners are created.
        instance = this;

        // Keeps the package name from offset constants[5] onward; substring throws if the name is
        // shorter than that offset.
        bukkitVersion = Bukkit.getServer().getClass().getPackage().getName().substring(constants[5]);


        Bukkit.getConsoleSender().sendMessage(
                ChatUtils.cc(
                        messages[constants[6]]
                )
        );

        dataManager = new DataManager();

        Bukkit.getConsoleSender().sendMessage(
                ChatUtils.cc(
                        messages[constants[7]]
                )
        );

        Bukkit.getConsoleSender().sendMessage(
                ChatUtils.cc(
                        messages[constants[8]]
                )
        );

        // A failure while creating the packet Listener is caught and only reported, so enabling
        // goes on to register event listeners and sync the config.
        try {
            new Listener();
        }
        catch (Exception e) {
            Bukkit.getConsoleSender().sendMessage(
                    ChatUtils.cc(
                            messages[constants[9]]
                    )
            );
        }

        loadListeners();

        Bukkit.getConsoleSender().sendMessage(
                ChatUtils.cc(
                        messages[constants[10]]
                )
        );

        // The config is synced before the command is bound and before the final status line
        // prints.
        gen();

        Bukkit.getConsoleSender().sendMessage(
                ChatUtils.cc(
                        messages[constants[11]]
                )
        );

        // Bukkit's getCommand returns null when the name is not declared in the plugin descriptor,
        // and setExecutor would then throw.
        getCommand(messages[constants[12]]).setExecutor(new Commands());

        Bukkit.getConsoleSender().sendMessage(
                ChatUtils.cc(
                        messages[constants[13]]
                )
        );
    }

    /**
     * Syncs two config entries: when a key is absent the current default is written, otherwise the
     * stored value replaces the static setting. The presence check, the write and the read each
     * take their key from a separate message slot. The config is saved at the end so written
     * defaults persist.
     */
    public void gen() {
        Bukkit.getConsoleSender().sendMessage(
                ChatUtils.cc(
                        messages[constants[14]]
                )
        );

        // get returns null only when the key is absent, so a stored value of zero still takes the
        // else branch.
        if (isNull(getConfig().get(messages[constants[15]]))) {
            getConfig().set(
                messages[constants[16]],
                Settings.FLAG_DELAY
            );
        }
        else {
            // Bukkit's getInt yields 0 when the value is not a number.
            Settings.FLAG_DELAY = getConfig().getInt(messages[constants[17]]);
        }

        //Formats
        if (isNull(getConfig().get(messages[constants[18]]))) {
            // Only the name is stored here; Formats.CURRENT is left unchanged on this first run.
            getConfig().set(
                messages[constants[19]],
                messages[constants[20]]
            );
        }
        else {
            Formats.CURRENT = Formats.getFormat(getConfig().getString(messages[constants[21]]));
        }

        Bukkit.getConsoleSender().sendMessage(
                ChatUtils.cc(
                        messages[constants[22]]
                )
        );

        // Writes any defaults set above to the plugin's config file.
        saveConfig();
    }

    public void onDisable() {}

    /**
     * Base64-decodes the input to UTF-8 text, then XORs each character with the key character at
     * its position modulo the key length, so the key repeats: for five input characters and a key
     * of length 2, the key indices used are 0, 1, 0, 1, 0.
     */
    private static String xorDecode(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();
        char[] keyArray = key.toCharArray();
        char[] inputArray = input.toCharArray();
        int keyPosition = 0;
        for (char c : inputArray) {
            output.append((char) (c ^ keyArray[keyPosition % keyArray.length]));
            keyPosition++;
        }
        return String.valueOf(output);
    }

    /**
     * Hashes the key string, uses the digest bytes as the secret key and decrypts the Base64
     * payload. The mode is constants[2], the length of a two-space string, which equals
     * Cipher.DECRYPT_MODE. Any exception is printed and null returned, leaving that message slot
     * null.
     */
    private static String decryptWithDigestKey(String data, String keyStr) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] key = digest.digest(keyStr.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(key, "");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], secretKey);
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8
            );
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as decryptWithDigestKey, but Arrays.copyOf cuts or zero-pads the digest to
     * constants[9] bytes to form a DES key.
     */
    private static String decryptDes(String data, String keyStr) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] key = digest.digest(keyStr.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(key, constants[9]), "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKey);
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8
            );
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs once at class load; each slot is decoded by one of the three helpers, and a helper that
     * fails leaves null, which onEnable or gen later passes on unchanged.
     */
    private static void initMessages() {
        // Length comes from constants[23], so it must exceed every index assigned below.
        messages = new String[constants[23]];
        messages[constants[0]] = decryptWithDigestKey("", "");
        messages[constants[1]] = decryptWithDigestKey("", "");
        messages[constants[2]] = xorDecode("", "");
        messages[constants[3]] = decryptWithDigestKey("", "");
        messages[constants[4]] = decryptWithDigestKey("", "");
        messages[constants[6]] = xorDecode("", "");
        messages[constants[7]] = xorDecode("", "");
        messages[constants[8]] = decryptWithDigestKey("", "");
        messages[constants[9]] = decryptDes("", "");
        messages[constants[10]] = xorDecode("", "");
        messages[constants[11]] = xorDecode("", "");
        messages[constants[12]] = xorDecode("", "");
        messages[constants[13]] = decryptDes("", "");
        messages[constants[14]] = decryptWithDigestKey("", "");
        messages[constants[15]] = decryptWithDigestKey("", "");
        messages[constants[16]] = decryptDes("", "");
        messages[constants[17]] = xorDecode("", "");
        messages[constants[18]] = xorDecode("", "");
        messages[constants[19]] = decryptWithDigestKey("", "");
        messages[constants[20]] = decryptWithDigestKey("", "");
        messages[constants[21]] = xorDecode("", "");
        messages[constants[22]] = xorDecode("", "");
    }

    private static void initConstants() {
        // One slot per index used in this class, 0 through 23.
        constants = new int[24];
        constants[0] = (0x64 ^ 0x71) & ~(0x58 ^ 0x4d);
        // Entries 1 to 3 are the lengths of one, two and three spaces.
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0xf1 ^ 0x85 ^ (0xc2 ^ 0xb2);
        constants[5] = 0x12 ^ 5;
        // Addition and subtraction bind tighter than ^, so each side is summed before the XOR; the
        // same holds for entries 7 and 8.
        constants[6] = 32 + 170 - 29 + 2 ^ 118 + 118 - 127 + 61;
        constants[7] = 108 + 22 - 126 + 132 ^ 78 + 31 - -30 + 3;
        constants[8] = 0x1A + 0x8B - 0x80 + 0x74 ^ 0x64 + 0x4F - 0x45 + 0x30;
        constants[9] = 5 ^ 0xd;
        constants[10] = 0xa ^ 3;
        constants[11] = "   ".length() ^ (0x24 ^ 0x2d);
        constants[12] = 0xe3 ^ 0xc5 ^ (8 ^ 0x25);
        constants[13] = 0x6c ^ 0x60;
        constants[14] = 0x14 ^ 0x40 ^ (0xc1 ^ 0x98);
        constants[15] = 0x15 ^ 0x1b;
        constants[16] = 0x2b ^ 0x24;
        constants[17] = 0xc ^ 0x1c;
        constants[18] = 0x82 ^ 0xa0 ^ (6 ^ 0x35);
        constants[19] = 0x1a ^ 0x6f ^ (0x13 ^ 0x74);
        constants[20] = 0x47 ^ 0x54;
        constants[21] = 0x17 ^ 3;
        constants[22] = 0x1a ^ 0xf;
        constants[23] = 0x55 ^ 0x10 ^ (0xda ^ 0x89);
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    public static Zero getInstance() {
        return instance;
    }

    /**
     * Registers the move, velocity and teleport handlers with this plugin as owner, so Bukkit
     * drops them when the plugin is disabled.
     */
    public void loadListeners() {
        getServer().getPluginManager().registerEvents(new MoveEvent(), this);
        getServer().getPluginManager().registerEvents(new VelocityEvent(), this);
        getServer().getPluginManager().registerEvents(new TeleportEvent(), this);
    }

    /**
     * Null until onEnable builds it.
     */
    public DataManager getDataManager() {
        return dataManager;
    }
}
