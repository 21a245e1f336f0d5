package app.dialogs;

import java.math.BigDecimal;

/**
 * Receives the tax rate chosen in a {@link TaxDialog}.
 */
public interface TaxDialogListener {
	
	/**
	 * On tax changed.
	 *
	 * @param tax the tax
	 */
	public void onTaxChanged(BigDecimal tax);
}
