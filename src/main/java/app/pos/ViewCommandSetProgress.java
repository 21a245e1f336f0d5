/*
 * Member-less command type for the set-progress action in AccessibilityActionCompat.
 */
package app.pos;

import app.allreceipts.login.ActionBarWrapper;

public abstract class ViewCommandSetProgress extends ActionBarWrapper {
}
