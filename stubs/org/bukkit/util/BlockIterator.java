// Stand-in for the Bukkit 1.8.8 API: the blocks along a line of sight, nearest first.
package org.bukkit.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class BlockIterator implements Iterator<Block> {
    private static final double STEP = 0.05;
    private final Location start;
    private final Vector direction;
    private final int maxDistance;
    private double travelled;
    private Location last;
    private Location next;

    public BlockIterator(Location start, double yOffset, int maxDistance) {
        this.start = start.clone().add(0, yOffset, 0);
        this.direction = start.getDirection();
        this.maxDistance = maxDistance;
        this.next = this.start.clone();
    }

    @Override
    public boolean hasNext() {
        // Sampling every 0.05 blocks can skip blocks the line barely clips, which Bukkit's exact
        // traversal visits, and maxDistance 0 yields only the start block instead of meaning no
        // limit.
        while (next == null && travelled < maxDistance) {
            travelled += STEP;
            Location point = start.clone().add(direction.getX() * travelled, direction.getY() * travelled,
                    direction.getZ() * travelled);
            if (point.getBlockX() != last.getBlockX() || point.getBlockY() != last.getBlockY()
                    || point.getBlockZ() != last.getBlockZ()) {
                next = point;
            }
        }
        return next != null;
    }

    @Override
    public Block next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        last = next;
        next = null;
        return last.getBlock();
    }
}
