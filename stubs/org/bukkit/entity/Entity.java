// Stand-in for the Bukkit 1.8.8 API: the entity members the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
    Location getLocation();

    World getWorld();

    int getEntityId();

    EntityType getType();

    Vector getVelocity();

    float getFallDistance();

    Entity getVehicle();
}
