package app.input;

import android.text.method.DigitsKeyListener;

public final class DecimalKeyListener extends DigitsKeyListener
{
    // Reported input type: 2 is the number input class.
    public final int inputType;

    public DecimalKeyListener()
    {
        // Passes false, false to the parent: no sign and no decimal point are accepted, so only
        // digits get through.
        super(false, false);
        inputType = 2;
    }

	@Override
    public final int getInputType()
	{
		return inputType;
	}
}
