/*
 * Declares an abstract class with no fields or methods, which cannot be instantiated directly.
 */
package app.fendelio;

public abstract class EnumSwitchMaps3 {
}
