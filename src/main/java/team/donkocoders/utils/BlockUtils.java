package team.donkocoders.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

/**
 * Tells what the blocks at and under a player's feet are, by their material names.
 */
public class BlockUtils {

    // the player's half width: the feet are probed at the centre and this far out on X and Z
    private static final double[] OFFSETS = {-0.3, 0.0, 0.3};

    private static final BlockFace[] AROUND = {BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST,
            BlockFace.NORTH_EAST, BlockFace.NORTH_WEST, BlockFace.SOUTH_EAST, BlockFace.SOUTH_WEST};

    // true when a block at the feet or one below them passes the test
    private static boolean near(Location location, Predicate<Block> test) {
        for (double x : OFFSETS) {
            for (double z : OFFSETS) {
                for (int y = -1; y <= 0; y++) {
                    if (test.test(location.clone().add(x, y, z).getBlock())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static Predicate<Block> named(String part) {
        return block -> block.getType().name().contains(part);
    }

    public static boolean isLiquid(Block block) {
        return block.isLiquid();
    }

    public static boolean isNearLiquid(Player player) {
        return isNearLiquid(player.getLocation());
    }

    public static boolean isNearLiquid(Location location) {
        return near(location, BlockUtils::isLiquid);
    }

    public static boolean isNearIce(Player player) {
        return near(player.getLocation(), named("ICE"));
    }

    public static boolean isNearSlime(Player player) {
        return near(player.getLocation(), named("SLIME"));
    }

    public static boolean isNearLadder(Player player) {
        return near(player.getLocation(), named("LADDER"));
    }

    public static boolean isNearVine(Player player) {
        return near(player.getLocation(), named("VINE"));
    }

    public static boolean isNearStair(Player player) {
        return near(player.getLocation(), named("STAIRS"));
    }

    public static boolean isNearHalfBlock(Player player) {
        return near(player.getLocation(), named("STEP").or(named("SLAB")));
    }

    public static boolean isNearLillyPad(Player player) {
        return near(player.getLocation(), named("WATER_LILY"));
    }

    public static boolean isNearWeb(Location location) {
        return near(location, named("WEB"));
    }

    /**
     * The non-air blocks among the eight around the block on its own level.
     */
    public static List<Block> getSurroundingXZ(Block block) {
        List<Block> blocks = new ArrayList<>();
        for (BlockFace face : AROUND) {
            Block relative = block.getRelative(face);
            if (relative.getType() != Material.AIR) {
                blocks.add(relative);
            }
        }
        return blocks;
    }

    /**
     * The non-air blocks in the cube of the given radius around the location's block.
     */
    public static List<Block> getNearbyBlocks(Location location, int radius) {
        List<Block> blocks = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    Block block = location.getBlock().getRelative(x, y, z);
                    if (block.getType() != Material.AIR) {
                        blocks.add(block);
                    }
                }
            }
        }
        return blocks;
    }
}
