/*
 * Pager adapter for the transaction-history screen with six fixed pages. Position 0 is the last
 * transaction, and positions 1 to 5 are transaction lists titled UNSETTLED, SETTLED, VOIDED,
 * REFUND and CASH. h supplies the titles, g the page count and p the fragments; positions outside
 * 0 to 5 give the title Empty and a null fragment.
 */
package app.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.N_2;

import net.gartelix.mobilemerchantandroid.fragments.TransactionListFragment;
import transactions.LastTransactionFragment;

public final class TransactionPagerAdapter extends N_2 {
    public Context context;

    @Override
    public final CharSequence h(int position) {
        if (position == 0) {
            return "LAST TRANSACTION";
        }
        if (position == 1) {
            return "UNSETTLED";
        }
        if (position == 2) {
            return "SETTLED";
        }
        if (position == 3) {
            return "VOIDED";
        }
        if (position == 4) {
            return "REFUND";
        }
        if (position != 5) {
            return "Empty";
        }
        return "CASH";
    }

    @Override
    public final int g() {
        return 6;
    }

    @Override
    public final Fragment p(int position) {
        if (position == 0) {
            return new LastTransactionFragment();
        }
        if (position == 1 || position == 2 || position == 3 || position == 4 || position == 5) {
            Fragment transactionListFragment = new TransactionListFragment();
            Bundle bundle = new Bundle();
            // The list fragment learns its category from the TYPE argument, which equals the page
            // position; for example, the VOIDED tab gets TYPE 3.
            bundle.putInt("TYPE", position);
            transactionListFragment.setArguments(bundle);
            return transactionListFragment;
        }
        return null;
    }

    public TransactionPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
