// Stand-in for ProtocolLib: hands each packet to the listeners of its type; a listener's exception is
// reported and the packet goes on, as ProtocolLib does.
package com.comphenix.protocol;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;

public class ProtocolManager {
    private final List<PacketAdapter> listeners = new ArrayList<>();
    private final PrintStream errors;

    public ProtocolManager(PrintStream errors) {
        this.errors = errors;
    }

    public void addPacketListener(PacketAdapter listener) {
        listeners.add(listener);
    }

    public List<PacketAdapter> getPacketListeners() {
        return listeners;
    }

    public void receiveClientPacket(Player sender, PacketContainer packet) {
        dispatch(sender, packet, true);
    }

    public void sendServerPacket(Player receiver, PacketContainer packet) {
        dispatch(receiver, packet, false);
    }

    private void dispatch(Player player, PacketContainer packet, boolean received) {
        // Listeners run in the order they were added, and their priority plays no part, unlike
        // ProtocolLib, which orders them by priority; nothing goes to a client either.
        for (PacketAdapter listener : listeners) {
            if (listener.getTypes().contains(packet.getType())) {
                try {
                    if (received) {
                        listener.onPacketReceiving(new PacketEvent(packet, player));
                    } else {
                        listener.onPacketSending(new PacketEvent(packet, player));
                    }
                } catch (RuntimeException e) {
                    errors.println("Could not pass packet " + packet.getType() + " to " + listener.getPlugin().getName());
                    e.printStackTrace(errors);
                }
            }
        }
    }
}
