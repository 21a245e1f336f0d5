package app.model;

/**
 * A numeric field of a card read as the native record holds it.
 */
public abstract class Reference {
}
