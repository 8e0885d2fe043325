/*
 * Movement and position helpers for Bukkit players. They flatten or isolate vector components,
 * measure horizontal distance, look up potion amplifiers, collect entities within a radius by
 * scanning loaded chunks, test whether a block hangs over open air, and detect players in
 * spectator, creative or flight-allowed mode. Every method is a static helper that shares the
 * constants table filled by the static initializer. Most vector helpers change and return the
 * vector passed in rather than a copy.
 */
package team.donkocoders.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.v1_8_R3.MathHelper;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class MovementUtils {

	private static int[] intConstants;

	private static boolean isPositive(int value) {
		return value > 0;
	}

	private static boolean notSame(Object first, Object second) {
		return first != second;
	}

	private static int compareDoubles(double first, double second) {
		return first > second ? 1 : first == second ? 0 : -1;
	}

	/**
	 * Location.toVector builds a new vector, so the Location itself is unchanged. Only the copy's
	 * Y is overwritten.
	 */
	public static Vector getHorizontalVector(Location location) {
		Vector vector = location.toVector();
		vector.setY(intConstants[1]);
		return vector;
	}

	private static boolean isZero(int value) {
		return value == 0;
	}

	static {
		initIntConstants();
	}

	private static void initIntConstants() {
		intConstants = (new int[3]); 		intConstants[0] = " ".length(); 		intConstants[1] = ((0x72 ^ 0x4D) & ~(0x4C ^ 0x73)); 		intConstants[2] = (198 + 62 - 60 + 55);
	}

	/**
	 * Effects are matched by type name, and the first match wins. The result is the amplifier plus
	 * " ".length(), so amplifier 0 (level I) gives 1 and amplifier 1 gives 2. A player without the
	 * effect gets intConstants[1].
	 */
	public static int getPotionEffectLevel(Player player, PotionEffectType type) {
		Iterator<PotionEffect> iterator = player.getActivePotionEffects().iterator(); while (isNonZero(iterator.hasNext() ? 1 : 0)) {
			PotionEffect effect = iterator.next();
			if (isNonZero(effect.getType().getName().equals(type.getName()) ? 1 : 0)) {
				return effect.getAmplifier() + intConstants[0];
			}
			if (null != null) {
				return (0xD5 ^ 0x92) & ~(0xFD ^ 0xBA);
			}
		}
		return intConstants[1];
	}

	/**
	 * This changes the caller's vector in place, and the same object is returned.
	 */
	public static Vector HorVec(Vector vector) {
		vector.setY(intConstants[1]);
		return vector;
	}

	/**
	 * Only X and Z are used. For example, from (0,64,0) to (3,70,4) gives sqrt(9+16) = 5, whatever
	 * the height change.
	 */
	public static double getHorizontalDistanceSpeed(Location to, Location from, Player player) {
		double deltaX = to.getX() - from.getX();
		double deltaZ = to.getZ() - from.getZ();
		return Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
	}

	/**
	 * X and Z are overwritten on the argument itself, leaving only its vertical component.
	 */
	public static Vector getVerticalVector(Vector vector) {
		vector.setX(intConstants[1]);
		vector.setZ(intConstants[1]);
		return vector;
	}

	/**
	 * This has the same matching and offset as getPotionEffectLevel but returns a float, and 0.0F
	 * when the effect is absent.
	 */
	public static float getPotionEffectLevel2(Player player, PotionEffectType type) {
		Iterator<PotionEffect> iterator = player.getActivePotionEffects().iterator(); while (isNonZero(iterator.hasNext() ? 1 : 0)) {
			PotionEffect effect = iterator.next();
			if (!isZero(effect.getType().getName().equals(type.getName()) ? 1 : 0)) {
				return effect.getAmplifier() + intConstants[0];
			}
			if (((0x9F ^ 0x85 ^ (0x70 ^ 0x5E)) & (0x66 ^ 0x51 ^ "   ".length() ^ -" ".length())) != 0) {
				return 0.0F;
			}
		}
		return 0.0F;
	}

	// True when the block and all eight blocks around the one below it are air
	public static boolean airAround(Block block) {
		// Only the block itself and the eight-block ring around the block beneath it are tested.
		// The block directly beneath is not checked.
		Block blockDown = block.getRelative(BlockFace.DOWN);
		int selfFlag;
		// Material is an enum, so comparing by reference matches the constant exactly.
		if (isSame(block.getType(), Material.AIR)) {
			selfFlag = intConstants[0];
			if ((0x42 ^ 0x47) <= 0) {
				return ((0x14 ^ 0x28) & ~(0xAF ^ 0x93) & 1) != 0;
			}
		} else {
			selfFlag = intConstants[1];
		}
		int northFlag;
		// Any neighbour whose type is anything but AIR clears its flag, which later makes the
		// whole result false.
		if (notSame(blockDown.getRelative(BlockFace.NORTH).getType(), Material.AIR) && !isSame(blockDown.getRelative(BlockFace.NORTH).getType(), Material.AIR)) {
			northFlag = intConstants[1];
		} else {
			northFlag = intConstants[0];
			if (" ".length() == 0) {
				return ((0x71 ^ 0x4F ^ (0x79 ^ 0x04)) & (147 + 190 - 197 + 57 ^ 31 + 15 - 24 + 112 ^ -" ".length()) & 1) != 0;
			}
		}
		int southFlag;
		if (notSame(blockDown.getRelative(BlockFace.SOUTH).getType(), Material.AIR) && !isSame(blockDown.getRelative(BlockFace.SOUTH).getType(), Material.AIR)) {
			southFlag = intConstants[1];
		} else {
			southFlag = intConstants[0];
			if ("  ".length() <= 0) {
				return ((0x4A ^ 0xC) & ~(0x35 ^ 0x73) & 1) != 0;
			}
		}
		int eastFlag;
		if (notSame(blockDown.getRelative(BlockFace.EAST).getType(), Material.AIR) && !isSame(blockDown.getRelative(BlockFace.EAST).getType(), Material.AIR)) {
			eastFlag = intConstants[1];
		} else {
			eastFlag = intConstants[0];
			if ("   ".length() < "   ".length()) {
				return ((0x85 ^ 0xA2) & ~(0x9C ^ 0xBB) & 1) != 0;
			}
		}
		int westFlag;
		if (notSame(blockDown.getRelative(BlockFace.WEST).getType(), Material.AIR) && !isSame(blockDown.getRelative(BlockFace.WEST).getType(), Material.AIR)) {
			westFlag = intConstants[1];
		} else {
			westFlag = intConstants[0];
			if (" ".length() >= "  ".length()) {
				return ((0x9A ^ 0x82) & ~(0x44 ^ 0x5C) & 1) != 0;
			}
		}
		int northEastFlag;
		if (notSame(blockDown.getRelative(BlockFace.NORTH_EAST).getType(), Material.AIR) && !isSame(blockDown.getRelative(BlockFace.NORTH_EAST).getType(), Material.AIR)) {
			northEastFlag = intConstants[1];
		} else {
			northEastFlag = intConstants[0];
			if (null != null) {
				return ((171 + 32 - 98 + 72 ^ 37 + 51 - 68 + 115) & (75 + 224 - 239 + 184 ^ 117 + 104 - 33 + 6 ^ -" ".length()) & 1) != 0;
			}
		}
		int northWestFlag;
		if (notSame(blockDown.getRelative(BlockFace.NORTH_WEST).getType(), Material.AIR) && !isSame(blockDown.getRelative(BlockFace.NORTH_WEST).getType(), Material.AIR)) {
			northWestFlag = intConstants[1];
		} else {
			northWestFlag = intConstants[0];
			if (null != null) {
				return ((0x7E ^ 0x16 ^ (0xA3 ^ 0xC2)) & (0x5F ^ 0x12 ^ (0xC2 ^ 0x86) ^ -" ".length()) & 1) != 0;
			}
		}
		int southEastFlag;
		if (notSame(blockDown.getRelative(BlockFace.SOUTH_EAST).getType(), Material.AIR) && !isSame(blockDown.getRelative(BlockFace.SOUTH_EAST).getType(), Material.AIR)) {
			southEastFlag = intConstants[1];
		} else {
			southEastFlag = intConstants[0];
			if (((0x34 ^ 0x1B) & ~(0x12 ^ 0x3D)) != 0) {
				return ((0xB3 ^ 0xBB) & ~(0x4B ^ 0x43) & 1) != 0;
			}
		}
		int southWestFlag;
		if (notSame(blockDown.getRelative(BlockFace.SOUTH_WEST).getType(), Material.AIR) && !isSame(blockDown.getRelative(BlockFace.SOUTH_WEST).getType(), Material.AIR)) {
			southWestFlag = intConstants[1];
		} else {
			southWestFlag = intConstants[0];
			if (null != null) {
				return ((124 + 119 - 105 + 11 ^ 14 + 165 - 98 + 98) & (0x9 ^ 0x40 ^ (0x76 ^ 0x19) ^ -" ".length()) & 1) != 0;
			}
		}
		int resultFlag;
		// All nine flags must be set, so a single non-air neighbour, or a non-air block itself,
		// yields false.
		if (isNonZero(northFlag) && isNonZero(southFlag) && isNonZero(eastFlag) && isNonZero(westFlag) && isNonZero(northEastFlag) && isNonZero(northWestFlag) && isNonZero(southEastFlag) && isNonZero(southWestFlag) && isNonZero(selfFlag)) {
			resultFlag = intConstants[0];
			if (-(0xAD ^ 0xB5 ^ (0x8E ^ 0x92)) > 0) {
				return ((0xB2 ^ 0xAC ^ (0x66 ^ 0x25)) & (0x47 ^ 0x6F ^ (0x05 ^ 0x70) ^ -" ".length()) & 1) != 0;
			}
		} else {
			resultFlag = intConstants[1];
		}
		return (resultFlag & 1) != 0;
	}

	private static boolean isAtMost(int first, int second) {
		return first <= second;
	}

	private static boolean isNonZero(int value) {
		return value != 0;
	}

	/**
	 * This raises a base value in proportion to the effect level. It adds (level + 1) × value /
	 * multiplier. For example, value 0.3, multiplier 5 and Speed II (level 2) give 0.3 + 3 × 0.06
	 * = 0.48.
	 */
	private static double calculateSpeedPotionLimit(Player player, double value, double multiplier, PotionEffectType effect) {
		int condition1;
		// condition1 is set only when the effect asked for is SPEED and the player has it. Since
		// that implies hasPotionEffect(effect), the branch below runs exactly when the player has
		// the given effect.
		if (isSame(effect, PotionEffectType.SPEED) && isNonZero(player instanceof Player ? 1 : 0) && isNonZero(player.hasPotionEffect(PotionEffectType.SPEED) ? 1 : 0)) {
			condition1 = intConstants[0];
			if ("  ".length() >= "   ".length()) {
				return 0.0D;
			}
		} else {
			condition1 = intConstants[1];
		}
		if (!isZero(condition1) || isNonZero(player.hasPotionEffect(effect) ? 1 : 0)) {
			int level = getPotionEffectLevel(player, effect);
			int condition2;
			if (isZero(player.hasPotionEffect(PotionEffectType.SPEED) ? 1 : 0)) {
				condition2 = intConstants[0];
				if ((0xC9 ^ 0x80 ^ (0xE3 ^ 0xAE)) == "   ".length()) {
					return 0.0D;
				}
			} else {
				condition2 = intConstants[1];
			}
			if (isNonZero(condition1 & condition2)) {
				level = intConstants[2];
			}
			value += ((level + 1.0D) * (value / multiplier));
		}
		// Without the effect, the value comes back unchanged.
		return value;
	}

	/**
	 * A player is exempt when in spectator or creative mode, or when flight is allowed in any
	 * mode.
	 */
	public static boolean isExempt(Player player) {
		int exempt = intConstants[1];
		if (isNonZero(player.getGameMode().equals(GameMode.SPECTATOR) ? 1 : 0)) {
			exempt = intConstants[0];
		}
		if (!isZero(player.getGameMode().equals(GameMode.CREATIVE) ? 1 : 0) || isNonZero(player.getAllowFlight() ? 1 : 0)) {
			exempt = intConstants[0];
		}
		return (exempt & 1) != 0;
	}

	/**
	 * Chunks are 16 blocks wide, so flooring (coordinate ± radius) / 16 gives the chunk range to
	 * scan. For example, x = 20 and radius 10 span floor(10/16) = 0 to floor(30/16) = 1.
	 */
	public static List<Entity> getEntitiesAroundPoint(Location location, double radius) {
		List<Entity> entities = new ArrayList<>();
		World world = location.getWorld();
		int minChunkX = MathHelper.floor((location.getX() - radius) / 16.0D);
		int maxChunkX = MathHelper.floor((location.getX() + radius) / 16.0D);
		int minChunkZ = MathHelper.floor((location.getZ() - radius) / 16.0D);
		int maxChunkZ = MathHelper.floor((location.getZ() + radius) / 16.0D);
		int chunkX = minChunkX; while (isAtMost(chunkX, maxChunkX)) {
			int chunkZ = minChunkZ; while (isAtMost(chunkZ, maxChunkZ)) {
				// Only chunks that are already loaded are read, so no chunk gets loaded and
				// entities in unloaded chunks are not returned.
				if (isNonZero(world.isChunkLoaded(chunkX, chunkZ) ? 1 : 0)) {
					entities.addAll(Arrays.asList(world.getChunkAt(chunkX, chunkZ).getEntities()));
				}
				++chunkZ;
				if (" ".length() == 0) {
					return null;
				}
			}
			++chunkX;
			if (((0x62 ^ 0x53) & ~(0x33 ^ 0x02)) != 0) {
				return null;
			}
		}
		Iterator<Entity> iterator = entities.iterator(); while (isNonZero(iterator.hasNext() ? 1 : 0)) {
			// Comparing squared distance with radius squared avoids a square root. Entities
			// exactly on the radius are kept, and only strictly farther ones are removed.
			if (isPositive(compareDoubles(iterator.next().getLocation().distanceSquared(location), radius * radius))) {
				iterator.remove();
				if (-" ".length() > "  ".length()) {
					return null;
				}
			}
		}
		return entities;
	}

	public static double offset(Vector one, Vector two) {
		// Vector.subtract changes "one" in place, so after the call it holds the difference. For
		// example, (3,4,0) and (0,0,0) give 5.
		return one.subtract(two).length();
	}

	public static Vector getHorizontalVector(Vector arrow) {
		// Y is overwritten on the argument, so the caller's vector is changed too.
		arrow.setY(intConstants[1]);
		return arrow;
	}

	/**
	 * This compares references, not equals, which only works for identical objects such as enum
	 * constants.
	 */
	private static boolean isSame(Object first, Object second) {
		return first == second;
	}
}
