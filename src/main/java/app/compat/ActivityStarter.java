package app.compat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts a stack of activities.
 */
public final class ActivityStarter {
    private ActivityStarter() {}

    public static void startActivities(Context context, Intent[] intents, Bundle options) {
        // The intents form a back stack with the last one on top.
        context.startActivities(intents, options);
    }
}
