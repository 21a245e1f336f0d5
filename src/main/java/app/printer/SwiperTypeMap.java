/*
 * An empty abstract class with no members or behavior.
 */
package app.printer;

public abstract class SwiperTypeMap {
}
