/*
 * Handler subclass with no overrides, so it behaves like a plain Handler.
 */
package app.activity;

import android.os.Handler;

public final class UiHandler extends Handler {
}
