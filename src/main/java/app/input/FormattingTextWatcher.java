/*
 * Reformats a TextView's text after every edit according to a FormatType. The styles are
 * cents-style or parsed currency amounts, card numbers in blocks of four, and expiry dates with
 * slashes. Text past maxLength is shortened before formatting. Each rewrite detaches the watcher,
 * sets the text and reattaches it, because setText would otherwise call afterTextChanged again.
 * Finally the cursor is moved to the end of an EditText.
 */
package app.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

import x1.ApiConfig;

public final class FormattingTextWatcher
    implements TextWatcher
{

    public final FormatType format;
    /**
     * This limit is compared with the full displayed text, including the "$", commas, spaces and
     * slashes that formatting adds.
     */
    public final int maxLength;
    public final TextView view;

    public FormattingTextWatcher(TextView textview, FormatType formattype, int i)
    {
        view = textview;
        format = formattype;
        maxLength = i;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        TextView textview = view;
        String text = editable.toString();
        if (text.length() > maxLength)
        {
            // Too long: drop the last typed character.
            text = text.substring(0, text.length() - 1);
            textview.removeTextChangedListener(this);
            // Over-length cents input is reformatted: with maxLength 5, "$0.123" is trimmed to
            // "$0.12", which formats back to "$0.12", so the field stops growing.
            if (format == FormatType.STRING_APPEND_INPUT_CURRENCY)
            {
                text = CurrencyFormatter.formatCents(text);
                textview.setText(text);
            } else
            if (format == FormatType.NUMBER_INPUT_CURRENCY)
            {
                // Empty text is left as it is; a result of "$0.00" clears the field, and so does
                // text that BigDecimal cannot parse, such as text starting with "$".
                if (!ApiConfig.isNullOrEmpty(text))
                {
                    try
                    {
                        String s = CurrencyFormatter.formatCurrency(new BigDecimal(text));
                        if (s.equals("$0.00"))
                        {
                            textview.setText("");
                        } else
                        {
                            CurrencyFormatter.setHighlightedText(textview, s);
                        }
                    }
                    catch (Exception exception1)
                    {
                        textview.setText("");
                    }
                }
            } else
            {
                // The other formats only get the trimmed text, without grouping or slashes.
                textview.setText(text);
            }
            textview.addTextChangedListener(this);
        } else
        {
            String s1;
            switch (format)
            {
            default:
                break;

            case NONE:
                textview.removeTextChangedListener(this);
                textview.setText(text);
                textview.addTextChangedListener(this);
                break;

            case STRING_APPEND_INPUT_CURRENCY:
                textview.removeTextChangedListener(this);
                if (!ApiConfig.isNullOrEmpty(text))
                {
                    // Each typed digit shifts the amount left: "$0.12" plus "3" gives "$0.123",
                    // which is read as 123 cents and shown as "$1.23"; deleting back to "$0.0"
                    // gives "$0.00".
                    s1 = CurrencyFormatter.formatCents(text);
                    if (s1.equals("$0.00"))
                    {
                        // A zero amount stays on screen only for input type 8194; any other input
                        // type clears the field.
                        if (textview.getInputType() == 8194)
                        {
                            textview.setText(s1);
                        } else
                        {
                            textview.setText("");
                        }
                    } else
                    {
                        textview.setText(s1);
                    }
                }
                textview.addTextChangedListener(this);
                break;

            case NUMBER_INPUT_CURRENCY:
                textview.removeTextChangedListener(this);
                if (!ApiConfig.isNullOrEmpty(text))
                {
                    BigDecimal bigdecimal;
                    try
                    {
                        // Unparseable text clears the field; the listener is reattached before
                        // break because the shared reattach below is skipped.
                        bigdecimal = new BigDecimal(text);
                    }
                    catch (Exception exception)
                    {
                        textview.setText("");
                        textview.addTextChangedListener(this);
                        break;
                    }
                    s1 = CurrencyFormatter.formatCurrency(bigdecimal);
                    // A zero amount such as "0" or "0.00" formats as "$0.00" and clears the field
                    // instead.
                    if (s1.equals("$0.00"))
                    {
                        textview.setText("");
                    } else
                    {
                        textview.setText(s1);
                    }
                }
                textview.addTextChangedListener(this);
                break;

            case CREDIT_CARD:
                // Groups the digits in blocks of four.
                text = text.replaceAll("[ ]", "");
                s1 = new String();
                for (int i = 0; i < text.length(); i++)
                {
                    s1 = (new StringBuilder()).append(s1).append(text.charAt(i)).toString();
                    if ((i + 1) % 4 == 0 && i != text.length() - 1)
                    {
                        s1 = (new StringBuilder()).append(s1).append(" ").toString();
                    }
                }

                textview.removeTextChangedListener(this);
                textview.setText(s1);
                textview.addTextChangedListener(this);
                break;

            case EXPIRATION_DATE:
                // Puts a slash after every two digits.
                text = text.replaceAll("[/]", "");
                s1 = new String();
                for (int j = 0; j < text.length(); j++)
                {
                    s1 = (new StringBuilder()).append(s1).append(text.charAt(j)).toString();
                    // By the same rule at two digits, "1225" becomes "12/25" and "12" stays "12".
                    if ((j + 1) % 2 == 0 && j != text.length() - 1)
                    {
                        s1 = (new StringBuilder()).append(s1).append("/").toString();
                    }
                }

                textview.removeTextChangedListener(this);
                textview.setText(s1);
                textview.addTextChangedListener(this);
                break;
            }
        }
        // Places the cursor after the last character so that further typing appends to the
        // formatted text.
        if (textview instanceof EditText)
        {
            ((EditText)textview).setSelection(textview.getText().length());
        }
    }

    /**
     * Nothing happens before or during a change; all formatting happens in afterTextChanged.
     */
    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
