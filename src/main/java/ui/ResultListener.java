/*
 * Callbacks for a boolean state change and for cancellation.
 */
package ui;

public interface ResultListener
{
    public void onStateChanged(boolean result);
    public void onCancel();
}
