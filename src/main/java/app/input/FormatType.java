/*
 * Names the formatting styles that FormattingTextWatcher applies to a field's text.
 */
package app.input;

public enum FormatType
{
    NONE,
    STRING_APPEND_INPUT_CURRENCY,
    NUMBER_INPUT_CURRENCY,
    CREDIT_CARD,
    EXPIRATION_DATE
}
