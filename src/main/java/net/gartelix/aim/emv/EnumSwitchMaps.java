/*
 * Two static lookup tables are built once, when the class is initialised, each mapping an enum
 * constant's ordinal to a small case number. $SwitchMap$o0$i_2 gives eight o0.i_2 constants the
 * values 1 to 8, and $SwitchMap$n0$J_2 gives thirteen CardReaderError constants the values 1 to
 * 13. Any ordinal that is not assigned keeps the array default of 0. Each assignment has its own
 * try, so a constant absent at run time raises NoSuchFieldError and leaves only its own slot at 0,
 * while the rest are still filled.
 */
package net.gartelix.aim.emv;

public abstract class EnumSwitchMaps {
    /**
     * One slot per o0.i_2 constant, so every ordinal is a valid index, and a lookup of a constant
     * not listed below returns 0.
     */
    public static final int[] $SwitchMap$o0$i_2;
    public static final int[] $SwitchMap$n0$J_2;

    static {
        // Sized from values() when the class loads, so the array length always equals the number
        // of constants present at that moment.
        int[] values = new int[o0.i_2.values().length];
        $SwitchMap$o0$i_2 = values;
        try {
            // Case numbers follow the order of these statements, not the ordinals: if
            // BATTERY_LOW_ERROR had ordinal 3, slot 3 would hold 1 and slots left unassigned would
            // read 0.
            values[o0.i_2.BATTERY_LOW_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$o0$i_2[o0.i_2.DEVICE_COMM_ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$o0$i_2[o0.i_2.FAILED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$o0$i_2[o0.i_2.NO_UPDATE_REQUIRED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$o0$i_2[o0.i_2.SERVER_COMM_ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$o0$i_2[o0.i_2.SETUP_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$o0$i_2[o0.i_2.STOPPED.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // SUCCESS takes 8, the highest value in this table, so valid lookups here fall between
            // 1 and 8.
            $SwitchMap$o0$i_2[o0.i_2.SUCCESS.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        // Numbered 1 to 13 in the order listed here, which need not match CardReaderError's own declaration
        // order.
        int[] values2 = new int[app.fendelio.CardReaderError.values().length];
        $SwitchMap$n0$J_2 = values2;
        try {
            // Same pattern as above: if CASHBACK_NOT_SUPPORTED had ordinal 6, values2[6] would
            // become 1.
            values2[app.fendelio.CardReaderError.CASHBACK_NOT_SUPPORTED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$n0$J_2[app.fendelio.CardReaderError.CMD_NOT_AVAILABLE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$n0$J_2[app.fendelio.CardReaderError.COMM_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$n0$J_2[app.fendelio.CardReaderError.COMM_LINK_UNINITIALIZED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$n0$J_2[app.fendelio.CardReaderError.CRC_ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$n0$J_2[app.fendelio.CardReaderError.DEVICE_BUSY.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$n0$J_2[app.fendelio.CardReaderError.FAIL_TO_START_AUDIO.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$n0$J_2[app.fendelio.CardReaderError.INPUT_INVALID.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$n0$J_2[app.fendelio.CardReaderError.INPUT_INVALID_FORMAT.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$n0$J_2[app.fendelio.CardReaderError.INPUT_OUT_OF_RANGE.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$n0$J_2[app.fendelio.CardReaderError.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$n0$J_2[app.fendelio.CardReaderError.TIMEOUT.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // CHANNEL_BUFFER_FULL takes 13, the last value assigned; any CardReaderError constant
            // not named above stays 0.
            $SwitchMap$n0$J_2[app.fendelio.CardReaderError.CHANNEL_BUFFER_FULL.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
