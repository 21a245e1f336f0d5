/*
 * Member-less command type for the set-selection action (id 131072).
 */
package app.pos;

import app.allreceipts.login.ActionBarWrapper;

public abstract class ViewCommandSetSelection extends ActionBarWrapper {
}
