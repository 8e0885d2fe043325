// Stand-in for ProtocolLib (served, but it works only inside a running server): the 1.8 play packets the
// plug-in listens to, one constant each.
package com.comphenix.protocol;

public class PacketType {
    private final String name;

    private PacketType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Only eleven client and two server packet types exist here, while ProtocolLib's
     * PacketType.Play declares every play packet.
     */
    public static class Play {
        public static class Client {
            public static final PacketType POSITION = new PacketType("Client.POSITION");
            public static final PacketType POSITION_LOOK = new PacketType("Client.POSITION_LOOK");
            public static final PacketType LOOK = new PacketType("Client.LOOK");
            public static final PacketType FLYING = new PacketType("Client.FLYING");
            public static final PacketType USE_ENTITY = new PacketType("Client.USE_ENTITY");
            public static final PacketType ARM_ANIMATION = new PacketType("Client.ARM_ANIMATION");
            public static final PacketType BLOCK_PLACE = new PacketType("Client.BLOCK_PLACE");
            public static final PacketType BLOCK_DIG = new PacketType("Client.BLOCK_DIG");
            public static final PacketType ABILITIES = new PacketType("Client.ABILITIES");
            public static final PacketType KEEP_ALIVE = new PacketType("Client.KEEP_ALIVE");
            public static final PacketType TAB_COMPLETE = new PacketType("Client.TAB_COMPLETE");
        }

        public static class Server {
            public static final PacketType POSITION = new PacketType("Server.POSITION");
            public static final PacketType KEEP_ALIVE = new PacketType("Server.KEEP_ALIVE");
        }
    }
}
