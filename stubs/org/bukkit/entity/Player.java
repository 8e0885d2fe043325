// Stand-in for the Bukkit 1.8.8 API: the player members the plug-in calls.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;

public interface Player extends LivingEntity, CommandSender {
    boolean isFlying();

    boolean getAllowFlight();

    GameMode getGameMode();

    float getWalkSpeed();

    Spigot spigot();

    abstract class Spigot {
        public abstract void sendMessage(BaseComponent component);
    }
}
