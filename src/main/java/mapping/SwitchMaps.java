package mapping;

import terminal.PinEntryResult;

/**
 * Ordinal-to-case tables of the terminal callbacks, built on first use by their readers and kept
 * here, and the conversion of a reader's PIN outcome to the terminal's result of the same name.
 */
public final class SwitchMaps {
    /**
     * Each table stays null until its first reader fills it in.
     */
    public static int[] batteryLevelMap;
    public static int[] displayTextMap;
    public static int[] pinSourceMap;
    public static int[] printResultMap;
    public static int[] swipeModeMap;

    private SwitchMaps() {
    }

    /**
     * Null, or an outcome the terminal has no result for, gives null.
     */
    public static PinEntryResult toPinEntryResult(reader.PinEntryResult outcome) {
        if (outcome == null) {
            return null;
        }
        try {
            // Matched by constant name, so renaming a constant in either enum turns that outcome
            // into null.
            return PinEntryResult.valueOf(outcome.name());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
