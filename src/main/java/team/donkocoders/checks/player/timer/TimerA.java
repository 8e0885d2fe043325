/*
 * Detects movement packets arriving faster than one per 50 ms. Each flying packet adds 50 to a
 * running balance, subtracts the real time since the previous packet, and appends the result to a
 * list. Once the list holds eleven values, the rise from its first to its last entry is judged and
 * the list is emptied. Qualifying rises build up vl, and only a high enough vl produces a flag.
 * Server position packets lower the balance by 50.
 */
package team.donkocoders.checks.player.timer;

import com.comphenix.protocol.PacketType;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import team.donkocoders.checks.Check;
import team.donkocoders.data.User;
import team.donkocoders.packets.PlayerPacketEvent;
import team.donkocoders.packets.ServerPacketEvent;
import team.donkocoders.utils.TimeUtils;

public class TimerA extends Check {
    long lastTime;
    double balance;
    int vl;
    List<Double> balances = new ArrayList<>();

    public TimerA(String name, String description, boolean enabled){
        super(name, description, enabled);
    }

    private static String xorDecode8(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int j = intConstants[2];
        for (char c : encoded.toCharArray()) {
            decoded.append((char) (c ^ keyChars[j++ % keyChars.length]));
        }
        return decoded.toString();
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[4]];
        stringConstants[intConstants[2]] = xorDecode8("", "");
        stringConstants[intConstants[1]] = decrypt("", "");
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static String decrypt(String encrypted, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static void initIntConstants() {
        intConstants = new int[5];
        intConstants[0] = 0x7B ^ 0x71;
        intConstants[1] = " ".length();
        // A value ANDed with its complement is always 0, so entry 2 is 0. Entry 0 is 10, entry 3
        // is 15 and entry 4 is 2.
        intConstants[2] = (0x4E ^ 0x5A) & ~(0x97 ^ 0x83);
        intConstants[3] = 0x9B ^ 0x94;
        intConstants[4] = "  ".length();
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isSame(Object object, Object object2) {
        return object == object2;
    }

    private static boolean isGreaterThan(int n, int n2) {
        return n > n2;
    }

    private static int[] intConstants;

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static boolean isNegative(int n) {
        return n < 0;
    }

    private static int compareDoubles(double a, double b) {
        return (a == b) ? 0 : ((a > b) ? 1 : -1);
    }

    /**
     * Returns -1 only when a is less than b, so a negative result means a < b; NaN on either side
     * yields 1.
     */
    private static int compareDoublesInverse(double a, double b) {
        return (a == b) ? 0 : ((a < b) ? -1 : 1);
    }

    private static int compareLongs(long a, long b) {
        return (a == b) ? 0 : ((a < b) ? -1 : 1);
    }

    static {
        TimerA.initIntConstants();
        TimerA.initStringConstants();
    }

    @Override
    public void onHandle(PlayerPacketEvent event){
        if(isZero(event.isFlyPacket() ? 1 : 0)) return;

        User user = event.getUser();
        long timeStamp = event.getTimeStamp();

        // With no earlier packet, previous is placed 50 ms back, so the first delta is 50 and the
        // balance does not move.
        long previous = isNonZero(compareLongs(this.lastTime, 0L)) ? this.lastTime : timeStamp - 50L;
        this.lastTime = timeStamp;

        // every movement packet is expected 50 ms after the previous one; the balance grows when packets come faster
        long delta = timeStamp - previous;
        balance += 50;
        balance -= delta;
        balances.add(balance);

        // Example: eleven packets 40 ms apart each add 10, so the last entry is 100 above the
        // first and passes the 60 limit. The window is suspicious only if TimeUtils.Passed also
        // holds for the creation time with 10000 ms and ping is below 200.
        if (isGreaterThan(balances.size(), intConstants[0])) {
            double diff = balances.get(balances.size() - intConstants[1]) - balances.get(intConstants[2]);
            if (isPositive(compareDoubles(diff, 60)) && isNonZero(TimeUtils.Passed(user.getCreatedAt(), 10000L) ? 1 : 0) && isNegative(compareDoublesInverse(user.getProfile().getPing(), 200))) {
                // vl is compared before it is incremented, so starting from 0 the first flag needs
                // seventeen suspicious windows, net of clean ones.
                if (isGreaterThan(vl++, intConstants[3])) {
                    flag(user, new StringBuilder().append(stringConstants[intConstants[2]]).append(diff).append(stringConstants[intConstants[1]]).append(vl).toString(), intConstants[2] != 0);
                }
            } else {
                // A clean window lowers vl by 1 but never below 0.
                vl -= isPositive(vl) ? intConstants[1] : intConstants[2];
            }
            // Clearing keeps windows from overlapping. The balance itself is never reset, so only
            // its change within a window matters.
            balances.clear();

        }
    }

    @Override
    public void onHandleServer(ServerPacketEvent event) {
        if (isSame(event.getPacketType(), PacketType.Play.Server.POSITION)) {
            // Cancels the 50 ms credit of one client packet for each server position packet sent.
            balance -= 50;
        }
    }

    private static String[] stringConstants;
}
