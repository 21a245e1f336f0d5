/*
 * A sparse map from int keys to booleans that adds no members of its own.
 */
package app.settings;

import android.util.SparseBooleanArray;

public final class FlagArray
		extends SparseBooleanArray {
}
