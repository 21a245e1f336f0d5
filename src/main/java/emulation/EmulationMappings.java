package emulation;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Pair;

import java.util.ArrayList;

import app.printer.model.EmulationType;

/**
 * The printer chosen on the printer search screen, as saved in the default preferences: its model
 * name and its emulation, which is stored as the number paired with it in emulationPairs.
 */
public final class EmulationMappings {

    /**
     * The numbers are what preferences store. They must stay unique and unchanged, or saved
     * choices map to another emulation.
     */
    public static final ArrayList emulationPairs = new ArrayList();

    static {
        emulationPairs.add(new Pair(EmulationType.StarGraphic, 0));
        emulationPairs.add(new Pair(EmulationType.EscPosMobile, 1));
    }

    public final Context context;

    public EmulationMappings(Context context) {
        this.context = context;
    }

    /**
     * The saved emulation; StarGraphic when none or an unknown value is saved.
     */
    public final EmulationType getEmulationType() {
        // -1 matches no pair, so a missing preference falls through to StarGraphic.
        int value = PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_key_emulation", -1);
        for (Object entry : emulationPairs) {
            Pair pair = (Pair) entry;
            // The first pair with the saved number wins.
            if (((Integer) pair.second).intValue() == value) {
                return (EmulationType) pair.first;
            }
        }
        return EmulationType.StarGraphic;
    }

    /**
     * The saved model name, or null when no printer was chosen.
     */
    public final String getPrinterName() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_key_model_name", null);
    }
}
