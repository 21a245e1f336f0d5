/*
 * Looks up, once when the class loads, the platform ActivityThread class and its three- and
 * two-argument performStopActivity methods by reflection, keeping each in a static field. Every
 * lookup catches Throwable, so a missing class or method leaves its field null instead of failing
 * class initialisation. Callers must null-check these fields before invoking them.
 */
package app.core;

import android.app.Activity;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class ActivityThreadReflection
{
    public static final Class activityThreadClass;
    public static final Method stopActivityLegacyMethod;
    public static final Method stopActivityMethod;

    static
    {
        Method stopMethod;
        new Handler(Looper.getMainLooper());
        Class foundClass = null;
        try
        {
            // Both method lookups depend on this class; if it is not found they are skipped and
            // stay null.
            foundClass = Class.forName("android.app.ActivityThread");
        }
        catch (Throwable ignored)
        {
        }
        activityThreadClass = foundClass;
        try
        {
            Field mainThreadField = Activity.class.getDeclaredField("mMainThread");
            mainThreadField.setAccessible(true);
        }
        catch (Throwable ignored)
        {
        }
        try
        {
            Field tokenField = Activity.class.getDeclaredField("mToken");
            tokenField.setAccessible(true);
        }
        catch (Throwable ignored)
        {
        }
        Class threadClass = activityThreadClass;
        Method method = null;
        if (threadClass != null)
        {
            try
            {
                // The (IBinder, boolean, String) overload; setAccessible lifts access checks for
                // later invoke calls.
                Method candidate = threadClass.getDeclaredMethod("performStopActivity", IBinder.class, Boolean.TYPE, String.class);
                candidate.setAccessible(true);
                stopMethod = candidate;
            }
            catch (Throwable ignored)
            {
                stopMethod = null;
            }
        }
        else
        {
            stopMethod = null;
        }
        stopActivityMethod = stopMethod;
        Class legacyThreadClass = activityThreadClass;
        if (legacyThreadClass != null)
        {
            try
            {
                // The (IBinder, boolean) overload; method was initialised to null, so a failed
                // lookup leaves it null.
                Method legacyCandidate = legacyThreadClass.getDeclaredMethod("performStopActivity", IBinder.class, Boolean.TYPE);
                legacyCandidate.setAccessible(true);
                method = legacyCandidate;
            }
            catch (Throwable ignored)
            {
            }
        }
        stopActivityLegacyMethod = method;
    }
}
