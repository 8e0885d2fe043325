// Stand-in for the Bukkit 1.8.8 API: the entity types the plug-in names.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, SKELETON, CREEPER, ENDERMAN, BLAZE, OCELOT, WOLF, CHICKEN, COW, SPIDER, MUSHROOM_COW, SHEEP, PIG,
    IRON_GOLEM, SNOWMAN, HORSE, ENDER_DRAGON, GHAST, GIANT, WITCH, WITHER, VILLAGER
}
