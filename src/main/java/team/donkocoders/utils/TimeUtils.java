package team.donkocoders.utils;

public class TimeUtils {

    /**
     * True once at least ms milliseconds have passed since the epoch time since.
     */
    public static boolean Passed(long since, long ms) {
        return elapsed(since) >= ms;
    }

    public static boolean elapsed(long since, long ms) {
        return Passed(since, ms);
    }

    public static long elapsed(long since) {
        return System.currentTimeMillis() - since;
    }
}
