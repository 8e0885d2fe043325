// Stand-in for the Minecraft 1.8.8 server (NMS): an entity's server side, 0.6 wide and 1.8 high.
package net.minecraft.server.v1_8_R3;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;

public class Entity {
    public final World world;
    private final CraftEntity bukkitEntity;

    public Entity(CraftEntity bukkitEntity) {
        this.bukkitEntity = bukkitEntity;
        this.world = new World(bukkitEntity.getWorld());
    }

    /**
     * Every entity gets a player's 0.6 by 1.8 box here, whatever its type.
     */
    public AxisAlignedBB getBoundingBox() {
        Location location = bukkitEntity.getLocation();
        return new AxisAlignedBB(location.getX() - 0.3, location.getY(), location.getZ() - 0.3,
                location.getX() + 0.3, location.getY() + 1.8, location.getZ() + 0.3);
    }
}
