/*
 * Wraps one outgoing packet for the checks' onHandleServer, holding the same snapshot as the
 * client-side wrapper: the packet, its type, the User, that user's Profiler, and the creation time
 * in epoch milliseconds. getTo reads the player's current location, and getFrom reads the location
 * last stored by the receive path. A server packet therefore sees where the player was at the last
 * handled client packet.
 */
package team.donkocoders.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.Location;

import team.donkocoders.Zero;
import team.donkocoders.data.Profiler;
import team.donkocoders.data.User;

public class ServerPacketEvent {

    private long TimeStamp;
    private PacketContainer packet;
    private PacketType packetType;
    private User user;
    public Profiler profile;

    public ServerPacketEvent(User user, PacketContainer packet) {
        this.packet = packet;
        this.packetType = packet.getType();
        this.user = user;
        // The profile is fetched again here; if none exists, getFrom throws NullPointerException.
        this.profile = Zero.getInstance().getDataManager().getProfile(user);
        this.TimeStamp = System.currentTimeMillis();
    }

    public Location getTo() {
        return user.getPlayer().getLocation();
    }

    public Location getFrom() {
        // Nothing on the send path writes profile.from, so this value only moves forward when
        // client packets are handled.
        return profile.from;
    }

    public User getUser() {
        return user;
    }

    public Profiler getProfile() {
        return profile;
    }

    public PacketContainer getPacket() {
        return packet;
    }

    public PacketType getPacketType() {
        return packetType;
    }

    public long getTimeStamp() {
        return TimeStamp;
    }
}
