/*
 * Reaches the server's internal entity and world classes by reflection, building class names from
 * Zero.bukkitVersion. getBoundingBox returns the server's own box object, getBelowBox derives a
 * new box from it under the feet, and inBlock asks the player's world for block collisions inside
 * such a box. Every reflective failure is rethrown as IllegalStateException, so callers need no
 * checked exception handling.
 */
package team.donkocoders.utils;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

import team.donkocoders.Zero;

/**
 * Reads the server's own entity boxes and block collisions through reflection, by Zero.bukkitVersion.
 */
public class ReflectionsUtil {

    private static Class<?> nmsClass(String name) throws ClassNotFoundException {
        // With bukkitVersion "v1_8_R3", "AxisAlignedBB" resolves to
        // net.minecraft.server.v1_8_R3.AxisAlignedBB.
        return Class.forName("net.minecraft.server." + Zero.bukkitVersion + "." + name);
    }

    private static Object getHandle(Entity entity) throws ReflectiveOperationException {
        // CraftEntity.getHandle returns the server-side entity behind the Bukkit one.
        return Class.forName("org.bukkit.craftbukkit." + Zero.bukkitVersion + ".entity.CraftEntity")
                .getMethod("getHandle").invoke(entity);
    }

    // minX, minY, minZ, maxX, maxY, maxZ of an AxisAlignedBB, whose fields are a to f
    private static double[] bounds(Object box) throws ReflectiveOperationException {
        double[] bounds = new double[6];
        for (int i = 0; i < bounds.length; i++) {
            // The index order must match the six-double constructor used in getBelowBox, since
            // both treat slot 1 as the bottom and slot 4 as the top.
            bounds[i] = box.getClass().getField(String.valueOf("abcdef".charAt(i))).getDouble(box);
        }
        return bounds;
    }

    public static Object getBoundingBox(Entity entity) {
        try {
            Object handle = getHandle(entity);
            return handle.getClass().getMethod("getBoundingBox").invoke(handle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static BoundingBox toBoundingBox(Object box) {
        try {
            double[] b = bounds(box);
            // Casting to float loses precision on large coordinates.
            return new BoundingBox((float) b[0], (float) b[1], (float) b[2], (float) b[3], (float) b[4], (float) b[5]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The player's box from its feet down by the given distance.
     */
    public static Object getBelowBox(Player player, double distance) {
        try {
            double[] b = bounds(getBoundingBox(player));
            return nmsClass("AxisAlignedBB")
                    .getConstructor(double.class, double.class, double.class, double.class, double.class, double.class)
                    .newInstance(b[0], b[1] - distance, b[2], b[3], b[1], b[5]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when the player's world has a block collision box inside the given box.
     */
    public static boolean inBlock(Player player, Object box) {
        try {
            Object handle = getHandle(player);
            Object world = handle.getClass().getField("world").get(handle);
            // getCubes returns the collision boxes inside the given box for this entity; an empty
            // list means the box is free.
            List<?> cubes = (List<?>) world.getClass()
                    .getMethod("getCubes", nmsClass("Entity"), nmsClass("AxisAlignedBB"))
                    .invoke(world, handle, box);
            return !cubes.isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
