/*
 * Member-less command type for both granularity movement actions (ids 256, 512).
 */
package app.pos;

import app.allreceipts.login.ActionBarWrapper;

public abstract class ViewCommandNextGranularity extends ActionBarWrapper {
}
