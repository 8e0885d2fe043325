// Stand-in for the CraftBukkit 1.8.8 player: its state is set by the stand-in server's commands, and what it
// is sent is printed as "[to NAME] text" (a component as "[to NAME] text | hover: text").
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CraftPlayer extends CraftEntity implements Player {
    private final String name;
    private final boolean op;
    private final PrintStream out;
    private final Map<String, PotionEffect> effects = new LinkedHashMap<>();
    private boolean flying;
    private boolean allowFlight;
    private GameMode gameMode = GameMode.SURVIVAL;
    private float walkSpeed = 0.2F;

    public CraftPlayer(int id, String name, boolean op, Location location, PrintStream out) {
        super(id, EntityType.PLAYER, location);
        this.name = name;
        this.op = op;
        this.out = out;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[to " + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Bukkit checks attachments and permission defaults, so a non-op can hold default-true
        // permissions; here the answer is the op flag alone.
        return op;
    }

    @Override
    @SuppressWarnings("deprecation")
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent component) {
                String hover = component.getHoverEvent() == null ? ""
                        : " | hover: " + BaseComponent.toPlainText(component.getHoverEvent().getValue());
                out.println("[to " + name + "] " + component.toPlainText() + hover);
            }
        };
    }

    @Override
    public double getEyeHeight() {
        // Fixed here, while the real player's eye height drops while sneaking.
        return 1.62;
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type.getName());
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    public void addPotionEffect(PotionEffect effect) {
        // Bukkit's addPotionEffect refuses an effect whose type is already active; this stub
        // replaces the earlier one.
        effects.put(effect.getType().getName(), effect);
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    @Override
    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    @Override
    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setWalkSpeed(float walkSpeed) {
        this.walkSpeed = walkSpeed;
    }
}
