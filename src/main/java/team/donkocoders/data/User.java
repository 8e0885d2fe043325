/*
 * Holds the per-player state for the anti-cheat: the Bukkit player, ground and air/ice tick
 * fields, a decaying horizontal velocity, the list of active checks and a violation count per
 * check. Creating a User registers a fixed set of check instances, and each one receives two
 * entries from a static string table. Static initialisation fills a table of ints first, then
 * decodes the string table through three Base64-based helpers that read that int table for
 * indices, lengths and cipher modes. Violation counting goes through addVL and getVL, and profile
 * lookup is delegated to the plugin's data manager.
 */
package team.donkocoders.data;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

import team.donkocoders.Zero;
import team.donkocoders.checks.Check;
import team.donkocoders.checks.combat.killaura.KillauraB;
import team.donkocoders.checks.combat.killaura.KillauraC;
import team.donkocoders.checks.combat.killaura.KillauraD;
import team.donkocoders.checks.combat.pattern.PatternA;
import team.donkocoders.checks.combat.pattern.PatternB;
import team.donkocoders.checks.combat.pattern.PatternC;
import team.donkocoders.checks.combat.reach.ReachA;
import team.donkocoders.checks.movement.fly.FlyA;
import team.donkocoders.checks.movement.fly.FlyB;
import team.donkocoders.checks.movement.fly.FlyC;
import team.donkocoders.checks.movement.fly.FlyD;
import team.donkocoders.checks.movement.fly.FlyE;
import team.donkocoders.checks.movement.fly.FlyF;
import team.donkocoders.checks.movement.fly.FlyG;
import team.donkocoders.checks.movement.glide.GlideA;
import team.donkocoders.checks.movement.glide.GlideB;
import team.donkocoders.checks.movement.invlidmovements.InvalidMovementsA;
import team.donkocoders.checks.movement.invlidmovements.InvalidMovementsB;
import team.donkocoders.checks.movement.motion.MotionA;
import team.donkocoders.checks.movement.motion.MotionB;
import team.donkocoders.checks.movement.motion.MotionC;
import team.donkocoders.checks.movement.motion.MotionD;
import team.donkocoders.checks.movement.speed.SpeedA;
import team.donkocoders.checks.movement.speed.SpeedB;
import team.donkocoders.checks.movement.speed.SpeedC;
import team.donkocoders.checks.movement.speed.SpeedD;
import team.donkocoders.checks.movement.speed.SpeedE;
import team.donkocoders.checks.movement.speed.SpeedF;
import team.donkocoders.checks.movement.waterwalk.WaterWalkA;
import team.donkocoders.checks.movement.yport.YPortA;
import team.donkocoders.checks.player.badpackets.BadPacketsA;
import team.donkocoders.checks.player.badpackets.BadPacketsB;
import team.donkocoders.checks.player.badpackets.BadPacketsC;
import team.donkocoders.checks.player.badpackets.BadPacketsD;
import team.donkocoders.checks.player.badpackets.BadPacketsE;
import team.donkocoders.checks.player.badpackets.BadPacketsF;
import team.donkocoders.checks.player.badpackets.BadPacketsG;
import team.donkocoders.checks.player.badpackets.BadPacketsH;
import team.donkocoders.checks.player.nofall.NoFallA;
import team.donkocoders.checks.player.pme.PMEA;
import team.donkocoders.checks.player.timer.TimerA;
import team.donkocoders.utils.PlayerUtils;

public class User {
    /**
     * Public and mutable: the constructor sets it from the player's location, and isOnGround only
     * reads it back.
     */
    public boolean onGround;
    /**
     * Shared by every instance and filled once in the static initialiser. Every index into
     * stringConstants, the increment in addVL, the default in getVL and the cipher mode and key
     * length in the decrypt helpers all come from here.
     */
    private static int[] intConstants;
    /**
     * Checks in registration order; addCheck appends without removing duplicates.
     */
    public List<Check> checks;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis(), set once in the constructor; the 0L
     * initialiser only holds until then.
     */
    public long CreatedAt = 0L;
    /**
     * Violation count per check. A check that has never been passed to addVL has no entry, so
     * getVL reports the default for it.
     */
    public HashMap<Check, Integer> vl;
    /**
     * Sized and filled by initStringConstants; loadChecks passes its entries to check constructors
     * in pairs.
     */
    private static String[] stringConstants;
    public int IceTicks;
    public Player player;
    /**
     * Not set anywhere in this class, so it keeps the field default of 0.0 unless other code
     * changes it; decreaseVelocity clamps it so it never drops below zero.
     */
    private double horizontalVelocity;
    public int AirTicks;

    static {
        // The order matters: initStringConstants and every decrypt helper index intConstants, so
        // running them first would hit a null array and fail class initialisation.
        initIntConstants();
        initStringConstants();
    }

    public boolean isFlying() {
        // Reads the live flight state from Bukkit on each call. It does not use the onGround field
        // and updates nothing here.
        return this.player.isFlying();
    }

    /**
     * Base64-decodes the input and decrypts it with DES, using a key built from a digest of the
     * key text. Any exception is printed and turned into a null result, so callers get null
     * instead of an exception.
     */
    private static String decryptDes(String encoded, String key) {
        try {
            // Arrays.copyOf cuts the digest to intConstants[8] bytes, or pads it with zero bytes
            // if the digest is shorter, so the key spec gets a fixed length whatever the digest
            // size.
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("").digest(
                            key.getBytes(StandardCharsets.UTF_8)),
                    intConstants[8]);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // intConstants[2] is "  ".length(), which is 2, the value of Cipher.DECRYPT_MODE, so
            // the cipher is set up to decrypt.
            cipher.init(intConstants[2], keySpec);
            byte[] data =
                    Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
            // The decrypted bytes are read as UTF-8, to match how the other helpers turn bytes
            // back into text.
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static void initStringConstants() {
        // intConstants[82] sets the array length. It must be greater than every index written
        // below, or the static initialiser throws ArrayIndexOutOfBoundsException and the class
        // cannot load.
        stringConstants = new String[intConstants[82]];
        // Each slot is filled by one of three helpers, and each helper returns null if it fails.
        // loadChecks reads slots in the order 0,1 then 2,3 and so on, so a slot's position decides
        // which check constructor gets its value.
        stringConstants[intConstants[0]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[1]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[2]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[3]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[4]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[5]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[6]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[7]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[8]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[9]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[10]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[11]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[12]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[13]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[14]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[15]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[16]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[17]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[18]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[19]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[20]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[21]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[22]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[23]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[24]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[25]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[26]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[27]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[28]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[29]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[30]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[31]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[32]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[33]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[34]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[35]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[36]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[37]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[38]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[39]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[40]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[41]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[42]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[43]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[44]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[45]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[46]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[47]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[48]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[49]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[50]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[51]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[52]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[53]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[54]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[55]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[56]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[57]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[58]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[59]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[60]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[61]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[62]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[63]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[64]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[65]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[66]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[67]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[68]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[69]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[70]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[71]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[72]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[73]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[74]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[75]] = decryptXor(
                "",
                "");
        stringConstants[intConstants[76]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[77]] = decryptDes(
                "",
                "");
        stringConstants[intConstants[78]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[79]] = decryptWithCipher(
                "",
                "");
        stringConstants[intConstants[80]] = decryptWithCipher(
                "",
                "");
        // Last slot filled; loadChecks reads it as the second argument of the final check it
        // registers.
        stringConstants[intConstants[81]] = decryptDes(
                "",
                "");
    }

    public boolean isOnGround() {
        return this.onGround;
    }

    public long getCreatedAt() {
        return this.CreatedAt;
    }

    public void addVL(Check check) {
        // containsKey is turned into 1 or 0 and then back into a boolean by isNonZero; this simply
        // branches on whether the check already has an entry.
        if (isNonZero(this.vl.containsKey(check) ? 1 : 0)) {
            // intConstants[1] is " ".length(), which is 1. Three calls for the same check leave
            // its count at 3: the first call goes through the else branch and stores 1, and each
            // later call adds 1.
            this.vl.put(check, this.vl.get(check) + intConstants[1]);
        } else {
            // First violation for this check: store the starting count instead of unboxing a
            // missing entry, which would throw NullPointerException.
            this.vl.put(check, intConstants[1]);
        }

    }

    public Profiler getProfile() {
        // Looks up the plugin singleton on each call, so it depends on Zero being initialised and
        // its data manager holding a profile for this user.
        return Zero.getInstance().getDataManager().getProfile(this);
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static String decryptXor(String encoded, String key) {
        // The Base64 output is decoded as UTF-8 text, so the XOR below works on chars rather than
        // raw bytes.
        byte[] decoded = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
        encoded = new String(decoded, StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // keyIndex and i start together and both go up once per loop pass, so the key position
        // always equals the character position.
        int keyIndex = intConstants[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = intConstants[0];
        while (isLessThan(i, length)) {
            char c = chars[i];
            // The key repeats through the modulo. With a 3-char key, character 4 is XORed with key
            // char 4 % 3 = 1.
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }

        // The result has exactly as many chars as the decoded text, since each loop pass appends
        // one char.
        return String.valueOf(result);
    }

    /**
     * Registers 41 checks in a fixed order. Check k (counting from 0) gets stringConstants at
     * intConstants[2k] and intConstants[2k+1], so its two arguments come from two consecutive int
     * slots. Calling this again appends a second copy of every check, because addCheck does not
     * remove duplicates.
     */
    public void loadChecks() {
        this.addCheck(new KillauraB(stringConstants[intConstants[0]],
                stringConstants[intConstants[1]],
                intConstants[1] != 0));
        this.addCheck(new KillauraC(stringConstants[intConstants[2]],
                stringConstants[intConstants[3]],
                intConstants[1] != 0));
        this.addCheck(new KillauraD(stringConstants[intConstants[4]],
                stringConstants[intConstants[5]],
                intConstants[1] != 0));
        this.addCheck(new PatternA(stringConstants[intConstants[6]],
                stringConstants[intConstants[7]],
                intConstants[1] != 0));
        this.addCheck(new PatternB(stringConstants[intConstants[8]],
                stringConstants[intConstants[9]],
                intConstants[1] != 0));
        this.addCheck(new PatternC(stringConstants[intConstants[10]],
                stringConstants[intConstants[11]],
                intConstants[1] != 0));
        this.addCheck(new ReachA(stringConstants[intConstants[12]],
                stringConstants[intConstants[13]],
                intConstants[1] != 0));
        this.addCheck(new FlyA(stringConstants[intConstants[14]],
                stringConstants[intConstants[15]],
                intConstants[1] != 0));
        this.addCheck(new FlyB(stringConstants[intConstants[16]],
                stringConstants[intConstants[17]],
                intConstants[1] != 0));
        this.addCheck(new FlyC(stringConstants[intConstants[18]],
                stringConstants[intConstants[19]],
                intConstants[1] != 0));
        this.addCheck(new FlyD(stringConstants[intConstants[20]],
                stringConstants[intConstants[21]],
                intConstants[1] != 0));
        this.addCheck(new FlyE(stringConstants[intConstants[22]],
                stringConstants[intConstants[23]],
                intConstants[1] != 0));
        this.addCheck(new FlyF(stringConstants[intConstants[24]],
                stringConstants[intConstants[25]],
                intConstants[1] != 0));
        this.addCheck(new FlyG(stringConstants[intConstants[26]],
                stringConstants[intConstants[27]],
                intConstants[1] != 0));
        this.addCheck(new GlideA(stringConstants[intConstants[28]],
                stringConstants[intConstants[29]],
                intConstants[1] != 0));
        this.addCheck(new GlideB(stringConstants[intConstants[30]],
                stringConstants[intConstants[31]],
                intConstants[1] != 0));
        this.addCheck(new InvalidMovementsA(stringConstants[intConstants[32]],
                stringConstants[intConstants[33]],
                intConstants[1] != 0));
        this.addCheck(new InvalidMovementsB(stringConstants[intConstants[34]],
                stringConstants[intConstants[35]],
                intConstants[1] != 0));
        this.addCheck(new MotionA(stringConstants[intConstants[36]],
                stringConstants[intConstants[37]],
                intConstants[1] != 0));
        this.addCheck(new MotionB(stringConstants[intConstants[38]],
                stringConstants[intConstants[39]],
                intConstants[1] != 0));
        this.addCheck(new MotionC(stringConstants[intConstants[40]],
                stringConstants[intConstants[41]],
                intConstants[1] != 0));
        this.addCheck(new MotionD(stringConstants[intConstants[42]],
                stringConstants[intConstants[43]],
                intConstants[1] != 0));
        this.addCheck(new SpeedA(stringConstants[intConstants[44]],
                stringConstants[intConstants[45]],
                intConstants[1] != 0));
        this.addCheck(new SpeedB(stringConstants[intConstants[46]],
                stringConstants[intConstants[47]],
                intConstants[1] != 0));
        this.addCheck(new SpeedC(stringConstants[intConstants[48]],
                stringConstants[intConstants[49]],
                intConstants[1] != 0));
        this.addCheck(new SpeedD(stringConstants[intConstants[50]],
                stringConstants[intConstants[51]],
                intConstants[1] != 0));
        this.addCheck(new SpeedE(stringConstants[intConstants[52]],
                stringConstants[intConstants[53]],
                intConstants[1] != 0));
        this.addCheck(new SpeedF(stringConstants[intConstants[54]],
                stringConstants[intConstants[55]],
                intConstants[1] != 0));
        this.addCheck(new WaterWalkA(stringConstants[intConstants[56]],
                stringConstants[intConstants[57]],
                intConstants[1] != 0));
        this.addCheck(new YPortA(stringConstants[intConstants[58]],
                stringConstants[intConstants[59]],
                intConstants[1] != 0));
        this.addCheck(new BadPacketsA(stringConstants[intConstants[60]],
                stringConstants[intConstants[61]],
                intConstants[1] != 0));
        this.addCheck(new BadPacketsB(stringConstants[intConstants[62]],
                stringConstants[intConstants[63]],
                intConstants[1] != 0));
        this.addCheck(new BadPacketsC(stringConstants[intConstants[64]],
                stringConstants[intConstants[65]],
                intConstants[1] != 0));
        this.addCheck(new BadPacketsD(stringConstants[intConstants[66]],
                stringConstants[intConstants[67]],
                intConstants[1] != 0));
        this.addCheck(new BadPacketsE(stringConstants[intConstants[68]],
                stringConstants[intConstants[69]],
                intConstants[1] != 0));
        this.addCheck(new BadPacketsF(stringConstants[intConstants[70]],
                stringConstants[intConstants[71]],
                intConstants[1] != 0));
        this.addCheck(new BadPacketsG(stringConstants[intConstants[72]],
                stringConstants[intConstants[73]],
                intConstants[1] != 0));
        this.addCheck(new BadPacketsH(stringConstants[intConstants[74]],
                stringConstants[intConstants[75]],
                intConstants[1] != 0));
        this.addCheck(new NoFallA(stringConstants[intConstants[76]],
                stringConstants[intConstants[77]],
                intConstants[1] != 0));
        this.addCheck(new PMEA(stringConstants[intConstants[78]],
                stringConstants[intConstants[79]],
                intConstants[1] != 0));
        // Last registration; it uses slots 80 and 81, so slot 81 is the highest string index
        // loadChecks reads.
        this.addCheck(new TimerA(stringConstants[intConstants[80]],
                stringConstants[intConstants[81]],
                intConstants[1] != 0));
    }

    public void addCheck(Check check) {
        // Only appends. The order of checks follows the order of calls, and adding the same check
        // twice keeps both entries.
        this.checks.add(check);
    }

    public double decreaseVelocity(double amount) {
        // Clamps at zero. With a velocity of 0.3, an amount of 0.5 gives max(0.0, -0.2) = 0.0. A
        // negative amount raises the value instead.
        this.horizontalVelocity = Math.max(0.0, this.horizontalVelocity - amount);
        return this.horizontalVelocity;
    }

    public int getVL(Check check) {
        int count;
        // get() returns null both for a missing key and for a key mapped to null, and both cases
        // fall back to the default count.
        if (isNull(this.vl.get(check))) {
            // intConstants[0] evaluates to (0x4f ^ 0x60) & ~(0x87 ^ 0xa8) = 0x2f & ~0x2f = 0, so
            // an unseen check reports 0 violations.
            count = intConstants[0];
        } else {
            // Calls get() a second time rather than reusing the value from the null test; the
            // result only stays the same if the map is not changed in between.
            count = this.vl.get(check);
        }
        return count;
    }

    public User(Player player) {
        // Captures the creation time before any other setup.
        this.CreatedAt = System.currentTimeMillis();
        // The list and the map must exist before loadChecks, because addCheck writes into checks
        // right away.
        this.checks = new ArrayList<>();
        this.vl = new HashMap<>();
        // Runs before this.player is assigned. Any check constructor that reached back into this
        // User would see a null player at this point.
        this.loadChecks();
        this.player = player;
        // Throws NullPointerException if player is null, since getLocation is called on it. The
        // ground state is taken from the location once here and stays as is until something
        // changes the public field.
        this.onGround = PlayerUtils.isOnGround(player.getLocation());
    }

    private static boolean isLessThan(int left, int right) {
        return left < right;
    }

    private static void initIntConstants() {
        // One slot more than initStringConstants fills; the extra slot 82 holds the length of the
        // string array.
        intConstants = new int[83];
        // The other entries use the same XOR and arithmetic style; only the resulting integer
        // matters to the code that reads them.
        intConstants[0] = (0x4f ^ 0x60) & ~(0x87 ^ 0xa8);
        // Each space counts once, so " ", "  " and "   " give 1, 2 and 3 for slots 1 to 3.
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 3 ^ 7;
        intConstants[5] = 95 + 62 - 154 + 148 ^ 88 + 5 - 86 + 139;
        intConstants[6] = 0x4e ^ 0x48;
        intConstants[7] = 52 + 1 - -41 + 54 ^ 101 + 29 - 129 + 146;
        intConstants[8] = 0x2c ^ 0x24;
        intConstants[9] = 0x35 ^ 8 ^ (0x87 ^ 0xb3);
        intConstants[10] = 0xbc ^ 0xa9 ^ (0x23 ^ 0x3c);
        intConstants[11] = 0x86 ^ 0x8d;
        intConstants[12] = 0x9a ^ 0x96;
        intConstants[13] = 0x26 ^ 0x2b;
        intConstants[14] = 0xcd ^ 0xb3 ^ (0x32 ^ 0x42);
        intConstants[15] = 47 + 71 - 57 + 84 ^ 12 + 136 - -4 + 6;
        intConstants[16] = 0x9c ^ 0x8c;
        intConstants[17] = 0x6a ^ 5 ^ (0xd5 ^ 0xab);
        intConstants[18] = 0x60 ^ 0x1b ^ (0x19 ^ 0x70);
        intConstants[19] = 7 ^ 0x14;
        intConstants[20] = 0x49 ^ 0x5d;
        intConstants[21] = 0x98 ^ 0x93 ^ (0x1e ^ 0);
        intConstants[22] = 0x32 ^ 0x24;
        intConstants[23] = 180 + 20 - 137 + 125 ^ 1 + 73 - -44 + 53;
        intConstants[24] = 44 + 107 - 78 + 91 ^ 96 + 105 - 17 + 4;
        intConstants[25] = 0x8b ^ 0x92;
        intConstants[26] = 0xdb ^ 0xc1;
        intConstants[27] = " ".length() ^ (8 ^ 0x12);
        intConstants[28] = 0x6b ^ 0x77;
        intConstants[29] = 0x75 ^ 0x1a ^ (0x43 ^ 0x31);
        intConstants[30] = 0xaa ^ 0xb8 ^ (0x8a ^ 0x86);
        intConstants[31] = 0x93 ^ 0x8c;
        intConstants[32] = 3 + 74 - -35 + 119 ^ 94 + 12 - -50 + 43;
        intConstants[33] = 0x5e ^ 0x3d ^ (0x2f ^ 0x6d);
        intConstants[34] = 0x3e ^ 0x1c;
        intConstants[35] = 36 + 148 - 84 + 50 ^ 129 + 175 - 284 + 161;
        intConstants[36] = 94 + 66 - 30 + 39 ^ 58 + 111 - 59 + 31;
        intConstants[37] = 88 + 62 - 55 + 35 ^ 123 + 105 - 64 + 3;
        intConstants[38] = 82 + 146 - 107 + 26 ^ 172 + 12 - 128 + 125;
        intConstants[39] = 155 + 83 - 85 + 36 ^ 35 + 13 - 17 + 123;
        intConstants[40] = 0x99 ^ 0xc2 ^ (0x76 ^ 5);
        intConstants[41] = 0x8f ^ 0xa6;
        intConstants[42] = 0x53 ^ 0x2b ^ (0xc8 ^ 0x9a);
        intConstants[43] = 0x12 ^ 0x39;
        intConstants[44] = 0x10 ^ 0x1c ^ (0x3a ^ 0x1a);
        intConstants[45] = 0xaa ^ 0x87;
        intConstants[46] = 23 + 73 - 39 + 119 ^ 122 + 88 - 141 + 89;
        intConstants[47] = 0xd4 ^ 0xa8 ^ (0x39 ^ 0x6a);
        intConstants[48] = 0x35 ^ 5;
        intConstants[49] = 0x21 ^ 0x10;
        intConstants[50] = 0x16 ^ 0x2e ^ (0x84 ^ 0x8e);
        intConstants[51] = 97 + 54 - 24 + 22 ^ 113 + 102 - 53 + 4;
        intConstants[52] = 15 + 56 - -13 + 82 ^ 6 + 98 - 1 + 43;
        intConstants[53] = 0x36 ^ 0x5f ^ (6 ^ 0x5a);
        intConstants[54] = 0xf6 ^ 0xc0;
        intConstants[55] = 0x30 ^ 7;
        intConstants[56] = 2 ^ 0x3a;
        intConstants[57] = 0x17 ^ 0x2e;
        intConstants[58] = 0xa8 ^ 0x92;
        intConstants[59] = 0x90 ^ 0xab;
        intConstants[60] = 0x57 ^ 0x6b;
        intConstants[61] = 66 + 97 - 48 + 61 ^ 107 + 36 - 92 + 90;
        intConstants[62] = 0x74 ^ 0x3b ^ (0x4b ^ 0x3a);
        intConstants[63] = 0x2c ^ 0x64 ^ (0x7a ^ 0xd);
        intConstants[64] = 0x2f ^ 9 ^ (0x19 ^ 0x7f);
        intConstants[65] = 0x5a ^ 0x6c ^ (0x61 ^ 0x16);
        intConstants[66] = (0x54 ^ 0x11) & ~(0x46 ^ 3) ^ (0x4a ^ 8);
        intConstants[67] = 177 + 66 - 137 + 125 ^ 100 + 124 - 72 + 12;
        intConstants[68] = 0x70 ^ 4 ^ (0x10 ^ 0x20);
        intConstants[69] = 10 + 21 - -118 + 85 ^ 59 + 77 - -32 + 7;
        intConstants[70] = 5 ^ 0x43;
        intConstants[71] = (0xa4 ^ 0x87) & ~(0x1a ^ 0x39) ^ (0x56 ^ 0x11);
        intConstants[72] = 1 ^ 0x49;
        intConstants[73] = 0x43 ^ 0xa;
        intConstants[74] = 0x1d ^ 0x57;
        intConstants[75] = 0xff ^ 0xb4;
        intConstants[76] = 0xdb ^ 0x97;
        intConstants[77] = 0xe ^ 0x50 ^ (0xad ^ 0xbe);
        intConstants[78] = 0x5d ^ 0x13;
        intConstants[79] = 0x36 ^ 0x79;
        intConstants[80] = 0x40 ^ 0x10;
        intConstants[81] = 0xfe ^ 0xaf;
        // Must be the length the string array needs, because initStringConstants uses it for new
        // String[...] before writing any slot.
        intConstants[82] = 0x86 ^ 0xb6 ^ (0xc3 ^ 0xa1);
    }

    /**
     * Same flow as decryptDes, except that the full digest is used as the key with no trimming,
     * and the digest, key spec and cipher all take the algorithm name given here. Failures print a
     * stack trace and return null.
     */
    private static String decryptWithCipher(String encoded, String key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("").digest(
                    key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            // intConstants[2] equals Cipher.DECRYPT_MODE, the same mode decryptDes uses.
            cipher.init(intConstants[2], keySpec);
            byte[] data = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
            // The plaintext is read as UTF-8, so the result is text, the same as the other two
            // helpers return.
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Player getPlayer() {
        // Returns the player given to the constructor.
        return this.player;
    }
}
