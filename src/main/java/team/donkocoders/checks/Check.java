/*
 * Base class for checks: each one holds a name, a type and an enabled flag, and subclasses
 * override the two empty packet hooks to inspect traffic. When a subclass calls flag(), the user's
 * violation level is raised and, at most once per flag delay, an alert built from the current
 * format is sent to every profile with alerts on that holds the required permission, and also to
 * the console. Alert placeholders and permission names sit in a shared static table. The static
 * initializer fills that table once per class load, using a parallel table of indices.
 */
package team.donkocoders.checks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;

import team.donkocoders.Settings;
import team.donkocoders.Zero;
import team.donkocoders.clientstuff.Formats;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.packets.ServerPacketEvent;
import team.donkocoders.utils.ChatUtils;
import team.donkocoders.utils.TimeUtils;

/**
 * Subclasses set Name, Type and Enabled through the constructor and read them through the getters.
 */
public class Check {
   /**
    * Shared by all checks. It is filled once in the static block, and every lookup goes through an
    * index taken from constants.
    */
   private static String[] strings;
   public String Name;
   public String Type;
   /**
    * Must be filled before initStrings runs, because that method reads both the array size and
    * every index from it.
    */
   private static int[] constants;
   public boolean Enabled;
   /**
    * Hashes the key, then cuts the digest down to constants[8] bytes to use as the DES key. It
    * then Base64-decodes the input and runs the cipher in mode constants[2], which is 2, the value
    * of Cipher.DECRYPT_MODE. On any failure it prints the stack trace and returns null, which
    * placeholder() later turns into a never-matching pattern.
    */
   private static String decryptDes(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(
            Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), 
            "DES"
         );
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(constants[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   // Decodes the message placeholders and permission names used by flag()
   private static void initStrings() {
      // The size comes from constants[24], so it must stay above the highest index written below,
      // constants[23].
      strings = new String[constants[24]];
      strings[constants[0]] = decryptDes("", "");
      strings[constants[1]] = decryptDes("", "");
      strings[constants[2]] = xorDecode("", "");
      strings[constants[3]] = decryptWithDigestKey("", "");
      strings[constants[4]] = decryptWithDigestKey("", "");
      strings[constants[5]] = decryptDes("", "");
      strings[constants[6]] = decryptDes("", "");
      strings[constants[7]] = decryptWithDigestKey("", "");
      strings[constants[8]] = xorDecode("", "");
      strings[constants[9]] = decryptWithDigestKey("", "");
      strings[constants[10]] = decryptDes("", "");
      strings[constants[11]] = decryptDes("", "");
      strings[constants[12]] = xorDecode("", "");
      strings[constants[13]] = decryptWithDigestKey("", "");
      strings[constants[14]] = decryptDes("", "");
      strings[constants[15]] = decryptDes("", "");
      strings[constants[16]] = decryptDes("", "");
      strings[constants[17]] = decryptDes("", "");
      strings[constants[18]] = xorDecode("", "");
      strings[constants[19]] = xorDecode("", "");
      strings[constants[20]] = decryptDes("", "");
      strings[constants[21]] = decryptWithDigestKey("", "");
      strings[constants[22]] = xorDecode("", "");
      strings[constants[23]] = decryptDes("", "");
   }

   /**
    * Base64-decodes the input to text, then XORs each character with the key, wrapping around the
    * key. Unlike the two cipher helpers it has no catch, so a decoding error escapes the static
    * initializer.
    */
   private static String xorDecode(String input, String key) {
      input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder result = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = constants[0];
      char[] inputChars = input.toCharArray();
      int length = inputChars.length;
      int index = constants[0];

      while (isLessThan(index, length)) {
         char current = inputChars[index];
         // The key index wraps by modulo. With a three-character key, input character 4 is XORed
         // with keyChars[1], because 4 % 3 = 1.
         result.append((char)(current ^ keyChars[keyIndex++ % keyChars.length]));
         index++;
      }

      return String.valueOf(result);
   }

   // A placeholder that decoded to nothing (null or empty) becomes a pattern that matches nowhere, so the
   // alert text keeps it unreplaced.
   private static String placeholder(String decoded) {
      return decoded == null || decoded.isEmpty() ? "(?!)" : decoded;
   }

   public String getType() {
      return this.Type;
   }

   private static boolean isLessThan(int left, int right) {
      return left < right;
   }

   /**
    * No-op by default, so a subclass that overrides only one of the two hooks still works.
    */
   public void onHandle(PlayerPacketEvent event) {
   }

   /**
    * The violation level is raised before the throttle test, so a flag is counted even when no
    * alert goes out.
    */
   public void flag(User user, String hoverInfo, boolean withSuffix) {
      user.addVL(this);
      // Leaves early when TimeUtils.Passed reports that Settings.FLAG_DELAY has not passed since
      // lastFlagged. Because lastFlagged is set only after an alert is sent, skipped flags do not
      // push the window forward.
      if (isZero(TimeUtils.Passed(user.getProfile().lastFlagged, Settings.FLAG_DELAY) ? 1 : 0)) {
         return;
      }
      // When withSuffix is false, the plain format is used with table entries 0–9 and 23.
      // Otherwise the format gets strings[10] appended and uses entries 11–22, so the two variants
      // can differ in every placeholder and in the permission.
      if (isZero(withSuffix ? 1 : 0)) {
         TextComponent message = new TextComponent();
         // replaceAll reads its first argument as a regex, which is why each placeholder goes
         // through placeholder().
         message.setText(
            ChatUtils.cc(Formats.CURRENT)
               .replaceAll(placeholder(this.strings[constants[0]]), user.getPlayer().getName())
               .replaceAll(placeholder(this.strings[constants[1]]), this.Name)
               .replaceAll(placeholder(this.strings[constants[2]]), this.Type)
               .replaceAll(placeholder(this.strings[constants[3]]), this.strings[constants[4]] + user.getVL(this))
         );
         message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatUtils.cc(hoverInfo)).create()));
         // Staff receive the hover-enabled component only if their profile has alerts on and they
         // hold the permission in strings[23].
         Zero.getInstance().getDataManager().profiles.stream().filter(profile -> profile.hasAlerts()).forEach(profile -> {
            if (isNonZero(profile.getUser().getPlayer().hasPermission(this.strings[constants[23]]) ? 1 : 0)) {
               profile.getUser().getPlayer().spigot().sendMessage(message);
            }
         });
         // The console gets the same text rebuilt as a plain string, with no hover, and it is sent
         // whatever the permissions are.
         Bukkit.getConsoleSender()
            .sendMessage(
               ChatUtils.cc(Formats.CURRENT)
                  .replaceAll(placeholder(this.strings[constants[5]]), user.getPlayer().getName())
                  .replaceAll(placeholder(this.strings[constants[6]]), this.Name)
                  .replaceAll(placeholder(this.strings[constants[7]]), this.Type)
                  .replaceAll(placeholder(this.strings[constants[8]]), this.strings[constants[9]] + user.getVL(this))
            );
      } else {
         TextComponent message = new TextComponent();
         message.setText(
            ChatUtils.cc(Formats.CURRENT + this.strings[constants[10]])
               .replaceAll(placeholder(this.strings[constants[11]]), user.getPlayer().getName())
               .replaceAll(placeholder(this.strings[constants[12]]), this.Name)
               .replaceAll(placeholder(this.strings[constants[13]]), this.Type)
               .replaceAll(placeholder(this.strings[constants[14]]), this.strings[constants[15]] + user.getVL(this))
         );
         message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatUtils.cc(hoverInfo)).create()));
         // The suffix variant checks a separate permission, strings[22].
         Zero.getInstance().getDataManager().profiles.stream().filter(profile -> profile.hasAlerts()).forEach(profile -> {
            if (isNonZero(profile.getUser().getPlayer().hasPermission(this.strings[constants[22]]) ? 1 : 0)) {
               profile.getUser().getPlayer().spigot().sendMessage(message);
            }
         });
         // Console copy for the suffix variant. It applies the suffix from strings[16] to the
         // format again.
         Bukkit.getConsoleSender()
            .sendMessage(
               ChatUtils.cc(Formats.CURRENT + this.strings[constants[16]])
                  .replaceAll(placeholder(this.strings[constants[17]]), user.getPlayer().getName())
                  .replaceAll(placeholder(this.strings[constants[18]]), this.Name)
                  .replaceAll(placeholder(this.strings[constants[19]]), this.Type)
                  .replaceAll(placeholder(this.strings[constants[20]]), this.strings[constants[21]] + user.getVL(this))
            );
      }

      // This is reached only after an alert has been sent, so this timestamp alone sets when the
      // next alert may go out.
      user.getProfile().lastFlagged = System.currentTimeMillis();
   }

   // Each entry evaluates to its own index (0..24)
   private static void initConstants() {
      constants = new int[25];
      constants[0] = (166 + 24 - 175 + 194 ^ 77 + 101 - 5 + 3) & (0x16 ^ 0x46 ^ (0x63 ^ 0x52) ^ -1);
      constants[1] = 1;
      constants[2] = 2;
      constants[3] = 3;
      constants[4] = 0x82 ^ 0x86;
      constants[5] = 0x65 ^ 0x60;
      constants[6] = 0x94 ^ 0x92;
      constants[7] = 0xA5 ^ 0xA2;
      constants[8] = 0x81 ^ 0x89;
      constants[9] = 172 + 118 - 98 + 11 ^ 41 + 64 - 75 + 164;
      constants[10] = 90 + 91 - 87 + 83 ^ 163 + 71 - 105 + 58;
      constants[11] = 0xC9 ^ 0xA0 ^ (0x7D ^ 0x1F);
      constants[12] = 0xB2 ^ 0xBE;
      constants[13] = 0xBA ^ 0xB7;
      constants[14] = 0x74 ^ 0x53 ^ (0xE ^ 0x27);
      constants[15] = 0xF5 ^ 0x9A ^ (0xC0 ^ 0xA0);
      constants[16] = 0x14 ^ 4;
      constants[17] = 0x95 ^ 0x84;
      constants[18] = 0x12 ^ 0x0;
      constants[19] = 102 + 51 - 59 + 34 ^ 33 + 126 - 136 + 124;
      constants[20] = 0x17 ^ 0x74 ^ (0xF1 ^ 0x86);
      constants[21] = 96 + 81 - 150 + 123 ^ 21 + 53 - 56 + 113;
      constants[22] = 0x3F ^ 0x29;
      constants[23] = 0x12 ^ 0x23 ^ (0x47 ^ 0x61);
      constants[24] = 0xFB ^ 0xC4 ^ (0x88 ^ 0xAF);
   }

   /**
    * Only stores the three values. Nothing is registered here.
    */
   public Check(String name, String type, boolean enabled) {
      this.Name = name;
      this.Type = type;
      this.Enabled = enabled;
   }

   /**
    * Both helpers test an int made from a boolean (1 or 0), so isZero(x ? 1 : 0) is true exactly
    * when x is false.
    */
   private static boolean isZero(int value) {
      return value == 0;
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   /**
    * No-op by default, the same as onHandle.
    */
   public void onHandleServer(ServerPacketEvent event) {
   }

   public String getName() {
      return this.Name;
   }

   /**
    * Unlike decryptDes, it uses the whole digest as the key without trimming it. It decrypts in
    * mode constants[2] and, on failure, also returns null after printing the stack trace.
    */
   private static String decryptWithDigestKey(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         cipher.init(constants[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   public boolean isEnabled() {
      return this.Enabled;
   }

   static {
      // The order matters: initStrings reads constants for its size, its indices and the cipher
      // mode.
      initConstants();
      initStrings();
   }
}
