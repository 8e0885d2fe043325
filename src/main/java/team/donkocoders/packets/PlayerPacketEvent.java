/*
 * Wraps one client packet for the checks, capturing at construction the packet, its type, the
 * owning User, that user's Profiler from the data manager, and the creation time in epoch
 * milliseconds. getTo reads the player's live location at call time, while getFrom returns the
 * location the packet listener stored in the profile after the previous packet, so the two span
 * one packet interval. isFlyPacket classifies the four movement packet types through the static
 * flyFlags table.
 */
package team.donkocoders.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.Location;

import team.donkocoders.Zero;
import team.donkocoders.data.Profiler;
import team.donkocoders.data.User;

public class PlayerPacketEvent {

    private long TimeStamp;
    private PacketContainer packet;
    private PacketType packetType;
    private User user;
    /**
     * This field is public, so a caller can replace it; getFrom always reads through whatever it
     * currently holds.
     */
    public Profiler profile;

    public PlayerPacketEvent(User user, PacketContainer packet) {
        this.packet = packet;
        this.packetType = packet.getType();
        this.user = user;
        // The profile is looked up again rather than passed in; if the data manager has none, the
        // field is null and getFrom throws NullPointerException.
        this.profile = Zero.getInstance().getDataManager().getProfile(user);
        this.TimeStamp = System.currentTimeMillis();
    }

    public Location getTo() {
        // This is read live, not stored, so two calls during one packet can differ if the player
        // moves in between.
        return user.getPlayer().getLocation();
    }

    public Location getFrom() {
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

    public boolean isFlyPacket() {
        // POSITION_LOOK, POSITION, FLYING and LOOK select flyFlags[0], which is 1; any other type
        // selects flyFlags[1], which is 0; the result is then compared with != 0.
        return (getPacketType() == PacketType.Play.Client.POSITION_LOOK
                || getPacketType() == PacketType.Play.Client.POSITION
                || getPacketType() == PacketType.Play.Client.FLYING
                || getPacketType() == PacketType.Play.Client.LOOK
                ? flyFlags[0] : flyFlags[1]) != 0;
    }

    private static void initFlyFlags() {
        PlayerPacketEvent.flyFlags = new int[2];
        PlayerPacketEvent.flyFlags[0] = " ".length();
        PlayerPacketEvent.flyFlags[1] = 0;
    }

    private static int[] flyFlags;

    static {
        // The static initializer runs at class load, after the field declaration, so the table is
        // filled before any instance can call isFlyPacket.
        PlayerPacketEvent.initFlyFlags();
    }
}
