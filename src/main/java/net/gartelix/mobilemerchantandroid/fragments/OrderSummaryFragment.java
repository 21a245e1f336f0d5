/*
 * Shows the current order's line items in a RecyclerView through ItemAdapter, along with the order
 * subtotal, and turns dialog answers into deletions or a full order reset. refreshOrderView is the
 * single place that redraws the list, choosing how through a mode number. Cart state lives in the
 * SessionState singleton, cached by Q and saved by d0.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import net.gartelix.mobilemerchantandroid.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.SessionState;
import d0.i0_2;
import app.dialogs.TaxDialogListener;
import app.input.CurrencyFormatter;
import app.orderui.DividerDecoration;
import app.orderui.ItemAdapter;

import java.math.BigDecimal;

import net.gartelix.mobilemerchantandroid.AddItemActivity;
import ui.AlertFragment;
import ui.ResultListener;
import ui.TransactionCallback;

public class OrderSummaryFragment extends AlertFragment implements TaxDialogListener {
   public RecyclerView itemsList;
   public TextView subtotalView;
   public TextView totalView;
   /**
    * -1 means no row is selected; onResult resets it to -1 after every delete attempt.
    */
   public int selectedPosition = -1;
   public ItemAdapter adapter;
   /**
    * Cached by Q; onTaxChanged, d0 and onResult need Q to have run first.
    */
   public SessionState cart;
   public TransactionCallback callback;
   public TextView summaryLabel;
   public TextView summaryValue;

   /**
    * Keeps the activity as callback when it implements TransactionCallback, and registers this
    * fragment on it when it implements ResultListener, which also requires it to be an
    * AddItemActivity.
    */
   @Override
   public final void O(Activity activity) {
      this.K_3 = true;
      if (activity instanceof TransactionCallback) {
         this.callback = (TransactionCallback) activity;
      }

      if (activity instanceof ResultListener) {
         ((AddItemActivity) activity).orderSummary = this;
      }

   }

   /**
    * Caches the session singleton before any view is built.
    */
   @Override
   public final void Q(Bundle bundle) {
      super.Q(bundle);
      this.cart = SessionState.getInstance();
   }

   @Override
   public final void a0() {
      this.K_3 = true;
   }

   /**
    * Builds the item list with a divider, an ItemAdapter bound to the AddItemActivity and a linear
    * layout manager, then fills it once with mode 0.
    */
   @Override
   public final View S(LayoutInflater inflater, ViewGroup group) {
      View view = inflater.inflate(R.layout.fragment_order_summary, group, false);
      this.itemsList = view.findViewById(R.id.order_summary_items_list);
      this.summaryLabel = view.findViewById(R.id.order_summary_label);
      this.summaryValue = view.findViewById(R.id.order_summary_value);
      RecyclerView list = this.itemsList = view.findViewById(R.id.order_summary_items_list);
      Context applicationContext = this.w().getApplicationContext();
      DividerDecoration decoration = new DividerDecoration();
      decoration.divider = applicationContext.getResources().getDrawable(R.drawable.list_divider);
      list.g(decoration);
      // The value from w() must be an AddItemActivity or this cast throws.
      AddItemActivity activity = (AddItemActivity) this.w();
      ItemAdapter itemAdapter = new ItemAdapter();
      SessionState.getInstance();
      itemAdapter.activity = activity;
      this.adapter = itemAdapter;
      this.itemsList.h0(itemAdapter);
      this.w();
      LinearLayoutManager manager = new LinearLayoutManager(1);
      this.itemsList.j0(manager);
      RecyclerView recycler = this.itemsList;
      i0_2 animator = recycler.R;
      recycler.n0 = new d0.ListRecycleListener(1, this);
      animator.c = 500L;
      this.subtotalView = view.findViewById(R.id.order_summary_subtotal);
      this.totalView = view.findViewById(R.id.order_summary_total);
      this.refreshOrderView(0);
      this.subtotalView.setTypeface(SessionState.getInstance().condensedFont);
      this.totalView.setTypeface(SessionState.getInstance().regularFont);
      return view;
   }

   /**
    * Saves orders, then settings only if that succeeded, then the merchant only if both succeeded.
    */
   @Override
   public final void d0() {
      this.K_3 = true;
      SessionState state = this.cart;
      if (state.saveOrders() && state.saveSettings()) {
         state.saveMerchant();
      }

   }

   /**
    * Request code 25 marks the current order's sessionId flag and redraws with mode 3, which only
    * clears the summary labels besides the subtotal.
    */
   @Override
   public final void N(int requestCode, int resultCode, Intent data) {
      super.N(requestCode, resultCode, data);
      if (requestCode == 25) {
         SessionState.getInstance().currentOrder.sessionId = true;
         this.refreshOrderView(3);
      }

   }

   /**
    * Updates and saves the session amount without redrawing the list.
    */
   @Override
   public final void onTaxChanged(BigDecimal amount) {
      this.cart.setAmount(amount);
      this.cart.saveSettings();
   }

   /**
    * Request 0 with -1 deletes the selected row; request 2 with -1 resets the whole order and
    * finishes the window.
    */
   @Override
   public final void onResult(int requestCode, int resultCode) {
      this.dismissDialog();
      if (requestCode == 0) {
         if (resultCode == -1) {
            try {
               this.cart.removeLineItem(this.selectedPosition);
               this.refreshOrderView(0);
               // A set callback ends in the error path below.
               if (this.callback != null) {
                  throw null;
               }
            } catch (Exception e) {
               // Any exception from the removal or redraw shows this dialog under request code 1,
               // which this method ignores.
               this.showErrorDialog(1, "Could not delete item");
            } finally {
               this.selectedPosition = -1;
            }
         }
      } else if (requestCode == 2) {
         if (resultCode == -1) {
            SessionState.getInstance().resetOrder();
            this.refreshOrderView(1);
            if (this.callback != null) {
               throw null;
            }

            this.w().finish();
         }
      }

   }

   /**
    * Blanks both summary labels, skipping any not found in the layout.
    */
   public final void clearSummaryLabels() {
      TextView label = this.summaryLabel;
      if (label != null) {
         label.setText("");
      }

      label = this.summaryValue;
      if (label != null) {
         label.setText("");
      }

   }

   /**
    * Always rewrites the subtotal, then picks the list update by mode; modes other than 0, 1, 6
    * and 8 only clear the labels.
    */
   public final void refreshOrderView(int mode) {
      CurrencyFormatter.setHighlightedText(this.subtotalView, CurrencyFormatter.formatCurrency(SessionState.getInstance().currentOrder.amount));
      if (mode == 1) {
         this.clearSummaryLabels();
         // With exactly one item the whole adapter is updated through d(); otherwise the last
         // index goes to adapter.a.d, so three items give index 2.
         if (SessionState.getInstance().currentOrder.getItemCount() == 1) {
            this.adapter.d();
         } else {
            ItemAdapter itemAdapter = this.adapter;
            int position = SessionState.getInstance().currentOrder.getItemCount() - 1;
            itemAdapter.a.d(position);
         }
      } else if (mode == 0) {
         this.clearSummaryLabels();
         this.adapter.d();
      } else if (mode == 6) {
         this.clearSummaryLabels();
         this.adapter.e(this.cart.currentOrder.getItemCount());
      } else if (mode == 8) {
         this.adapter.e(this.cart.currentOrder.getItemCount());
      } else {
         this.clearSummaryLabels();
      }

   }
}
