/*
 * Member-less command type for the set-text action (id 2097152).
 */
package app.pos;

import app.allreceipts.login.ActionBarWrapper;

public abstract class ViewCommandSetText extends ActionBarWrapper {
}
