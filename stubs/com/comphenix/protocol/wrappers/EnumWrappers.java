// Stand-in for ProtocolLib.
package com.comphenix.protocol.wrappers;

/**
 * Holds only EntityUseAction, one of ProtocolLib's many wrapped enums.
 */
public class EnumWrappers {
    public enum EntityUseAction {
        INTERACT, ATTACK, INTERACT_AT
    }
}
