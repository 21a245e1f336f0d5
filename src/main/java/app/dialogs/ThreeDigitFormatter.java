package app.dialogs;

import android.widget.NumberPicker;

import java.util.Formatter;
import java.util.Locale;

/**
 * Formats number picker values as three zero-padded digits.
 */
public final class ThreeDigitFormatter implements NumberPicker.Formatter {
	
	/** The builder. */
	public final StringBuilder builder = new StringBuilder();
	
	/** The formatter. */
	public Formatter formatter;
	
	/** The args. */
	public final Object[] args = new Object[1];
	
	/** The zero char. */
	public char zeroChar;
	
	/**
	 * Instantiates a new three digit formatter.
	 */
	public ThreeDigitFormatter() {
		Locale locale = Locale.getDefault();
        this.formatter = new Formatter(this.builder, locale);
        this.zeroChar = '0';
	}

	/* (non-Javadoc)
	 * @see android.widget.NumberPicker.Formatter#format(int)
	 */
	public String format(int value) {
		Locale locale = Locale.getDefault();
		
        // The formatter is rebuilt if zeroChar has changed, so the output always uses '0' padding.
        if (this.zeroChar != '0') {
            this.formatter = new Formatter(this.builder, locale);
            this.zeroChar = '0';
        }
        Integer num = Integer.valueOf(value);
        Object[] objArr = this.args;
        objArr[0] = num;
        StringBuilder stringBuilder = this.builder;
        // The shared builder is cleared before each call, so the returned string holds only this
        // value; 7 becomes "007".
        stringBuilder.delete(0, this.builder.length());
        this.formatter.format("%03d", objArr);
        // The returned String is a copy, so reusing the builder on the next call does not change
        // it. The instance is not thread-safe.
        return this.formatter.toString();
    }

}
