/*
 * Flags digging that follows a block placement by less than 33 milliseconds. Placement packets
 * only stamp the time into last. Each dig packet measures the gap since that stamp and adjusts a
 * per-instance counter: it adds one for a short gap and otherwise takes one away, down to zero.
 * Each report appends the measured gap to the stringTable message.
 */
package team.donkocoders.checks.player.badpackets;

import com.comphenix.protocol.PacketType;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;

public class BadPacketsG extends Check {

    private static String[] stringTable = null;
    private static int[] intConstants = null;

    static {initIntConstants();initStringTable();}

    // Base64-decodes the data and XORs it with the repeating key.
    private static String decodeXor(String e, String k) {
        // The key index starts at intConstants[1], so initIntConstants must run before
        // initStringTable; the static block keeps that order.
        e=new String(Base64.getDecoder().decode(e.getBytes(StandardCharsets.UTF_8)),StandardCharsets.UTF_8);final StringBuilder s=new StringBuilder();char[] c=k.toCharArray();int C=intConstants[1];for(char B:e.toCharArray()){s.append((char)((int)B^c[C%c.length]));C++;}return String.valueOf(s);
    }

    private static int compareFloats(float a, float b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    /**
     * Time of the last placement in epoch milliseconds; it stays zero until one arrives, which
     * makes the first gap very large.
     */
    long last;
    int violationLevel;

    public BadPacketsG(String checkName, String checkType, boolean enabled) {
        super(checkName, checkType, enabled);
    }

    @Override
    public void onHandle(PlayerPacketEvent event) {
        User user = event.getUser();
        
        if (isSame(event.getPacketType(),PacketType.Play.Client.BLOCK_DIG)) {            
            // Example: a placement at 1000 and a dig at 1020 give ms = 20, which is below 33, so
            // the dig counts.
            float ms = (System.currentTimeMillis() - last);
            if(isNegative(compareFloats(ms, 33))) {
                int vl = violationLevel;
                violationLevel += intConstants[0];


                // The value before the increment is compared with 1, so the third short gap in a
                // row flags. Every later short gap flags again, because nothing here resets the
                // counter.
                if(isGreater(vl, intConstants[0])) {
                    super.flag(user, stringTable[intConstants[1]]+ms, intConstants[1] != 0);
                }
            } else {
                // Subtracts 1 while positive and 0 otherwise, keeping the counter at zero or
                // above.
                violationLevel -= isPositive(this.violationLevel) ? intConstants[0] : intConstants[1];
            }
        } else if (isSame(event.getPacketType(), PacketType.Play.Client.BLOCK_PLACE)) {
            last = System.currentTimeMillis();
        }
    }

    private static void initIntConstants() {
        intConstants = new int[]{1, 0};
    }

    private static boolean isNegative(int n) {
        return n < 0;
    }

    private static boolean isSame(Object a, Object b) {
        return a == b;
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static void initStringTable() {
        stringTable = new String[]{
                decodeXor("", "")
        };
    }
}
