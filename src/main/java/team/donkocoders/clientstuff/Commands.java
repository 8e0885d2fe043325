/*
 * Handles the alert toggle command for players. It resolves the sender's User and then that User's
 * Profiler, and answers with an error message if either is missing or the sender is not a player.
 * Otherwise it flips the profile's alert flag and reports the new state.
 */
package team.donkocoders.clientstuff;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import team.donkocoders.Zero;
import team.donkocoders.data.Profiler;
import team.donkocoders.data.User;
import team.donkocoders.utils.ChatUtils;

/**
 * Toggles whether the player who runs the command receives alerts.
 */
public class Commands implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatUtils.cc("&cOnly players can toggle alerts."));
            // Every path returns true, which tells Bukkit the command was handled, so its usage
            // text is never printed.
            return true;
        }
        User user = Zero.getInstance().getDataManager().getUser((Player) sender);
        Profiler profile = user == null ? null : user.getProfile();
        if (profile == null) {
            sender.sendMessage(ChatUtils.cc("&cYou are not tracked yet."));
            return true;
        }
        // Profiler.alerts starts true, so a player's first toggle turns alerts off.
        profile.alerts = !profile.alerts;
        sender.sendMessage(ChatUtils.cc(profile.hasAlerts() ? "&7Alerts &aenabled" : "&7Alerts &cdisabled"));
        return true;
    }
}
