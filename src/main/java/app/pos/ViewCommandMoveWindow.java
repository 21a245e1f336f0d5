/*
 * Member-less command type for the move-window action in AccessibilityActionCompat.
 */
package app.pos;

import app.allreceipts.login.ActionBarWrapper;

public abstract class ViewCommandMoveWindow extends ActionBarWrapper {
}
