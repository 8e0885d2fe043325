/*
 * Holds FLAG_DELAY, seeded from a one-slot table at class load; Zero.gen may later replace it from
 * config.
 */
package team.donkocoders;

public class Settings {

    public static int FLAG_DELAY;

    private static int[] flagTable;

    static {
        initFlagTable();
        FLAG_DELAY = flagTable[0];
    }

    private static void initFlagTable() {
        flagTable = new int[1];
        flagTable[0] = 0xE0 + 0xF3 - 0xEE + 0x15;
    }

}
