/*
 * Pager adapter with two fixed pages titled "Details" and "Item List". It builds an
 * AddItemFragment for page 0 and an OrderSummaryFragment for page 1.
 */
package app.activity;

import android.content.Context;

import net.gartelix.mobilemerchantandroid.fragments.AddItemFragment;
import net.gartelix.mobilemerchantandroid.fragments.OrderSummaryFragment;

public final class OrderPagerAdapter extends androidx.fragment.app.N_2
{
  public Context context;

  public OrderPagerAdapter(androidx.fragment.app.J_2 fm)
  {
    super(fm);
  }

  // page count
  @Override
  public final int g()
  {
    return 2;
  }

  // page title
  @Override
  public final CharSequence h(int position) {
    if (position == 0)
      return "Details";
    if (position == 1)
      return "Item List";
    // Fallback for positions past 1; for example, position 2 gives "Page 2".
    return "Page " + position;
  }

  // fragment for the page
  @Override
  public final androidx.fragment.app.q_2 p(int position)
  {
    // Builds a new fragment on every call. Positions other than 0 and 1 fall through to null.
    switch (position) {
      case 0:
        return new AddItemFragment();

    }
    switch (position) {
      case 1:
        return new OrderSummaryFragment();
    }

    return null;
  }
}
