package app.core;

/**
 * Marks an activity that checks the request code of its own permission requests.
 */
public interface ApplicationData {
}
