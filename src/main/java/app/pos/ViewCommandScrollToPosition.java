/*
 * Member-less command type for the scroll-to-position action in AccessibilityActionCompat.
 */
package app.pos;

import app.allreceipts.login.ActionBarWrapper;

public abstract class ViewCommandScrollToPosition extends ActionBarWrapper {
}
