// Stand-in for the Bukkit 1.8.8 API: the plug-in message channels and who listens on each.
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Messenger {
    private final Map<String, List<PluginMessageListener>> incoming = new HashMap<>();

    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        // Unlike Bukkit, the plugin is ignored, and channel names and duplicate registrations go
        // unchecked.
        incoming.computeIfAbsent(channel, key -> new ArrayList<>()).add(listener);
    }

    public Set<String> getIncomingChannels() {
        return incoming.keySet();
    }

    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        for (PluginMessageListener listener : incoming.getOrDefault(channel, new ArrayList<>())) {
            listener.onPluginMessageReceived(channel, source, message);
        }
    }
}
