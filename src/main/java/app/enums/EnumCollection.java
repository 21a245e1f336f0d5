/*
 * Types a List of enum constants that also carries CollectionMarker.
 */
package app.enums;

import java.util.List;

import markers.CollectionMarker;

public interface EnumCollection<E extends Enum<E>> extends List<E>, CollectionMarker {
}
