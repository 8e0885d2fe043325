// Stand-in for the CraftBukkit 1.8.8 entity: the Bukkit view of an entity, with its server handle.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Vector;

public class CraftEntity implements Entity {
    private final int id;
    private final EntityType type;
    private final net.minecraft.server.v1_8_R3.Entity handle;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private float fallDistance;

    public CraftEntity(int id, EntityType type, Location location) {
        this.id = id;
        this.type = type;
        this.location = location.clone();
        this.handle = new net.minecraft.server.v1_8_R3.Entity(this);
    }

    public net.minecraft.server.v1_8_R3.Entity getHandle() {
        return handle;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    public void setLocation(Location location) {
        this.location = location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public int getEntityId() {
        return id;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Vector getVelocity() {
        return new Vector(velocity.getX(), velocity.getY(), velocity.getZ());
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    @Override
    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(float fallDistance) {
        this.fallDistance = fallDistance;
    }

    /**
     * Bukkit returns the entity being ridden; this stub always returns null, so every entity
     * counts as not riding.
     */
    @Override
    public Entity getVehicle() {
        return null;
    }
}
