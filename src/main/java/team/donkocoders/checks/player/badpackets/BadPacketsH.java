/*
 * Flags a tab-complete packet whose field list, read through ProtocolLib's modifier, holds exactly
 * two values. The first value must equal stringTable[0] and the second must be null. A matching
 * packet is flagged with stringTable[1] as its message; nothing is counted across packets.
 */
package team.donkocoders.checks.player.badpackets;

import com.comphenix.protocol.PacketType;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;

public class BadPacketsH extends Check {

    private static String[] stringTable = null;
    private static int[] intConstants = null;

    static {initIntConstants();initStringTable();}

    // Base64-decodes the data and XORs it with the repeating key.
    private static String decodeXor(String e, String k) {
        // The key index starts at intConstants[2], so initIntConstants must run before
        // initStringTable, as the static block does.
        e=new String(Base64.getDecoder().decode(e.getBytes(StandardCharsets.UTF_8)),StandardCharsets.UTF_8);final StringBuilder s=new StringBuilder();char[] c=k.toCharArray();int C=intConstants[2];for(char B:e.toCharArray()){s.append((char)((int)B^c[C%c.length]));C++;}return String.valueOf(s);
    }

    public BadPacketsH(String checkName, String checkType, boolean enabled) {
        super(checkName, checkType, enabled);
    }

    private static void initIntConstants() {
        // Index 0 picks the second field and the message, index 1 is the required field count, and
        // index 2 picks the first field and the text it must match.
        intConstants = new int[]{1, 2, 0};
    }

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();

        // The && chain stops at the first false test, so the packet type is checked before any
        // field values are read.
        if (isSame(event.getPacketType(), PacketType.Play.Client.TAB_COMPLETE) &&
                isNull(event.getPacket().getModifier().getValues().get(intConstants[0])) && isEqual(event.getPacket().getModifier().getValues().size(), intConstants[1]) && isNonZero(event.getPacket().getModifier().getValues().get(intConstants[2]).equals(stringTable[intConstants[2]]) ? 1 : 0)) {
            super.flag(user, stringTable[intConstants[0]], intConstants[0] != 0);
        }
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    private static void initStringTable() {
        stringTable = new String[]{
                decodeXor("", ""),
                decodeXor("", "")
        };
    }

    /**
     * Compares by reference, not with equals.
     */
    private static boolean isSame(Object a, Object b) {
        return a == b;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }
}
