package app.model;

import app.allreceipts.login.ActionBarWrapper;

/**
 * A byte field of a card read that wraps a value taken from reader data.
 */
public final class ValueWrapper extends ActionBarWrapper {
}
