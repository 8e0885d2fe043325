/*
 * Static block and position tests over Bukkit locations: ground contact, nearby walls, water
 * beneath or around a block, and straight-line distances. Every boolean test builds an int from
 * lookupTable, where index 0 holds 1 and index 1 holds 0, and returns its lowest bit. The static
 * initializer fills lookupTable first and then the passable set, and the methods read one or both.
 * isOnGround combines isPassable with getBlockHeight, and the one-argument isHoveringOverWater
 * passes lookupTable[2] as the depth to the two-argument form.
 */
package team.donkocoders.utils;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public class PlayerUtils {
  /**
   * Read by index: 0 and 1 act as true and false, 2 is the default scan depth of 25, and 3 to 7
   * are the legacy type ids that getBlockHeight matches.
   */
  private static int[] lookupTable;
  // Materials a player cannot stand on
  private static ImmutableSet<Material> passable;

  private static boolean isNotEqual(int n, int n2) {
     return n != n2;
  }

  private static boolean isGreaterThan(int n, int n2) {
     return n > n2;
  }

  /**
   * True only when the block itself is AIR and none of the eight horizontal neighbours of the
   * block under it is WATER or STATIONARY_WATER. The block directly underneath is not examined, so
   * air over a water column ringed by land still gives true.
   */
  public static boolean cantStandAtWater(Block block) {
     Block below = block.getRelative(BlockFace.DOWN);
     int air = isSameRef(block.getType(), Material.AIR) ? lookupTable[0] : lookupTable[1];
     int northDry = isNotSameRef(below.getRelative(BlockFace.NORTH).getType(), Material.WATER) && isNotSameRef(below.getRelative(BlockFace.NORTH).getType(), Material.STATIONARY_WATER) ? lookupTable[0] : lookupTable[1];
     int southDry = isNotSameRef(below.getRelative(BlockFace.SOUTH).getType(), Material.WATER) && isNotSameRef(below.getRelative(BlockFace.SOUTH).getType(), Material.STATIONARY_WATER) ? lookupTable[0] : lookupTable[1];
     int eastDry = isNotSameRef(below.getRelative(BlockFace.EAST).getType(), Material.WATER) && isNotSameRef(below.getRelative(BlockFace.EAST).getType(), Material.STATIONARY_WATER) ? lookupTable[0] : lookupTable[1];
     int westDry = isNotSameRef(below.getRelative(BlockFace.WEST).getType(), Material.WATER) && isNotSameRef(below.getRelative(BlockFace.WEST).getType(), Material.STATIONARY_WATER) ? lookupTable[0] : lookupTable[1];
     int northEastDry = isNotSameRef(below.getRelative(BlockFace.NORTH_EAST).getType(), Material.WATER) && isNotSameRef(below.getRelative(BlockFace.NORTH_EAST).getType(), Material.STATIONARY_WATER) ? lookupTable[0] : lookupTable[1];
     int northWestDry = isNotSameRef(below.getRelative(BlockFace.NORTH_WEST).getType(), Material.WATER) && isNotSameRef(below.getRelative(BlockFace.NORTH_WEST).getType(), Material.STATIONARY_WATER) ? lookupTable[0] : lookupTable[1];
     int southEastDry = isNotSameRef(below.getRelative(BlockFace.SOUTH_EAST).getType(), Material.WATER) && isNotSameRef(below.getRelative(BlockFace.SOUTH_EAST).getType(), Material.STATIONARY_WATER) ? lookupTable[0] : lookupTable[1];
     int southWestDry = isNotSameRef(below.getRelative(BlockFace.SOUTH_WEST).getType(), Material.WATER) && isNotSameRef(below.getRelative(BlockFace.SOUTH_WEST).getType(), Material.STATIONARY_WATER) ? lookupTable[0] : lookupTable[1];
     int result = isNonZero(northDry) && isNonZero(southDry) && isNonZero(eastDry) && isNonZero(westDry) && isNonZero(northEastDry) && isNonZero(northWestDry) && isNonZero(southEastDry) && isNonZero(southWestDry) && isNonZero(air) ? lookupTable[0] : lookupTable[1];
     // result is 1 or 0, so the low bit maps it straight to true or false.
     return (result & 1) != 0;
  }

  /**
   * Math.sqrt(d * d) equals d here, so this is the absolute Y difference: Y values 64.0 and 70.5
   * give 6.5.
   */
  public static double getVerticalDistance(Location location, Location location2) {
     double d = Math.abs(location.getY() - location2.getY());
     return Math.sqrt(d * d);
  }

  private static boolean isPassable(Material material) {
     return passable.contains(material);
  }

  /**
   * Probes 0.1 below the feet at the centre and at eight points 0.3 out on X and Z. Any probe
   * landing on a material outside the passable set makes this true.
   */
  public static boolean isOnGround(Location location) {
     // Offset of the probe ring on X and Z; the diagonal probes sit about 0.42 from the centre.
     double d = 0.3D;
     // Returns false only when all nine foot probes are passable and either the block 0.5 below
     // has height 0.0 from getBlockHeight or eight more probes are also passable. Those eight are
     // raised to the height of the block at the location minus 0.1, and this ring skips the
     // centre. Each probe uses clone() because Location.add changes the Location it is called on.
     // Example: if both heights are 0.5, the raised probes sit 0.4 up, so one solid block there
     // makes this true even with air at all nine foot probes.
     int n = isNonZero(isPassable(location.clone().add(0.0D, -0.1D, 0.0D).getBlock().getType()) ? 1 : 0) && isNonZero(isPassable(location.clone().add(d, -0.1D, 0.0D).getBlock().getType()) ? 1 : 0) && isNonZero(isPassable(location.clone().add(-d, -0.1D, 0.0D).getBlock().getType()) ? 1 : 0) && isNonZero(isPassable(location.clone().add(0.0D, -0.1D, d).getBlock().getType()) ? 1 : 0) && isNonZero(isPassable(location.clone().add(0.0D, -0.1D, -d).getBlock().getType()) ? 1 : 0) && isNonZero(isPassable(location.clone().add(d, -0.1D, d).getBlock().getType()) ? 1 : 0) && isNonZero(isPassable(location.clone().add(d, -0.1D, -d).getBlock().getType()) ? 1 : 0) && isNonZero(isPassable(location.clone().add(-d, -0.1D, d).getBlock().getType()) ? 1 : 0) && isNonZero(isPassable(location.clone().add(-d, -0.1D, -d).getBlock().getType()) ? 1 : 0) && (!isNonZero(compareDoubles(getBlockHeight(location.clone().subtract(0.0D, 0.5D, 0.0D).getBlock()), 0.0D)) || isNonZero(isPassable(location.clone().add(d, getBlockHeight(location.getBlock()) - 0.1D, 0.0D).getBlock().getType()) ? 1 : 0) && isNonZero(isPassable(location.clone().add(-d, getBlockHeight(location.getBlock()) - 0.1D, 0.0D).getBlock().getType()) ? 1 : 0) && isNonZero(isPassable(location.clone().add(0.0D, getBlockHeight(location.getBlock()) - 0.1D, d).getBlock().getType()) ? 1 : 0) && isNonZero(isPassable(location.clone().add(0.0D, getBlockHeight(location.getBlock()) - 0.1D, -d).getBlock().getType()) ? 1 : 0) && isNonZero(isPassable(location.clone().add(d, getBlockHeight(location.getBlock()) - 0.1D, d).getBlock().getType()) ? 1 : 0) && isNonZero(isPassable(location.clone().add(d, getBlockHeight(location.getBlock()) - 0.1D, -d).getBlock().getType()) ? 1 : 0) && isNonZero(isPassable(location.clone().add(-d, getBlockHeight(location.getBlock()) - 0.1D, d).getBlock().getType()) ? 1 : 0) && !isZero(isPassable(location.clone().add(-d, getBlockHeight(location.getBlock()) - 0.1D, -d).getBlock().getType()) ? 1 : 0)) ? lookupTable[1] : lookupTable[0];
     return (n & 1) != 0;
  }

  /**
   * True when any of four points 0.5 away on +X, -X, +Z or -Z lies in a block whose
   * Material.isSolid() is true. These points are taken at the feet's Y only, so diagonals and head
   * height are not probed.
   */
  public static boolean nextToWall(Player player) {
     Location location = player.getLocation();
     Location location2 = new Location(location.getWorld(), location.getX() + 0.5D, location.getY(), location.getZ());
     Location location3 = new Location(location.getWorld(), location.getX() - 0.5D, location.getY(), location.getZ());
     Location location4 = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ() + 0.5D);
     Location location5 = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ() - 0.5D);
     int n = isZero(location2.getBlock().getType().isSolid() ? 1 : 0) && isZero(location3.getBlock().getType().isSolid() ? 1 : 0) && isZero(location4.getBlock().getType().isSolid() ? 1 : 0) && !isNonZero(location5.getBlock().getType().isSolid() ? 1 : 0) ? lookupTable[1] : lookupTable[0];
     return (n & 1) != 0;
  }

  private static void initLookupTable() {
     // Filled once from the static initializer; no method writes to the array afterwards.
     lookupTable = new int[53];
     lookupTable[0] = 1;
     lookupTable[1] = 0;
     lookupTable[2] = 25;
     lookupTable[3] = 44;
     lookupTable[4] = 53;
     lookupTable[5] = 85;
     lookupTable[6] = 54;
     lookupTable[7] = 130;
     lookupTable[8] = 48;
     lookupTable[9] = 2;
     lookupTable[10] = 3;
     lookupTable[11] = 4;
     lookupTable[12] = 5;
     lookupTable[13] = 6;
     lookupTable[14] = 7;
     lookupTable[15] = 8;
     lookupTable[16] = 9;
     lookupTable[17] = 10;
     lookupTable[18] = 11;
     lookupTable[19] = 12;
     lookupTable[20] = 13;
     lookupTable[21] = 14;
     lookupTable[22] = 15;
     lookupTable[23] = 16;
     lookupTable[24] = 17;
     lookupTable[25] = 18;
     lookupTable[26] = 19;
     lookupTable[27] = 20;
     lookupTable[28] = 21;
     lookupTable[29] = 22;
     lookupTable[30] = 23;
     lookupTable[31] = 24;
     lookupTable[32] = 26;
     lookupTable[33] = 27;
     lookupTable[34] = 28;
     lookupTable[35] = 29;
     lookupTable[36] = 30;
     lookupTable[37] = 31;
     lookupTable[38] = 32;
     lookupTable[39] = 33;
     lookupTable[40] = 34;
     lookupTable[41] = 35;
     lookupTable[42] = 36;
     lookupTable[43] = 37;
     lookupTable[44] = 38;
     lookupTable[45] = 39;
     lookupTable[46] = 40;
     lookupTable[47] = 41;
     lookupTable[48] = 42;
     lookupTable[49] = 43;
     lookupTable[50] = 45;
     lookupTable[51] = 46;
     lookupTable[52] = 47;
  }

  /**
   * Scans exactly depth blocks down the column of the location's block, starting at its own block:
   * with blockY 70 and depth 25, y runs from 70 to 46. The first non-AIR block decides the result
   * through Block.isLiquid(). An all-air column, or a depth of zero or less, returns false.
   */
  public static boolean isHoveringOverWater(Location location, int depth) {
     int y = location.getBlockY();
     while (isGreaterThan(y, location.getBlockY() - depth)) {
       Location blockLocation = new Location(location.getWorld(), location.getBlockX(), y, location.getBlockZ());
       Block block = blockLocation.getBlock();
       // The first non-air block below decides
       if (isNotSameRef(block.getType(), Material.AIR)) {
         return block.isLiquid();
     }
       --y;
  }

     // lookupTable[1] is 0, so this is false.
     return lookupTable[1] != 0;
  }

  /**
   * Euclidean distance on the X-Z plane, ignoring Y; the abs calls leave the squares unchanged.
   * Points (0, 0) and (3, 4) give 5.0.
   */
  public static double getHorizontalDistance(Location location, Location location2) {
     double d = Math.abs(location.getX() - location2.getX());
     double d2 = Math.abs(location.getZ() - location2.getZ());
     return Math.sqrt(d * d + d2 * d2);
  }

  // Height by legacy block type id
  public static double getBlockHeight(Block block) {
     // Type ids at lookupTable[3] and [4] give 0.5, [5] gives 0.2, and [6] and [7] give 0.125.
     // Every other id gives 0.0, which isOnGround reads as no raised surface.
     if (isEqualInt(block.getTypeId(), lookupTable[3])) {
       return 0.5D;
     }
     if (isEqualInt(block.getTypeId(), lookupTable[4])) {
       return 0.5D;
     }
     if (isEqualInt(block.getTypeId(), lookupTable[5])) {
       return 0.2D;
     }
     if (isNotEqual(block.getTypeId(), lookupTable[6]) && !isEqualInt(block.getTypeId(), lookupTable[7])) return 0.0D;
     return 0.125D;
  }

  /**
   * Returns 1, 0 or -1 for greater, equal or less. If either value is NaN both tests fail and it
   * returns -1, which callers see as nonzero.
   */
  private static int compareDoubles(double d, double d2) {
     return d > d2 ? 1 : d == d2 ? 0 : -1;
  }

  private static boolean isEqualInt(int n, int n2) {
     return n == n2;
  }

  public static boolean isHoveringOverWater(Location location) {
     // Uses the default depth of 25 from lookupTable[2], so the scan covers the location's block
     // and the 24 below it.
     return isHoveringOverWater(location, lookupTable[2]);
  }

  /**
   * Reference comparison, which matches equals for enum constants such as Material.
   */
  private static boolean isNotSameRef(Object object, Object object2) {
     return object != object2;
  }

  private static boolean isNonZero(int n) {
     return n != 0;
  }

  private static boolean isSameRef(Object object, Object object2) {
     return object == object2;
  }

  private static boolean isZero(int n) {
     return n == 0;
  }

  static {
     // Must run before the passable set is built and before any method is called, since each method
     // indexes lookupTable.
     PlayerUtils.initLookupTable();
     // Guava builds this as an enum set, so the repeated SUGAR_CANE_BLOCK and TORCH entries
     // collapse into one each. AIR, WATER, LAVA and their stationary forms are members, so
     // isOnGround treats probes in air or liquid as not standing on anything.
     passable = Sets.immutableEnumSet(Material.SUGAR_CANE, Material.SUGAR_CANE_BLOCK, Material.TORCH, Material.ACTIVATOR_RAIL, Material.AIR, Material.CARROT, Material.CROPS, Material.DEAD_BUSH, Material.DETECTOR_RAIL, Material.DIODE_BLOCK_OFF, Material.DIODE_BLOCK_ON, Material.DOUBLE_PLANT, Material.FIRE, Material.GOLD_PLATE, Material.IRON_PLATE, Material.LAVA, Material.LEVER, Material.LONG_GRASS, Material.MELON_STEM, Material.NETHER_WARTS, Material.PORTAL, Material.POTATO, Material.POWERED_RAIL, Material.PUMPKIN_STEM, Material.RAILS, Material.RED_ROSE, Material.REDSTONE_COMPARATOR_OFF, Material.REDSTONE_COMPARATOR_ON, Material.REDSTONE_TORCH_OFF, Material.REDSTONE_TORCH_ON, Material.REDSTONE_WIRE, Material.SAPLING, Material.SEEDS, Material.SIGN, Material.SIGN_POST, Material.STATIONARY_LAVA, Material.STATIONARY_WATER, Material.STONE_BUTTON, Material.STONE_PLATE, Material.SUGAR_CANE_BLOCK, Material.TORCH, Material.TRIPWIRE, Material.TRIPWIRE_HOOK, Material.WALL_SIGN, Material.WATER, Material.WEB, Material.WOOD_BUTTON, Material.WOOD_PLATE, Material.YELLOW_FLOWER);
  }
}
