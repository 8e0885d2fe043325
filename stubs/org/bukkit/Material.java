// Stand-in for the Bukkit 1.8.8 API: the materials the plug-in and its tests name, with their 1.8 legacy ids.
package org.bukkit;

/**
 * Only these materials exist here; Bukkit's enum lists every 1.8 block and item, so a missing name
 * won't compile against this stub.
 */
public enum Material {
    AIR(0, false), STONE(1, true), GRASS(2, true), DIRT(3, true), COBBLESTONE(4, true), WOOD(5, true),
    SAPLING(6, false), BEDROCK(7, true), WATER(8, false), STATIONARY_WATER(9, false), LAVA(10, false),
    STATIONARY_LAVA(11, false), SAND(12, true), GLASS(20, true), POWERED_RAIL(27, false), DETECTOR_RAIL(28, false),
    WEB(30, false), LONG_GRASS(31, false), DEAD_BUSH(32, false), YELLOW_FLOWER(37, false), RED_ROSE(38, false),
    STEP(44, true), TORCH(50, false), FIRE(51, false), WOOD_STAIRS(53, true), CHEST(54, true),
    REDSTONE_WIRE(55, false), CROPS(59, false), SIGN_POST(63, false), LADDER(65, false), RAILS(66, false),
    COBBLESTONE_STAIRS(67, true), WALL_SIGN(68, false), LEVER(69, false), STONE_PLATE(70, false),
    REDSTONE_TORCH_OFF(75, false), REDSTONE_TORCH_ON(76, false), STONE_BUTTON(77, false), ICE(79, true),
    CACTUS(81, true), SUGAR_CANE_BLOCK(83, false), FENCE(85, true), PORTAL(90, false), DIODE_BLOCK_OFF(93, false),
    DIODE_BLOCK_ON(94, false), PUMPKIN_STEM(104, false), MELON_STEM(105, false), VINE(106, false),
    WATER_LILY(111, false), NETHER_WARTS(115, false), ENDER_CHEST(130, true), TRIPWIRE_HOOK(131, false),
    TRIPWIRE(132, false), CARROT(141, false), POTATO(142, false), WOOD_BUTTON(143, false), GOLD_PLATE(147, false),
    IRON_PLATE(148, false), REDSTONE_COMPARATOR_OFF(149, false), REDSTONE_COMPARATOR_ON(150, false),
    ACTIVATOR_RAIL(157, false), SLIME_BLOCK(165, true), PACKED_ICE(174, true), DOUBLE_PLANT(175, false),
    WOOD_PLATE(72, false), SEEDS(295, false), SIGN(323, false), SUGAR_CANE(338, false);

    private final int id;
    private final boolean solid;

    Material(int id, boolean solid) {
        this.id = id;
        this.solid = solid;
    }

    public int getId() {
        return id;
    }

    public boolean isSolid() {
        return solid;
    }
}
