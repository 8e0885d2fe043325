/*
 * Holds the six float coordinates of an axis-aligned box; toBoundingBox in ReflectionsUtil fills
 * one from the server's box.
 */
package team.donkocoders.utils;

public class BoundingBox {

    public float minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }
}
