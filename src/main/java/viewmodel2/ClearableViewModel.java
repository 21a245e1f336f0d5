/*
 * A ViewModel owning an ObjectArray of entries, which it empties in onCleared, the lifecycle
 * library's teardown callback.
 */
package viewmodel2;

import androidx.lifecycle.ViewModel;

import collection.ObjectArray;

import dsp.Biquad;

import factory.Marker;

public final class ClearableViewModel extends ViewModel {

    public static final Marker marker = new Marker(1);

    public final ObjectArray entries = new ObjectArray();

    @Override
    public final void onCleared() {
        ObjectArray entries = this.entries;

        int total = entries.size;
        if (total > 0) {
            Biquad.check(entries.values[0]);
            throw null;
        }

        // Nulls each used slot so the array keeps no references, then sets size to zero.
        Object[] slots = entries.values;
        for (int i = 0; i < total; i++) {
            slots[i] = null;
        }

        entries.size = 0;
    }
}
