/*
 * Member-less command type for both HTML element movement actions (1024, 2048).
 */
package app.pos;

import app.allreceipts.login.ActionBarWrapper;

public abstract class ViewCommandNextHtmlElement extends ActionBarWrapper {
}
