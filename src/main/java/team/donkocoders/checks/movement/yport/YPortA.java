/*
 * Flags repeated small vertical moves made in the air with solid blocks absent at head height.
 * Only fly packets that carry a previous location are examined. While the player is away from half
 * blocks and stairs and not on ground, each step is measured against the previous location and
 * against lastGroundY. A nonzero step under 0.4, not flying, less than 0.51 above lastGroundY and
 * with no surrounding blocks at the eye block adds one to count. Failing those tests resets count,
 * and being on ground or near a half block or stair stores the current Y in lastGroundY instead.
 */
package team.donkocoders.checks.movement.yport;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.utils.BlockUtils;

public class YPortA extends Check {
 /**
  * Consecutive qualifying airborne steps; only a failed inner test clears it.
  */
 int count;
 /**
  * Y recorded on the last grounded or near-step event. It is 0.0 until then, so at Y 64
  * groundDeltaY is 64, not under 0.51, and count resets.
  */
 double lastGroundY;
    public YPortA(final String name, final String description, final boolean enabled) {
        super(name, description, enabled);
    }

    @Override
    public void onHandle(final PlayerPacketEvent event) {
        final User user = event.getUser();
        if(isZero(event.isFlyPacket() ? 1 : 0))
            return;
        final Location loc = user.getPlayer().getLocation();
        final Location from = event.getFrom();
        if(isNull(from))
            return;

        if(isZero(BlockUtils.isNearHalfBlock(user.getPlayer()) ? 1 : 0) && isZero(user.isOnGround() ? 1 : 0) && !isNonZero(BlockUtils.isNearStair(user.getPlayer()) ? 1 : 0)) {
            final double deltaY = loc.getY() - from.getY();
            final double groundDeltaY = loc.getY() - lastGroundY;

            // A NaN step compares as greater here, so it fails the first test and resets count.
            if(isNegative(compareDoubles(deltaY, 0.4)) && isZero(user.isFlying() ? 1 : 0) && isNegative(compareDoubles(groundDeltaY, 0.51)) && isLess(BlockUtils.getSurroundingXZ(user.getPlayer().getEyeLocation().getBlock()).size(), 1)) {
                // A step of exactly zero neither raises nor resets count, so hovering pauses the
                // sequence without breaking it.
                if(isNonZero(compareDoublesNanLess(deltaY, 0.0))) {
                    // compares the count before the increment
                    if(isGreater(this.count++, 5)) {
                        this.flag(user, labels[0] + deltaY + labels[1] + groundDeltaY, true);
                    }
                }
            } else {
                this.count = 0;
            }
        } else {
            this.lastGroundY = user.getPlayer().getLocation().getY();
        }
    }

    private static String[] labels;

    private static int[] constants;

    static {
        initConstants();
        initLabels();
    }

 private static void initLabels() {
      // constants[3] is 2, one slot for each label, and the same value later serves as the cipher
      // mode.
      labels = new String[constants[3]];
      labels[constants[2]] = decodeString("", "");
      // If decryption fails, this label is null, and the flag message then shows the text "null"
      // in its place.
      labels[constants[0]] = decryptAes("", "");
   }

 private static void initConstants() {
      constants = new int[4];
      constants[0] = 1;
      constants[1] = 5;
      constants[2] = 0;
      constants[3] = 2;
   }

 // Base64-decodes the text, then XORs it with the repeating key
 private static String decodeString(String encryptedString, String key) {
      byte[] encodedBytes = Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8));
      encryptedString = new String(encodedBytes, StandardCharsets.UTF_8);
      StringBuilder builder = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = constants[2];
      char[] charArray = encryptedString.toCharArray();
      int loopLength = charArray.length;

      for(int i = constants[2]; isLess(i, loopLength); ++i) {
         char encryptedChar = charArray[i];
         char decryptedChar = (char)(encryptedChar ^ keyChars[keyIndex % keyChars.length]);
         builder.append(decryptedChar);
         ++keyIndex;
      }

      return String.valueOf(builder);
   }

 private static String decryptAes(String encryptedText, String key) {
      try {
         MessageDigest sha = MessageDigest.getInstance("");
         // The digest of the key's UTF-8 bytes becomes the raw secret key, so any key length
         // yields a key of the digest's fixed size.
         byte[] KEY = sha.digest(key.getBytes(StandardCharsets.UTF_8));
         SecretKeySpec secretKey = new SecretKeySpec(KEY, "");
         Cipher cipher = Cipher.getInstance("");
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(constants[3], secretKey);
         byte[] cipherBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
         return new String(cipher.doFinal(cipherBytes), StandardCharsets.UTF_8);
      } catch (Exception e) {
         // Any failure, whether an unknown algorithm, bad Base64 or bad padding, is printed and
         // turned into a null result instead of aborting class loading.
         e.printStackTrace();
         return null;
      }
   }

 private static boolean isLess(int a, int b) {
      return a < b;
   }

 private static boolean isZero(int n) {
      return n == 0;
   }

 private static boolean isGreater(int a, int b) {
      return a > b;
   }

 // NaN compares as greater
 private static int compareDoubles(double lhs, double rhs) {
      return lhs < rhs ? -1 : lhs == rhs ? 0 : 1;
   }

 // NaN compares as less
 private static int compareDoublesNanLess(double lhs, double rhs) {
      return lhs > rhs ? 1 : lhs == rhs ? 0 : -1;
   }

 private static boolean isNegative(int n) {
      return n < 0;
   }

 private static boolean isNonZero(int n) {
      return n != 0;
   }

 private static boolean isNull(Object object) {
      return object == null;
   }
}
