/*
 * Keeps the application Context in a static field, set in onCreate, so code without its own
 * Context can read resources.
 */
package net.gartelix.mobilemerchantandroid;

import android.app.Application;
import android.content.Context;

public class AnetApplication extends Application
{
    public static Context appContext;

    @Override
    public final void onCreate()
    {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
