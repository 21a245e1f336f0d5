package app.fendelio;

/**
 * Holder of the enum switch lookup tables; the compiler fills these in for switch statements over enums.
 */
public abstract class EnumSwitchMaps {
}
