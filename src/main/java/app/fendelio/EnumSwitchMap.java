/*
 * Builds, once at class load, three tables that map each enum constant's ordinal to a small case
 * number starting at 1, so a switch can use fixed numbers, and any constant not listed stays 0.
 * Each store sits in its own NoSuchFieldError handler, so a constant missing at run time leaves
 * only its entry at 0 instead of failing class loading.
 */
package app.fendelio;

import app.pos.LibraryStatus;

/** Ordinal lookup tables for switches over {@link LibraryStatus}, {@link StartMode} and {@link CardEntryMode}. */
public abstract class EnumSwitchMap {
    /**
     * Sized from values() so every ordinal of the enum has a slot.
     */
    public static final int[] libraryStatusMap = new int[LibraryStatus.values().length];
    public static final int[] emvOptionMap;
    public static final int[] checkCardModeMap;

    static {
        try {
            libraryStatusMap[LibraryStatus.OK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            libraryStatusMap[LibraryStatus.POS_LIB_ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            libraryStatusMap[LibraryStatus.POS_LIB_NOT_FOUND.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            libraryStatusMap[LibraryStatus.SERIAL_PORT_LIB_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            libraryStatusMap[LibraryStatus.SERIAL_PORT_LIB_NOT_FOUND.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Created in the static block, after the first table, so its length matches StartMode at
        // run time.
        emvOptionMap = new int[StartMode.values().length];
        try {
            emvOptionMap[StartMode.START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            emvOptionMap[StartMode.START_WITH_FORCE_ONLINE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Its length matches CardEntryMode at run time, and INSERT maps to 3.
        checkCardModeMap = new int[CardEntryMode.values().length];
        try {
            checkCardModeMap[CardEntryMode.SWIPE_OR_INSERT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            checkCardModeMap[CardEntryMode.SWIPE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            checkCardModeMap[CardEntryMode.INSERT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
