/*
 * Supplies the geometry a Bukkit plugin needs to compare player movement and aim with positions:
 * angle wrapping, distances, yaw and pitch toward a target, cursor offsets, entity boxes, rounding
 * and potion levels. Nearly every method is a static function of its arguments. Two pieces of
 * static state are shared. The string table is filled once when the class loads and later serves
 * as axis modes and a number pattern. The dimension map is filled only when an instance is
 * constructed, and getEntityBoundingBox reads it.
 */
package team.donkocoders.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

public class MathUtil {
    /**
     * Seven decoded entries. Slots 0 to 5 serve as mode keys for getLocationDifference, and slot 6
     * is the DecimalFormat pattern in getDifference.
     */
    private static String[] strings;

    static {
        // Runs before the fields declared below are initialised. That order is harmless only
        // because initStrings touches none of them.
        initStrings();
    }

    public static double HITBOX_NORMAL = 0.4;
    /**
     * Computed once at class load, about 0.566 for 0.4. Changing HITBOX_NORMAL afterwards does not
     * update this value.
     */
    public static double HITBOX_DIAGONAL = Math.sqrt(Math.pow(HITBOX_NORMAL, 2) + Math.pow(HITBOX_NORMAL, 2));
    /**
     * Maps each type to half-width in X, height in Y and half-width in Z. getEntityBoundingBox
     * applies X and Z on both sides of the location and Y upward from the feet.
     */
    public static Map<EntityType, Vector> entityDimensions;

    public MathUtil() {
        // The static map is rebuilt on every construction and stays null until the first one. Any
        // call to getEntityBoundingBox before then fails on containsKey.
        entityDimensions = new HashMap<>();

        entityDimensions.put(EntityType.PLAYER, new Vector(0.3, 1.8, 0.3)); // Player hitbox
        entityDimensions.put(EntityType.ZOMBIE, new Vector(0.31, 1.8, 0.31)); // Zombie hitbox
        entityDimensions.put(EntityType.SKELETON, new Vector(0.31, 1.8, 0.31)); // Skeleton hitbox

        entityDimensions.put(EntityType.CREEPER, new Vector(0.31, 1.8, 0.31)); // Creeper hitbox
        entityDimensions.put(EntityType.ENDERMAN, new Vector(0.31, 2.9, 0.31)); // Enderman hitbox
        entityDimensions.put(EntityType.BLAZE, new Vector(0.31, 1.8, 0.31)); // Blaze hitbox
        entityDimensions.put(EntityType.OCELOT, new Vector(0.31, 0.7, 0.31)); // Ocelot hitbox
        entityDimensions.put(EntityType.WOLF, new Vector(0.31, 0.8, 0.31)); // Wolf hitbox
        entityDimensions.put(EntityType.CHICKEN, new Vector(0.2, 0.7, 0.2)); // Chicken hitbox
        entityDimensions.put(EntityType.COW, new Vector(0.45, 1.3, 0.45)); // Cow hitbox

        entityDimensions.put(EntityType.SPIDER, new Vector(0.7, 0.9, 0.7)); // Spider hitbox

        entityDimensions.put(EntityType.MUSHROOM_COW, new Vector(0.45, 1.3, 0.45)); // Mooshroom hitbox
        entityDimensions.put(EntityType.SHEEP, new Vector(0.45, 1.3, 0.45)); // Sheep hitbox
        entityDimensions.put(EntityType.PIG, new Vector(0.45, 0.9, 0.45)); // Pig hitbox

        entityDimensions.put(EntityType.IRON_GOLEM, new Vector(0.7, 2.9, 0.7)); // Iron Golem hitbox
        entityDimensions.put(EntityType.SNOWMAN, new Vector(0.35, 1.9, 0.35)); // Snow Golem hitbox

        entityDimensions.put(EntityType.HORSE, new Vector(0.7, 1.6, 0.7)); // Horse hitbox
        entityDimensions.put(EntityType.ENDER_DRAGON, new Vector(1.5, 1.5, 1.5)); // Ender Dragon hitbox

        entityDimensions.put(EntityType.GHAST, new Vector(2, 4, 2)); // Ghast hitbox
        entityDimensions.put(EntityType.GIANT, new Vector(1.8, 10.8, 1.8)); // Giant hitbox
        entityDimensions.put(EntityType.WITCH, new Vector(0.31, 1.95, 0.31)); // Witch hitbox
        entityDimensions.put(EntityType.WITHER, new Vector(0.45, 3.5, 0.45)); // Wither hitbox

        entityDimensions.put(EntityType.VILLAGER, new Vector(0.31, 1.8, 0.31)); // Villager hitbox
    }

    public static float wrapAngleTo180_float(float value) {
        // Java's % keeps the sign of the dividend, so the result lies in (-360, 360) and the two
        // checks fold it into [-180, 180). For example, 190 becomes -170 and -190 becomes 170.
        value = value % 360.0F;
        if (value >= 180.0F) {
            value -= 360.0F;
        }

        if (value < -180.0F) {
            value += 360.0F;
        }

        return value;
    }

    public static boolean looked(Location from, Location to) {
        // True when both yaws are non-zero, or when both pitches are non-zero.
        return !(from.getYaw() == 0 || to.getYaw() == 0) || (from.getPitch() != 0 && to.getPitch() != 0);
    }

    public static int getRandomInteger(int maximum, int minimum) {
        // The maximum comes first and is exclusive. For example, (10, 5) yields 5 to 9.
        return ((int) (Math.random() * (maximum - minimum))) + minimum;
    }

    public static double sigmoid(double x) {
        return 1 / (1 + Math.exp(-x));
    }

    public static double getHitboxSize(float yaw) {
        // The cast to int truncates the wrapped yaw before abs, so only whole degrees count.
        double modifiedYaw = Math.abs((int) MathUtil.clamp180(yaw));
        double modulo = modifiedYaw % 90;
        // Folding around 45 maps the yaw to its distance from the nearest axis, 0 to 45, and the
        // next step scales that to a 0 to 100 percentage of diagonal.
        modulo = modulo > 45 ? 90 - modulo : modulo;
        // percentage of diagonal of the entitys hitbox
        modulo /= 0.45;
        // Blends the straight and diagonal widths by that percentage. For example, yaw 30 gives
        // 66.7 percent diagonal: 0.566*0.667 + 0.4*0.333 is about 0.51, while yaw 0 gives 0.4 and
        // yaw 45 gives about 0.566.
        double percentageOfNormal = 100 - modulo;
        double percentageOfDiagonalRelativeToHitboxSize = HITBOX_DIAGONAL * (modulo / 100);
        double percentageOfNormalRelativeToHitboxSize = HITBOX_NORMAL * (percentageOfNormal / 100);
        return percentageOfDiagonalRelativeToHitboxSize + percentageOfNormalRelativeToHitboxSize;
    }

    public static boolean isUsingOptifine(Location from, Location to) {
        float f = Math.abs(from.getYaw() - to.getYaw());
        float g = Math.abs(from.getPitch() - to.getPitch());

        f = wrapAngleTo180_float(f);
        g = wrapAngleTo180_float(g);

        // Only the wrapped pitch change decides the result, true below 0.01 degrees.
        return g < 0.01D;
    }

    public static double getVerticalDistance(Location from, Location to) {
        final double fromY = from.getY();
        final double toY = to.getY();
        final double diff = Math.abs(fromY - toY);
        // The square root of a square gives back the absolute Y difference.
        return Math.sqrt(diff * diff);
    }

    public static double getMagnitude(double first, double second) {
        return Math.sqrt(first * first + second * second);
    }

    public static boolean isRoughlyEqual(double value, double prediction, double lenience) {
        return Math.abs(value - prediction) < lenience;
    }

    public static double normalize(double value, double min, double max) {
        // Maps min to 0 and max to 1. Equal bounds divide by zero, which gives infinity or NaN
        // rather than an exception, and reversed bounds return 0.
        double normalized = (value - min) / (max - min);
        if(min > max) {
            return 0.0D;
        }
        return normalized;
    }

    public static double clamp180(double theta) {
        theta %= 360.0D;
        if(theta >= 180.0D) {
            theta -= 360.0D;
        }

        if(theta < -180.0D) {
            theta += 360.0D;
        }

        return theta;
    }

    public static float clamp180(float theta) {
        // Computes in double and casts back, with the same [-180, 180) folding as the double
        // overload.
        theta = (float) (theta % 360.0D);
        if(theta >= 180.0D) {
            theta = (float) (theta - 360.0D);
        }

        if(theta < -180.0D) {
            theta = (float) (theta + 360.0D);
        }

        return theta;
    }

    public static double yawTo180D(double f) {
        if ((f %= 360.0) >= 180.0) {
            f -= 360.0;
        }
        if (f < -180.0) {
            f += 360.0;
        }
        return f;
    }

    public static float yawTo180F(float f) {
        if ((f %= 360.0f) >= 180.0f) {
            f -= 360.0f;
        }
        if (f < -180.0f) {
            f += 360.0f;
        }
        return f;
    }

    public static long gcd(long current, long previous) {
        // Takes Euclid steps only while the second argument exceeds 16384, then returns the first.
        // For example, (100000, 20000) recurses to (20000, 0) and returns 20000. A zero second
        // argument stops the recursion before any modulo by zero.
        return previous <= 16384L ? current : gcd(previous, current % previous);
    }

    public static float angleDistance(double a, double b) {
        // The shortest arc between two angles, 0 to 180. For example, 350 and 10 give 340, folded
        // to 20.
        double theta = Math.abs(b - a) % 360;
        return (float)(theta > 180 ? 360 - theta : theta);
    }

    public static double getRandomDouble(double max, double min) {
        // A new Random on every call. The result lies in [min, max).
        Random r = new Random();
        double randomValue = min + (max - min) * r.nextDouble();
        return randomValue;
    }

    public static double getHorizontalDistance(Location a, Location b) {
        final double differenceX = Math.abs(
                a.getX() -
                        b.getX());
        final double differenceZ = Math.abs(
                a.getZ() -
                        b.getZ());
        return Math.sqrt(
                differenceX * differenceX +
                        differenceZ * differenceZ);
    }

    public static double getDistance3D(Location a, Location b) {
        double x2 = (b.getX() - a.getX()) * (b.getX() - a.getX());
        double y2 = (b.getY() - a.getY()) * (b.getY() - a.getY());
        double z2 = (b.getZ() - a.getZ()) * (b.getZ() - a.getZ());
        double distance = Math.sqrt(x2 + y2 + z2);

        return Math.abs(distance);
    }

    public static double getLocationDifference(Location l1, Location l2, String mode) {
        double diff = 0.0;
        // The mode is matched against table slots 3 to 5 for X, Y and Z. Any other mode returns 0,
        // and a null mode throws because equals is called on it.
        if (mode.equals(strings[3])) {
            diff = l1.getX() - l2.getX();
        } else if (mode.equals(strings[4])) {
            diff = l1.getY() - l2.getY();
        } else if (mode.equals(strings[5])) {
            diff = l1.getZ() - l2.getZ();
        }
        return Math.abs(diff);
    }

    // Fills the string table from its encoded entries
    private static void initStrings() {
        // The two decrypt helpers return null when decryption throws, so a slot can hold null.
        strings = new String[7];
        strings[0] = decodeXor("", "");
        strings[1] = decryptDes("", "");
        strings[2] = decryptWithHashedKey("", "");
        strings[3] = decryptDes("", "");
        strings[4] = decryptWithHashedKey("", "");
        strings[5] = decryptWithHashedKey("", "");
        strings[6] = decodeXor("", "");
    }

    private static String decryptWithHashedKey(String enc, String secret) {
        String result = null;

        try {
            // The digest and cipher algorithms are whatever these literals name. The digest of the
            // secret becomes the raw key bytes.
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] key = secret.getBytes(StandardCharsets.UTF_8);
            key = sha.digest(key);

            SecretKeySpec secretKey = new SecretKeySpec(key, "");
            Cipher cipher = Cipher.getInstance("");

            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] encryptedData = Base64.getDecoder().decode(enc.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedData = cipher.doFinal(encryptedData);
            result = new String(decryptedData, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean facing(Entity f, Entity s) {
        Vector vec = f.getLocation().getDirection();
        Vector vec2 = s.getLocation().getDirection();
        // Both directions are unit vectors, so a distance below 0.5 means they differ by less than
        // about 29 degrees (chord 2 sin(θ/2) = 0.5). In other words, both entities look roughly
        // the same way.
        double dist = vec.distance(vec2);
        return dist < 0.5;
    }

    private static String decryptDes(String enc, String secret) {
        String result = null;

        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] key = secret.getBytes(StandardCharsets.UTF_8);
            key = sha.digest(key);
            // DES takes an 8-byte key, so the digest is cut to its first 8 bytes.
            key = Arrays.copyOf(key, 8);

            SecretKeySpec secretKey = new SecretKeySpec(key, "DES");
            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] encryptedData = Base64.getDecoder().decode(enc.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedData = cipher.doFinal(encryptedData);
            result = new String(decryptedData, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String decodeXor(String text, String passkey) {
        // Base64-decodes first, then XORs each character with the passkey repeated cyclically.
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder res = new StringBuilder();
        char[] key = passkey.toCharArray();
        int j = 0;
        char[] chars = text.toCharArray();
        int length = chars.length;

        for(int i = 0; i < length; ++i) {
            char c = chars[i];
            res.append((char)(c ^ key[j % key.length]));
            ++j;
        }

        return res.toString();
    }

    public static float[] getRotFromLocation(Location loc1, Location loc2) {
        double xDiff = loc2.getX() - loc1.getX();
        double zDiff = loc2.getZ() - loc1.getZ();
        // The looker's Y is raised by 0.12 before the pitch is measured.
        double yDiff = loc2.getY() - (loc1.getY() + 0.12);
        double dist = Math.sqrt(xDiff * xDiff + zDiff * zDiff);
        // atan2 measures from +X, and subtracting 90 converts that to Minecraft yaw, where 0 faces
        // +Z. For example, a target at dx 0, dz 1 gives 90 - 90 = 0. Pitch is negated so that
        // looking up is negative.
        float yaw = (float)(Math.atan2(zDiff, xDiff) * 180.0D / Math.PI) - 90.0F;
        float pitch = (float)-(Math.atan2(yDiff, dist) * 180.0D / Math.PI);
        return new float[] {yaw, pitch};
    }

    public static float[] getRotations(Location looker, Location target) {
        final double xDiff = target.getX() - looker.getX();
        final double zDiff = target.getZ() - looker.getZ();
        // The two +2.0 terms cancel, so this is the target Y minus 0.4 minus the looker Y.
        final double yDiff = target.getY() + 2.0D - 0.4D - (looker.getY() + 2.0D);
        final double dist = Math.sqrt(xDiff * xDiff + zDiff * zDiff);
        final float yaw = (float)(Math.atan2(zDiff, xDiff) * 180.0D / Math.PI) - 90.0F;
        final float pitch = (float)(-(Math.atan2(yDiff, dist) * 180.0D / Math.PI));
        return new float[] {yaw, pitch};
    }

    public static double[] getOffsetFromEntity(Player player, Entity entity) {
        // Both yaws are wrapped before subtracting, but the difference is not wrapped again, so it
        // ranges from 0 to just under 360.
        double yawOffset = Math.abs(yawTo180F(player.getEyeLocation().getYaw())
                - yawTo180F(getRotations(player.getLocation(), entity.getLocation())[0]));
        double pitchOffset = Math.abs(player.getEyeLocation().getPitch()
                - getRotations(player.getLocation(), entity.getLocation())[1]);
        return new double[] {yawOffset, pitchOffset};
    }

    public static float getPotionEffectLevel2(Player p, PotionEffectType pt) {
        for (final PotionEffect pe : p.getActivePotionEffects()) {
            // Types are matched by name and the first match wins. Amplifier 0 is reported as level
            // 1, and an absent effect returns 0.
            if (pe.getType().getName().equals(pt.getName())) {
                return (float) pe.getAmplifier() + 1;
            }
        }

        return 0.0f;
    }

    public static int getPotionEffectLevel(Player p, PotionEffectType pt) {
        for (final PotionEffect pe : p.getActivePotionEffects()) {
            if (pe.getType().getName().equals(pt.getName())) {
                return pe.getAmplifier() + 1;
            }
        }

        return 0;
    }
    public static double getDistanceToGround(Player player) {
        // Works on a clone so the player is not moved.
        Location location = player.getLocation().clone();
        double blockHeight = location.getBlockY();
        double fallDistance = 0.0;

        // Scans down from the feet block to Y 0, counting non-solid blocks until the first solid
        // one. For example, feet at 70 with ground at 67 returns 3. With no solid block below, it
        // returns the block Y plus 1.
        for (double y = blockHeight; y >= 0; y--) {
            location.setY(y);
            if (location.getBlock().getType().isSolid()) {
                break;
            }
            fallDistance += 1.0;
        }

        return fallDistance;
    }

    public static float getDelta(float one, float two) {
        return Math.abs(one - two);
    }

    public static double getDelta(double one, double two) {
        return Math.abs(one - two);
    }

    public static double getYDifference(Location l1, Location l2) {
        return Math.abs(l1.getY() - l2.getY());
    }
    public static double calculatePercentage(double obtained, double total) {
        return obtained * 100 / total;
    }

    public static double round(double a) {
        // new BigDecimal(double) takes the exact binary value, and UP rounds away from zero at two
        // places. For example, 1.231 gives 1.24 and -1.231 gives -1.24.
        BigDecimal bd2 = new BigDecimal(a);
        bd2 = bd2.setScale(2, RoundingMode.UP);
        return bd2.doubleValue();
    }

    public static int floor(double value) {
        int truncated = (int) value;
        // The cast truncates toward zero, so negatives need one less. For example, -1.5 truncates
        // to -1, which is above the value, giving -2.
        return value < truncated ? truncated - 1 : truncated;
    }

    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        // HALF_UP works on the exact binary value. For example, 2.675 is stored slightly below, so
        // it gives 2.67.
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public static double round(double a, int x, RoundingMode mode) {
        if (x < 0) {
            throw new IllegalArgumentException();
        } else {
            BigDecimal bd = new BigDecimal(a);
            bd = bd.setScale(x, mode);
            return bd.doubleValue();
        }
    }

    public static double getYawDifference(Location location, Location location2) {
        final float yaw1 = location.getYaw();
        final float yaw2 = location2.getYaw();
        // A raw absolute difference with no wrapping. For example, yaws 350 and 10 give 340.
        return Math.abs(yaw1 - yaw2);
    }

    public static boolean isInLineOfSight(Player player, Entity entity, double straightness) {
        Location entityLocation = entity.getLocation();
        // Walks the blocks along the eye's line of sight, with no Y offset, up to 7 blocks.
        BlockIterator iterator = new BlockIterator(player.getEyeLocation(), 0.0, 7);
        while (iterator.hasNext()) {
            Location blockLocation = iterator.next().getLocation();

            // Compares each block's corner location with the entity's feet per axis, using the
            // modes in table slots 0 to 2. The first block within the straightness bound on all
            // three axes returns true, whether or not it is solid.
            if (getLocationDifference(blockLocation, entityLocation, strings[0]) < straightness &&
                    getLocationDifference(blockLocation, entityLocation, strings[1]) < straightness &&
                    getLocationDifference(blockLocation, entityLocation, strings[2]) < straightness) {
                return true;
            }
        }
        return false;
    }

    public static int timeToTicks(long delay) {
        // Halves the delay, divides by 50, adds 2 and rounds. For example, 1000 gives 10 + 2 = 12.
        return (int) Math.round(Math.abs((delay * 0.5) / 50)+2);
    }

    public static float getYawChangeToEntity(Player p, Entity entity, final Location to, final Location from) {
        final double xDiff = entity.getLocation().getX() - p.getLocation().getX();
        final double zDiff = entity.getLocation().getZ() - p.getLocation().getZ();

        final double yawToEntity;
        // Picks the atan form by quadrant so the result matches Minecraft yaw. For example, dx 1,
        // dz 1 takes the last branch, -atan(1) = -45. When dz is 0 and dx is not, the last branch
        // divides to infinity, and atan gives ±90 degrees.
        if (zDiff < 0.0 && xDiff < 0.0) {
            yawToEntity = 90.0 + Math.toDegrees(Math.atan(zDiff / xDiff));
        } else if (zDiff < 0.0 && xDiff > 0.0) {
            yawToEntity = -90.0 + Math.toDegrees(Math.atan(zDiff / xDiff));
        } else {
            yawToEntity = Math.toDegrees(-Math.atan(xDiff / zDiff));
        }
        // getAngles adds the yaw difference back, so its yaw works out to -yawToEntity.
        final float neededYawChange = (float) (-getYawDifference(to, from) - yawToEntity);

        return neededYawChange;
    }

    public static float getPitchChangeToEntity(Player p, Entity entity, final Location to, final Location from) {
        final double xDiff = entity.getLocation().getX() - p.getLocation().getX();
        final double zDiff = entity.getLocation().getZ() - p.getLocation().getZ();

        // The offsets sum to zero, so this is the feet Y.
        final double eyeHeight = p.getLocation().getY() - 1.6 + 2 - 0.4;
        final double entityHeight = entity.getLocation().getY();

        final double yDiff = eyeHeight - entityHeight;

        final double distance = Math.sqrt(xDiff * xDiff + zDiff * zDiff);

        // A zero horizontal distance makes this ±90 degrees, or NaN when the heights are also
        // equal.
        final double pitchToEntity = -Math.toDegrees(Math.atan(yDiff / distance));

        final float neededPitchChange = getDelta(to.getPitch(), from.getPitch()) - (float) pitchToEntity;

        // getAngles adds the pitch delta back to this value, which gives pitchToEntity whenever
        // this wrap does not change anything.
        return yawTo180F(-neededPitchChange);
    }

    public static float[] getAngles(Player p, Entity entity, final Location to, final Location from) {
        final float neededYawChange = (float) (getYawChangeToEntity(p, entity, to, from) + getYawDifference(to, from));
        final float neededPitchChange = getPitchChangeToEntity(p, entity, to, from) + getDelta(to.getPitch(), from.getPitch());

        return new float[]{neededYawChange, neededPitchChange};
    }

    public static float[] getRotations(Player player, LivingEntity ent) {
        double x = ent.getLocation().getX() - player.getLocation().getX();
        double z = ent.getLocation().getZ() - player.getLocation().getZ();
        BoundingBox other = getEntityBoundingBox(ent);
        BoundingBox own =  getEntityBoundingBox(player);
        // Height difference between the tops of the two boxes. It depends on entityDimensions or
        // the reflection fallback.
        double y = other.maxY - own.maxY;

        double d = Math.sqrt(x * x + z * z);

        float yaw = (float)(Math.atan2(z, x) * 180.0D / Math.PI) - 90.0F;
        float pitch = (float)(-Math.atan2(y, d) * 180.0D / Math.PI);
        return new float[] { yaw, pitch };
    }

    public static double getAngle(Player p, Entity target) {
        Location to = p.getLocation();
        Location from = target.getLocation();
        // Setting both Y values to 1 flattens the vector to the horizontal plane.
        to.setY(1.0D);
        from.setY(1.0D);
        Vector vec = from.toVector().subtract(to.toVector());
        Location ori = to.clone();
        ori.setPitch(0.0F);
        Vector dir = ori.getDirection();

        // The cosine of the horizontal angle between facing and the direction to the target. 1 is
        // dead ahead, 0 is to the side and -1 is behind.
        double dot = vec.normalize().dot(dir);

        return dot;
    }

    public static Vector getRotation(Location from, Location to) {
        final double xDiff = to.getX() - from.getX();
        final double yDiff = to.getY() - from.getY();
        final double zDiff = to.getZ() - from.getZ();

        final double distance = Math.sqrt(xDiff * xDiff + zDiff * zDiff);

        final float yaw = (float) (Math.atan2(zDiff, xDiff) * 180.0D / Math.PI) - 90.0F;

        final float pitch = (float) -(Math.atan2(yDiff, distance) * 180.0D / Math.PI);

        // Packs yaw into X and pitch into Y. Z is unused.
        return new Vector(yaw, pitch, 0);
    }

    public static float getDistanceBetweenAngles(float angle1, float angle2) {
        float distance = Math.abs(angle1 - angle2) % 360;

        if (distance > 180) distance = 360 - distance;

        return distance;
    }

    public static BoundingBox getEntityBoundingBox(LivingEntity entity) {
        if (MathUtil.entityDimensions.containsKey(entity.getType())) {
            Vector offset = entityDimensions.get(entity.getType());
            // min and max keep the box ordered whatever the sign of the offsets. For example, a
            // player at (10, 64, 5) spans X 9.7 to 10.3, Y 64 to 65.8 and Z 4.7 to 5.3.
            float minX = (float) Math.min(-offset.getX() + entity.getLocation().getX(), offset.getX() + entity.getLocation().getX());
            float minY = (float) Math.min(entity.getLocation().getY(), offset.getY() + entity.getLocation().getY());
            float minZ = (float) Math.min(-offset.getZ() + entity.getLocation().getZ(), offset.getZ() + entity.getLocation().getZ());

            float maxX = (float) Math.max(-offset.getX() + entity.getLocation().getX(), offset.getX() + entity.getLocation().getX());
            float maxY = (float) Math.max(entity.getLocation().getY(), offset.getY() + entity.getLocation().getY());
            float maxZ = (float) Math.max(-offset.getZ() + entity.getLocation().getZ(), offset.getZ() + entity.getLocation().getZ());

            return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
        } else {
            // Types absent from the map fall back to the box read through ReflectionsUtil.
            return ReflectionsUtil.toBoundingBox(ReflectionsUtil.getBoundingBox(entity)); // Return the default bounding box if the entity type is not recognized
        }
    }

    public static double[] getOffsetsOffCursor(Player player, LivingEntity ent) {
        Location other = ent.getLocation().add(0D, ent.getEyeHeight(), 0D);
        Location own = player.getLocation().add(0D, player.getEyeHeight(), 0D);
        // Packs the player's current yaw and pitch the same way getRotation does, so the
        // components can be subtracted directly.
        Vector direction = new Vector(own.getYaw(), own.getPitch(), 0);
        Vector needed = MathUtil.getRotation(own, other);

        double d2 = MathUtil.getHorizontalDistance(own, other);
        double d3 = MathUtil.getDistance3D(own, other);

        // The wrapped yaw error is scaled by horizontal and 3D distance. The pitch error below is
        // scaled by the square root of the height gap, so it is 0 at equal eye heights.
        double yawOffset = MathUtil.clamp180(direction.getX() - needed.getX()) * d2 * d3;
        double pitchOffset = MathUtil.clamp180(direction.getY() - needed.getY()) * Math.sqrt(Math.abs(other.getY() - own.getY())) * d3;

        return new double[] {Math.abs(yawOffset), Math.abs(pitchOffset)};

    }

    public static double getOffsetOffCursor(Player player, LivingEntity ent) {
        double offset = 0;
        double[] arr = getOffsetsOffCursor(player, ent);
        // Adds the yaw and pitch offsets into one score.
        offset += arr[0];
        offset += arr[1];

        return offset;
    }

    public static double getConstantAngle(Player player, Entity victim) {
        Location playerPos = player.getLocation();
        playerPos.setY(0D);
        playerPos.setPitch(0F);

        Location victimPos = victim.getLocation();
        victimPos.setPitch(0F);
        victimPos.setY(0D);


        // Within one block horizontally the angle is treated as 0.
        if (playerPos.distance(victimPos) < 1) {
            return 0;
        }
        // subtract changes playerPos in place, but getDirection below depends only on yaw and
        // pitch, so that change does not affect the result.
        Vector vecA = playerPos.subtract(victimPos).toVector();

        vecA = vecA.normalize();

        Vector facing = playerPos.getDirection().normalize();
        facing.setX(facing.getX() * -1D);
        facing.setY(facing.getY() * -1D);
        facing.setZ(facing.getZ() * -1D);

        // Negating both the victim-to-player vector's counterpart and the facing gives the angle
        // in radians, 0 to π, between the player's facing and the direction to the victim. 0 means
        // looking straight at them.
        return vecA.angle(facing);
    }

    public static double getDifference(double num1, double num2) {
        double diff = num1 - num2;
        // ROOT symbols keep the decimal separator a dot, which Double.parseDouble needs when
        // reading the formatted text back.
        DecimalFormat df = new DecimalFormat(strings[6], DecimalFormatSymbols.getInstance(Locale.ROOT));
        double roundedDiff = Double.parseDouble(df.format(diff));
        return roundedDiff;
    }
}
