package app.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unmodifiable list copies.
 */
public final class ImmutableList {
    private ImmutableList() {}

    public static List copyOf(List list) {
        // Copying first means later changes to the source list never show through the returned
        // view.
        return Collections.unmodifiableList(new ArrayList(list));
    }
}
