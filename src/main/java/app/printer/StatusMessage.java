/*
 * Carries a status or error text as a handler message payload.
 */
package app.printer;

public final class StatusMessage {

    public final String text;
    public String extra;

    public StatusMessage(String s) {
        text = s;
    }
}
