/*
 * Holds static lookup tables indexed by printer model: each index has a name, a port settings
 * string and an emulation, so all three lists must stay the same length and order. Also exposes
 * three shared state flags, and fills a boolean flag map when the class loads.
 */
package app.settings;

import android.util.SparseBooleanArray;

public abstract class StatusFlags {

    /**
     * Shared flags for states 0, 1 and 2, created once when the class loads.
     */
    public static final StatusFlag stateZero = new StatusFlag(0);
    public static final StatusFlag stateOne = new StatusFlag(1);
    public static final StatusFlag stateTwo = new StatusFlag(2);

    /**
     * Receipt printer models by model index, with the port settings and command set of each;
     * index 2 is the TSP100 family (Star graphics) and 10 a mobile ESC/POS printer.
     */
    public static final java.util.List<String> modelNames = java.util.Arrays.asList(
            "mC-Print2", "mC-Print3", "TSP100", "TSP650II", "TSP700II", "TSP800II", "SP700",
            "mPOP", "SM-S210i", "SM-S230i", "SM-L200");
    /**
     * This list uses the same index as modelNames: entries 8 to 10 get "mini" and the others are
     * empty.
     */
    public static final java.util.List<String> portSettingsList = java.util.Arrays.asList(
            "", "", "", "", "", "", "", "", "mini", "mini", "mini");
    /**
     * Entries 0 to 7 are StarGraphic and 8 to 10 are EscPosMobile, so EscPosMobile lines up with
     * the "mini" port settings.
     */
    public static final java.util.List<app.printer.model.EmulationType> emulations = java.util.Arrays.asList(
            app.printer.model.EmulationType.StarGraphic, app.printer.model.EmulationType.StarGraphic,
            app.printer.model.EmulationType.StarGraphic, app.printer.model.EmulationType.StarGraphic,
            app.printer.model.EmulationType.StarGraphic, app.printer.model.EmulationType.StarGraphic,
            app.printer.model.EmulationType.StarGraphic, app.printer.model.EmulationType.StarGraphic,
            app.printer.model.EmulationType.EscPosMobile, app.printer.model.EmulationType.EscPosMobile,
            app.printer.model.EmulationType.EscPosMobile);

    static {
        new StatusFlag(3);
        SparseBooleanArray flags = new FlagArray();
        // Keys 1 to 6 and 13 are true, and every other key from 0 to 19 is false.
        flags.put(0, false);
        flags.put(1, true);
        flags.put(2, true);
        flags.put(3, true);
        flags.put(4, true);
        flags.put(5, true);
        flags.put(6, true);
        flags.put(7, false);
        flags.put(8, false);
        flags.put(9, false);
        flags.put(10, false);
        flags.put(11, false);
        flags.put(12, false);
        // Key 19 is put before 13, but the map keeps its keys sorted, so this order has no effect.
        flags.put(19, false);
        flags.put(13, true);
        flags.put(14, false);
        flags.put(15, false);
        flags.put(16, false);
        flags.put(17, false);
        flags.put(18, false);


    }

}
