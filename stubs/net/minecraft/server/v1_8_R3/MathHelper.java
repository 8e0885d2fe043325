// Stand-in for the Minecraft 1.8.8 server (NMS, not served by any registry).
package net.minecraft.server.v1_8_R3;

public class MathHelper {
    public static int floor(double value) {
        return (int) Math.floor(value);
    }
}
