package qrcode;

import qrdecoder.QrMode;

/**
 * Maps each QR mode to the case number used when switching over modes.
 */
public abstract class QrModeLookup
{
    /**
     * Sized by the number of enum constants. A slot whose constant is not assigned below stays 0,
     * which matches no case.
     */
    public static final int[] modeSwitchMap = new int[QrMode.values().length];

    static
    {
        // a constant missing from the enum at runtime is skipped
        try
        {
            modeSwitchMap[QrMode.NUMERIC.ordinal()] = 1;
        } catch (NoSuchFieldError e)
        {
        }
        try
        {
            modeSwitchMap[QrMode.ALPHANUMERIC.ordinal()] = 2;
        } catch (NoSuchFieldError e)
        {
        }
        try
        {
            modeSwitchMap[QrMode.BYTE.ordinal()] = 3;
        } catch (NoSuchFieldError e)
        {
        }
        try
        {
            modeSwitchMap[QrMode.KANJI.ordinal()] = 4;
        } catch (NoSuchFieldError e)
        {
        }
    }
}
