/*
 * A posted runnable whose effect depends on kind. Kind 0 blanks the CreditCardFragment's card
 * hint. Any other kind treats the target as a TabsMainFragment and applies the tab index saved
 * under pref_landing_page, using 0 when that value is missing or negative.
 */
package app.cart.ui;

import androidx.fragment.app.Fragment;

import app.cart.SessionState;
import net.gartelix.mobilemerchantandroid.sku.fragments.TabsMainFragment;

public final class DeferredTask implements Runnable {
	public final int kind;
	public final Fragment target;

	public DeferredTask(final int kind, final Fragment target) {
		super();
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void run() {
		// The target must be the fragment type its kind expects, or the cast throws
		// ClassCastException.
		switch (this.kind) {
			case 0:
				((CreditCardFragment) this.target).cardHintText.setText("");
				break;
			default:
				final TabsMainFragment fragment = (TabsMainFragment) this.target;
				fragment.tabLayout.l(fragment.viewPager, false);
				final SessionState sessionInstance = SessionState.getInstance();
				int index = sessionInstance.prefs.getInt("pref_landing_page", -1);
				if (index >= 0) {
					index = sessionInstance.prefs.getInt("pref_landing_page", -1);
				}
				else {
					index = 0;
				}
				fragment.tabLayout.e(index).a();
				break;
		}
	}
}
