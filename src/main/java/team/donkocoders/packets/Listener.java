/*
 * Registers one ProtocolLib adapter that passes client and server packets of the listed types to
 * each enabled check of the player involved. Received packets create the User first and the
 * Profiler next, and checks run only once both exist, so the first packets of a session reach no
 * check. The adapter also works out ping as the time between sending a server keep-alive and
 * receiving the client's reply. It counts received packets between replies in Profiler.tps. Zero's
 * instance must exist before construction, because the adapter is registered with it as the
 * plugin.
 */
package team.donkocoders.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;

import team.donkocoders.Zero;
import team.donkocoders.data.Profiler;
import team.donkocoders.data.User;

public class Listener {

    // first entry is the packet type count, the rest are the slots of each listened packet type
    private static int[] typeIndexes;

    static {
        // Runs once at class load, before any constructor, so typeIndexes is always filled when
        // the constructor reads it.
        Listener.initTypeIndexes();
    }

    public Listener() {
        // The array is sized by typeIndexes[0], which is 14. Entries 1 to 13 write slots 1 to 13
        // and entry 14 writes slot 0, so every slot is filled and none is written twice.
        PacketType[] types = new PacketType[typeIndexes[0]];
        types[typeIndexes[1]] = PacketType.Play.Client.POSITION_LOOK;
        types[typeIndexes[2]] = PacketType.Play.Client.POSITION;
        types[typeIndexes[3]] = PacketType.Play.Client.FLYING;
        types[typeIndexes[4]] = PacketType.Play.Client.LOOK;
        types[typeIndexes[5]] = PacketType.Play.Client.USE_ENTITY;
        types[typeIndexes[6]] = PacketType.Play.Client.ARM_ANIMATION;
        types[typeIndexes[7]] = PacketType.Play.Client.BLOCK_PLACE;
        types[typeIndexes[8]] = PacketType.Play.Client.BLOCK_DIG;
        types[typeIndexes[9]] = PacketType.Play.Client.ABILITIES;
        types[typeIndexes[10]] = PacketType.Play.Server.POSITION;
        types[typeIndexes[11]] = PacketType.Play.Server.KEEP_ALIVE;
        types[typeIndexes[12]] = PacketType.Play.Client.KEEP_ALIVE;
        types[typeIndexes[13]] = PacketType.Play.Server.POSITION;
        types[typeIndexes[14]] = PacketType.Play.Client.TAB_COMPLETE;
        // The listed types mix Client and Server packets, so one adapter gets both receive and
        // send callbacks.
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(Zero.getInstance(), ListenerPriority.NORMAL, types) {

            private int[] tpsDeltas;

            {
                // Runs when the anonymous adapter is built, so tpsDeltas holds {1, 0} before the
                // first packet arrives.
                initTpsDeltas();
            }

            @Override
            public void onPacketReceiving(PacketEvent e) {
                final Player player = e.getPlayer();
                final User user = Zero.getInstance().getDataManager().getUser(player);
                // An unknown player is only registered here: this packet reaches no check and
                // leaves tps unchanged, so the next packet is the first one handled.
                if (isNull(user)) {
                    Zero.getInstance().getDataManager().addUser(player);
                    return;
                }
                final Profiler profile = Zero.getInstance().getDataManager().getProfile(user);
                // A missing profile is created and the checks skip this packet; only later packets
                // are wrapped and passed to the checks.
                if (isNull(profile)) {
                    Zero.getInstance().getDataManager().addProfile(user);
                } else {
                    final PlayerPacketEvent playerPacketEvent = new PlayerPacketEvent(user, e.getPacket());
                    // parallelStream can run the checks on several threads in no fixed order, so
                    // the onHandle calls of different checks may overlap for one packet and must
                    // not rely on each other.
                    user.checks.parallelStream().filter(check -> check.isEnabled()).forEach(check -> check.onHandle(playerPacketEvent));
                    // This runs after the checks, so inside onHandle getFrom still gives the
                    // location saved at the previous handled packet while getTo gives the current
                    // one; running it before the checks would make both report the same place.
                    profile.from = playerPacketEvent.getTo();
                }
                // Every received packet of a listed type adds tpsDeltas[0], which is 1.
                user.getProfile().tps += tpsDeltas[0];
                // For a client keep-alive, ping is now minus the send time of the last server
                // keep-alive; for example, sent at 1000 and answered at 1085 gives 85. The +1 just
                // added is taken back and tps is set to 0, so tps counts the other packets
                // received since the previous reply.
                if (isSame(e.getPacketType(), PacketType.Play.Client.KEEP_ALIVE)) {
                    user.getProfile().ping = Math.abs(System.currentTimeMillis() - user.getProfile().getLastKeepAlive());
                    user.getProfile().tps -= tpsDeltas[0];
                    user.getProfile().tps = tpsDeltas[1];
                }
            }

            @Override
            public void onPacketSending(PacketEvent e) {
                final Player player = e.getPlayer();
                final User user = Zero.getInstance().getDataManager().getUser(player);
                // Outgoing packets to an unknown player are dropped without creating a User; only
                // received packets register players.
                if (isNull(user)) return;
                final Profiler profile = Zero.getInstance().getDataManager().getProfile(user);
                if (isNull(profile)) {
                    Zero.getInstance().getDataManager().addProfile(user);
                } else {
                    final ServerPacketEvent serverPacketEvent = new ServerPacketEvent(user, e.getPacket());
                    // A sequential stream is used here, so onHandleServer runs on this thread in
                    // list order.
                    user.checks.stream().filter(check -> check.isEnabled()).forEach(check -> check.onHandleServer(serverPacketEvent));
                }
                // The send time is stored even on the packet that just created the profile; the
                // next client keep-alive turns it into ping.
                if (isSame(e.getPacketType(), PacketType.Play.Server.KEEP_ALIVE)) {
                    user.getProfile().lastKeepAlive = System.currentTimeMillis();
                }
            }

            private boolean isNull(Object obj) {
                return obj == null;
            }

            private void initTpsDeltas() {
                // Index 0 holds the per-packet increment, 1, and index 1 holds the value tps is
                // reset to, 0.
                tpsDeltas = new int[2];
                tpsDeltas[0] = " ".length();
                tpsDeltas[" ".length()] = 0;
            }

            private boolean isSame(Object obj, Object other) {
                return obj == other;
            }

        });
    }

    /**
     * Fills {14, 1, 2, ..., 13, 0}: the slot count, then slot i for entry i below 14 and slot 0 for entry 14.
     */
    private static void initTypeIndexes() {
        // Fifteen entries: the slot count plus one slot per type assigned in the constructor.
        // Adding a packet type means growing this array, raising typeIndexes[0], and giving the
        // new entry an unused slot.
        Listener.typeIndexes = new int[15];
        Listener.typeIndexes[0] = 14;
        Listener.typeIndexes[1] = 0;
        Listener.typeIndexes[" ".length()] = 1;
        Listener.typeIndexes["  ".length()] = 2;
        Listener.typeIndexes["   ".length()] = 3;
        Listener.typeIndexes[4] = 4;
        Listener.typeIndexes[5] = 5;
        Listener.typeIndexes[6] = 6;
        Listener.typeIndexes[7] = 7;
        Listener.typeIndexes[8] = 8;
        Listener.typeIndexes[9] = 9;
        Listener.typeIndexes[10] = 10;
        Listener.typeIndexes[11] = 11;
        Listener.typeIndexes[12] = 12;
        Listener.typeIndexes[13] = 13;
    }

}
