/*
 * Converts between plain numbers and US-dollar display strings: it strips symbols, formats amounts
 * with two decimals, reads typed digits as cents, and colors the leading symbol in a TextView.
 * formatCurrency and formatCurrencyWithoutSymbol share one static NumberFormat and set its
 * fraction digits to two before each use.
 */
package app.input;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import net.gartelix.mobilemerchantandroid.AnetApplication;

public abstract class CurrencyFormatter
{
    /**
     * This is two for USD, and formatCents uses it as the scale when dividing by 100.
     */
    public static final int fractionDigits = Currency.getInstance("USD").getDefaultFractionDigits();
    public static final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "US"));

    public static String stripCurrencySymbols(String s)
    {
        // Removes only dollar signs and commas, so "$1,234.50" becomes "1234.50" and the decimal
        // point stays.
        return s.replaceAll("[$,]", "");
    }

    // Shows the text with its first character (the currency symbol) colored.
    public static void setHighlightedText(TextView textView, String s)
    {
        if (textView == null)
        {
            return;
        }
        if (s != null && s.length() != 0)
        {
            SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder();
            spannablestringbuilder.append(s);
            int i = AnetApplication.appContext.getResources().getColor(0x7f060029);
            spannablestringbuilder.setSpan(new ForegroundColorSpan(i), 0, 1, 0);
            textView.setText(spannablestringbuilder);
            return;
        } else
        {
            textView.setText("");
            return;
        }
    }

    // Treats the digits of the input as cents and formats them as dollars.
    public static String formatCents(String s)
    {
        // The decimal point is removed too, so "$1.234" becomes "1234"; input with no digits left
        // makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal bigdecimal = new BigDecimal(s.replaceAll("[$,.]", ""));
        // Rounding mode 4 is ROUND_HALF_UP; dividing 1234 by 100 at scale 2 gives 12.34, which is
        // formatted as "$12.34".
        bigdecimal = bigdecimal.divide(new BigDecimal("100"), fractionDigits, 4);
        return NumberFormat.getCurrencyInstance(new Locale("en", "US")).format(bigdecimal);
    }

    public static String formatCurrency(BigDecimal bigdecimal)
    {
        if (bigdecimal == null)
        {
            throw new IllegalArgumentException();
        } else
        {
            NumberFormat numberformat = currencyFormat;
            // Fraction digits are set on every call because currencyFormat is a shared static
            // instance; 12.5 formats as "$12.50" and 1234 as "$1,234.00".
            numberformat.setMinimumFractionDigits(2);
            numberformat.setMaximumFractionDigits(2);
            return numberformat.format(bigdecimal);
        }
    }

    public static String format(BigDecimal bigdecimal)
    {
        return formatCurrency(bigdecimal);
    }

    /**
     * Formats a plain decimal amount such as "12.5" as "$12.50".
     */
    public static String formatAmount(String amount)
    {
        return formatCurrency(new BigDecimal(amount));
    }

    public static String formatCurrencyWithoutSymbol(BigDecimal bigdecimal)
    {
        if (bigdecimal == null)
        {
            throw new IllegalArgumentException();
        } else
        {
            NumberFormat numberformat = currencyFormat;
            numberformat.setMinimumFractionDigits(2);
            numberformat.setMaximumFractionDigits(2);
            // substring(1) drops the first character, which is the "$" for a positive amount,
            // giving "1,234.00".
            return numberformat.format(bigdecimal).substring(1);
        }
    }

}
