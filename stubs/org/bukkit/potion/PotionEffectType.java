// Stand-in for the Bukkit 1.8.8 API: the potion effect types the plug-in names.
package org.bukkit.potion;

public class PotionEffectType {
    public static final PotionEffectType SPEED = new PotionEffectType("SPEED");
    public static final PotionEffectType JUMP = new PotionEffectType("JUMP");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static PotionEffectType getByName(String name) {
        return SPEED.name.equalsIgnoreCase(name) ? SPEED : JUMP.name.equalsIgnoreCase(name) ? JUMP : null;
    }
}
