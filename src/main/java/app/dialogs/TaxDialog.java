/*
 * Lets the user pick a tax rate from 0 to 50.999 with two NumberPickers: one for whole percent (0
 * to 50) and one for thousandths (0 to 999, shown as three digits). The constructor rejects
 * out-of-range rates, builds the views, then sets the pickers. setTaxRate needs initViews to have
 * run first, since it writes to the pickers.
 */
package app.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import app.adapter.ActionClickListener;
import net.gartelix.mobilemerchantandroid.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Hashtable;

public final class TaxDialog extends Dialog {
	
	public final ActionClickListener clickListener;
	
	public BigDecimal taxRate;
	
	public TaxDialogListener listener;
	
	/**
	 * One static formatter instance is shared by every TaxDialog.
	 */
	public final static ThreeDigitFormatter FORMATTER = new ThreeDigitFormatter();
	
	/**
	 * Both parts hold picker positions as integers, not fractions: a rate of 7.25 gives wholePart
	 * 7 and fractionPart 250.
	 */
	public BigDecimal fractionPart = new BigDecimal(0);
	public BigDecimal wholePart = new BigDecimal(0);
	
	public NumberPicker fractionPicker;
	public NumberPicker wholePicker;
	
	public Button okButton;
	public Button cancelButton;
	
	/**
	 * Instantiates a new tax dialog.
	 *
	 * @param context the context
	 * @param taxRate the tax rate
	 */
	public TaxDialog(FragmentActivity context, BigDecimal taxRate) {
		super(context);
		
		new Hashtable<BigDecimal, BigDecimal>();
		clickListener = new ActionClickListener(19, this);
		
		if (taxRate.compareTo(new BigDecimal(50.999)) == 1) {
			throw new IllegalArgumentException("Invalid tax rate");
		}
		if (taxRate.compareTo(BigDecimal.ZERO) == -1) {
			throw new IllegalArgumentException("Invalid tax rate");
		}
		
		initViews();
		
		setTaxRate(taxRate);
	}
	
	public void initViews() {
		this.setContentView(R.layout.dialog_tax);
		
		fractionPicker = this.findViewById(R.id.quarter_picker);
		wholePicker = this.findViewById(R.id.percent_picker);
		okButton = findViewById(R.id.button_ok_tax);
		cancelButton = findViewById(R.id.button_cancel_tax);
		
		wholePicker.setMinValue(0);
		wholePicker.setMaxValue(50);
		
		fractionPicker.setMinValue(0);
		fractionPicker.setMaxValue(999);
		
		fractionPicker.setFormatter(FORMATTER);
		
		this.setCancelable(false);
		
		View cancelView = cancelButton;
		cancelView.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
	}
	
	public void setTaxRate(BigDecimal newTaxRate) {
		this.taxRate = newTaxRate;
		
		wholePart = new BigDecimal(taxRate.toBigInteger());
		
		// Keeps only the fraction, rounded to three places, so 7.25 minus 7 gives 0.250. A
		// fraction such as 0.9996 rounds to 1.000, which the loop never reaches, so fractionPart
		// keeps its previous value.
		BigDecimal fractionPartFromine = taxRate.subtract(new BigDecimal(taxRate.toBigInteger())).setScale(3, RoundingMode.HALF_UP);
		BigDecimal tempRate = (new BigDecimal(0.0).setScale(3, RoundingMode.HALF_UP));
		
		// step through 0.000 .. 0.999 to find the picker index of the fraction
		for (int i = 0; i <= 999; i++) {
			if(tempRate.compareTo(fractionPartFromine) == 0) {
				fractionPart = new BigDecimal(i);
				break;
			}
			// new BigDecimal(0.001) is not exact, but setScale(3) rounds each sum back to a whole
			// thousandth, so at step i the value equals i/1000.
			tempRate = tempRate.add(new BigDecimal(0.001)).setScale(3, RoundingMode.HALF_UP);
		}
		
		wholePicker.setValue(wholePart.intValue());
		fractionPicker.setValue(fractionPart.intValue());
	}
}
