// Stand-in for the Minecraft 1.8.8 server (NMS): a world's collision boxes, one full cube a solid block.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

public class World {
    private final org.bukkit.World bukkitWorld;

    public World(org.bukkit.World bukkitWorld) {
        this.bukkitWorld = bukkitWorld;
    }

    public List<AxisAlignedBB> getCubes(Entity entity, AxisAlignedBB box) {
        List<AxisAlignedBB> cubes = new ArrayList<>();
        // Each solid block counts as a full cube, so slabs, stairs and fences get no shape of
        // their own.
        for (int x = MathHelper.floor(box.a); x <= MathHelper.floor(box.d); x++) {
            for (int y = MathHelper.floor(box.b); y <= MathHelper.floor(box.e); y++) {
                for (int z = MathHelper.floor(box.c); z <= MathHelper.floor(box.f); z++) {
                    AxisAlignedBB cube = new AxisAlignedBB(x, y, z, x + 1, y + 1, z + 1);
                    if (bukkitWorld.getTypeAt(x, y, z).isSolid() && cube.intersects(box)) {
                        cubes.add(cube);
                    }
                }
            }
        }
        return cubes;
    }
}
