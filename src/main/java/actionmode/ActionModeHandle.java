/*
 * Two operations for a live mode: invalidate it, or finish it.
 */
package actionmode;

public interface ActionModeHandle {

    void invalidate();

    void finish();
}
