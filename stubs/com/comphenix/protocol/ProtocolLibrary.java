// Stand-in for ProtocolLib: the protocol manager of the running stand-in server.
package com.comphenix.protocol;

public class ProtocolLibrary {
    private static ProtocolManager protocolManager;

    public static ProtocolManager getProtocolManager() {
        return protocolManager;
    }

    public static void setProtocolManager(ProtocolManager protocolManager) {
        ProtocolLibrary.protocolManager = protocolManager;
    }
}
