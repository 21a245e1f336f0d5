/*
 * Activity base that implements s_2 and ActivityKeyDispatcher. It runs Marker.inject after
 * creation and marks lifecycleRegistry CREATED when state is saved.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.lifecycle.H_2;
import androidx.lifecycle.n_2;
import androidx.lifecycle.s_2;
import androidx.lifecycle.u_2;

import app.marker.Marker;
import app.view.ActivityKeyDispatcher;
import core.ViewTagRegistry;

import java.util.WeakHashMap;

public abstract class LifecycleActivity extends Activity implements s_2, ActivityKeyDispatcher
{
    /**
     * Not assigned here; it must be set before onSaveInstanceState, whose getClass() call throws
     * on null.
     */
    public u_2 lifecycleRegistry;

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent)
    {
        if (getWindow().getDecorView() != null)
        {
            WeakHashMap registry = ViewTagRegistry.registry;
        }
        // Key events reach the platform implementation through superDispatchKeyEvent, which
        // ActivityKeyDispatcher callers can also use to skip this override.
        return superDispatchKeyEvent(keyEvent);
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent keyEvent)
    {
        if (getWindow().getDecorView() != null)
        {
            WeakHashMap registry = ViewTagRegistry.registry;
        }
        return super.dispatchKeyShortcutEvent(keyEvent);
    }

    public void invalidateMenu()
    {
        invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        final int lifecycle = H_2.f;
        Marker.inject(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        // The registry is moved to CREATED before super.onSaveInstanceState runs.
        n_2 initialState = n_2.CREATED;
        u_2 state = this.lifecycleRegistry;

        state.getClass();

        state.d("markState");
        state.g(initialState);
        super.onSaveInstanceState(bundle);
    }

    public final boolean superDispatchKeyEvent(KeyEvent keyEvent)
    {
        return super.dispatchKeyEvent(keyEvent);
    }
}
