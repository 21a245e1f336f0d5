/*
 * Serves two kinds of list. In modes 0, 1 and 2 it is a dropdown adapter that shows categories,
 * departments or taxes from its backing ArrayList, in both closed and dropdown views. In mode 3 it
 * is a transaction list whose rows and count come straight from a TransactionListFragment kept in
 * source. getCount, getView and getDropDownView each switch on the final mode field, sending the
 * simple modes through getRowView and mode 3 through the transaction-row code in getView. Rows are
 * recycled by storing a holder in each view's tag, so a convertView must come from the same mode.
 */
package app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.input.CurrencyFormatter;
import app.input.StatusTextHelper;
import app.cart.SessionState;
import offline.OfflineOrder;
import transaction.ItemView;
import transaction.TransactionStatus;
import ui.TransactionRowHolder;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.fragments.TransactionListFragment;
import net.gartelix.sku.bulkupload.datamodel.CategoryResponseItem;
import net.gartelix.sku.bulkupload.datamodel.DepartmentResponseItem;
import net.gartelix.sku.bulkupload.datamodel.TaxResponseItem;

public final class ListItemAdapter extends ArrayAdapter {

    /**
     * 0 shows categories, 1 departments, 2 taxes and 3 transactions; getRowView treats every mode
     * other than 0 and 1 as taxes.
     */
    public final int mode;
    /**
     * Holds the TransactionListFragment in mode 3, and getCount and getView cast it back, so mode
     * 3 needs the second constructor. getRowView overwrites it with the LayoutInflater each time
     * it inflates a row, which only happens in modes 0 to 2.
     */
    public Object source;

    public ListItemAdapter(Activity activity, int resourceId, int textViewResourceId, ArrayList items, int mode) {
        // The list is handed to ArrayAdapter, so getItem and the inherited count read it in modes
        // 0 to 2.
        super(activity, resourceId, textViewResourceId, items);
        this.mode = mode;
    }

    public ListItemAdapter(TransactionListFragment transactionsListFragment,
                           FragmentActivity activity) {
        // No list is passed here, because mode 3 rows and counts come from the fragment instead.
        super(activity, R.layout.transaction_row_item);
        this.mode = 3;
        source = transactionsListFragment;
    }

    public final View getRowView(View convertView, int position) {
        View view;
        TaxResponseItem item;

        TaxRowHolder holder;

        switch (this.mode) {
            case 0:
                CategoryResponseItem categoryItem = (CategoryResponseItem) getItem(position);

                CategoryRowHolder categoryRowHolder;
                // A new row is inflated and its holder stored as the tag. A recycled row reuses
                // the tagged holder, so convertView must have been built by this same branch or
                // the cast fails.
                if (convertView == null) {
                    categoryRowHolder = new CategoryRowHolder();
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    source = inflater;
                    view = inflater.inflate(R.layout.dropdown_item_row, null, false);
                    categoryRowHolder.nameView = view.findViewById(R.id.tv_menu_name);
                    categoryRowHolder.nameView.setTypeface(SessionState.getInstance().regularFont);
                    view.setTag(categoryRowHolder);
                } else {
                    categoryRowHolder = (CategoryRowHolder) convertView.getTag();
                    view = convertView;
                }

                // The name is set on every call, new row or recycled, so a reused row never keeps
                // an earlier item's text.
                categoryRowHolder.nameView.setText(categoryItem.getName());
                break;

            case 1:
                DepartmentResponseItem departmentItem = (DepartmentResponseItem) getItem(position);

                DepartmentRowHolder departmentRowHolder;
                if (convertView == null) {
                    departmentRowHolder = new DepartmentRowHolder();
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    source = inflater;
                    view = inflater.inflate(R.layout.dropdown_item_row, null, false);
                    departmentRowHolder.nameView = view.findViewById(R.id.tv_menu_name);
                    departmentRowHolder.nameView.setTypeface(SessionState.getInstance().regularFont);
                    view.setTag(departmentRowHolder);
                } else {
                    departmentRowHolder = (DepartmentRowHolder) convertView.getTag();
                    view = convertView;
                }

                departmentRowHolder.nameView.setText(departmentItem.getName());
                break;

            default:
                // Reached for mode 2 and for any other mode that is not 0 or 1.
                item = (TaxResponseItem) getItem(position);

                if (convertView == null) {
                    holder = new TaxRowHolder();
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    source = inflater;
                    view = inflater.inflate(R.layout.dropdown_tax_item_row, null, false);
                    holder.nameView = view.findViewById(R.id.name_label);
                    holder.rateView = view.findViewById(R.id.rate_label);
                    holder.nameView.setTypeface(SessionState.getInstance().regularFont);
                    holder.rateView.setTypeface(SessionState.getInstance().regularFont);
                    view.setTag(holder);
                } else {
                    holder = (TaxRowHolder) convertView.getTag();
                    view = convertView;
                }

                holder.nameView.setText(item.getName());

                // A total rate of 8.25 shows as (8.25%).
                holder.rateView.setText("(" + item.getTotalRate() + "%)");
                break;
        }
        return view;
    }


    @Override
    public final int getViewTypeCount() {
        // The transaction list has a single row layout; the other modes keep ArrayAdapter's
        // default.
        switch (this.mode) {
            case 3:
                return 1;
            default:
                return super.getViewTypeCount();
        }
    }

    @Override
    public final int getCount() {
        switch (mode) {
            case 3:
                TransactionListFragment fragment = (TransactionListFragment) source;
                int count;

                // listType 5 selects the offline, unsettled orders and any other value the regular
                // transactions; getView picks its list the same way, so positions line up.
                if (fragment.listType == 5) {
                    count = fragment.unsettledTransactions.size();
                } else {
                    count = fragment.transactions.size();
                }

                return count;
            default:
                return super.getCount();
        }
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Modes 0 to 2 show the same row in the dropdown as in the closed view.
        switch (this.mode) {
            case 0:
                return getRowView(convertView, position);
            case 1:
                return getRowView(convertView, position);
            case 2:
                return getRowView(convertView, position);
            default:
                return super.getDropDownView(position, convertView, parent);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        String transactionDate;

        TransactionRowHolder holder;

        switch (this.mode) {
            case 0:
                return getRowView(convertView, position);
            case 1:
                return getRowView(convertView, position);
            case 2:
                return getRowView(convertView, position);
            default:
                break;
        }

        // Only modes other than 0, 1 and 2 reach this point. getContext() is cast to Activity,
        // which holds because both constructors receive an activity.
        if (view == null) {
            view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.transaction_row_item, null);
        }

        holder = ((TransactionRowHolder) view.getTag());
        // A holder is built once per inflated row, with its fonts set here, and kept in the tag so
        // recycled rows skip the lookups.
        if (holder == null) {
            holder = new TransactionRowHolder();
            holder.dateView = (TextView) null;
            holder.timeView = (TextView) null;
            holder.statusView = (TextView) null;
            holder.referenceView = (TextView) null;
            holder.amountView = (TextView) null;
            holder.descriptionView = (TextView) null;
            holder.methodView = (TextView) null;


            holder.dateView = ((TextView) view.findViewById(R.id.t_row_date));
            holder.timeView = ((TextView) view.findViewById(R.id.t_row_time));
            holder.amountView = ((TextView) view.findViewById(R.id.t_row_amount));

            holder.dateView.setTypeface(SessionState.getInstance().condensedFont);
            holder.timeView.setTypeface(SessionState.getInstance().condensedFont);
            holder.amountView.setTypeface(SessionState.getInstance().condensedBoldFont);

            holder.statusView = ((TextView) view.findViewById(R.id.t_row_status));
            holder.referenceView = ((TextView) view.findViewById(R.id.t_row_reference));
            holder.descriptionView = ((TextView) view.findViewById(R.id.t_row_description));
            holder.methodView = ((TextView) view.findViewById(R.id.t_row_method));

            holder.statusView.setTypeface(SessionState.getInstance().boldFont);
            holder.methodView.setTypeface(SessionState.getInstance().regularFont);

            holder.referenceView.setTypeface(SessionState.getInstance().boldFont);
            holder.descriptionView.setTypeface(SessionState.getInstance().regularFont);

            view.setTag(holder);
        }

        TransactionListFragment activitySource = (TransactionListFragment) source;
        Date date;
        // Offline orders store createdAt as text in the form yyyy-MM-dd HH:mm:ss, parsed with the
        // US locale; if parsing fails the stack trace is printed and date stays null.
        if (activitySource.listType == 5) {
            OfflineOrder order = (OfflineOrder) activitySource.unsettledTransactions.get(position);
            transactionDate = order.createdAt;
            SimpleDateFormat format =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            date = null;
            try {
                date = format.parse(transactionDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yy", Locale.US);
            // The time pattern joins the AM/PM marker with a colon, so 2:05:09 in the afternoon
            // shows as 02:05:09:PM.
            SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm:ss:aa", Locale.US);

            holder.dateView.setText(formatDate.format(date));
            holder.timeView.setText(formatTime.format(date));


            // Offline orders always show the status text for cash and an empty reference.
            holder.statusView.setText(StatusTextHelper.getHumanReadableStringValue("cash"));
            holder.referenceView.setText(R.string.empty);

            holder.amountView.setText(CurrencyFormatter.formatCurrency(order.totalAmount));
        } else {
            ItemView itemView = (ItemView) activitySource.transactions.get(position);

            Date itemDate = itemView.date;
            // These formatters use the default locale, unlike the US-locale ones used for offline
            // orders.
            SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yy");
            SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm:ss:aa");

            holder.dateView.setText(formatDate.format(itemDate));
            holder.timeView.setText(formatTime.format(itemDate));


            holder.statusView.setText(StatusTextHelper.getHumanReadableStringValue(itemView.status.value()));

            // Both colours are set because rows are recycled: a row that once showed a voided
            // transaction in red would otherwise stay red.
            if (itemView.status.value().equals(StatusTextHelper.VOIDED.value())) {
                holder.statusView.setTextColor(Color.rgb(255, 0, 0));
            } else {
                holder.statusView.setTextColor(Color.rgb(0, 0, 0));
            }

            holder.referenceView.setText(itemView.description);

            // Refunds show a negated amount: an amount of 1250 is passed on as the string -1250.
            if ((itemView.status == TransactionStatus.REFUND_PENDING_SETTLEMENT) || (itemView.status == TransactionStatus.REFUND_SETTLED_SUCCESSFULLY)) {
                holder.amountView.setText(CurrencyFormatter.formatCents(itemView.amount.multiply(new BigDecimal(-1)).toString()));
            } else {

                holder.amountView.setText(CurrencyFormatter.formatCents(itemView.amount.toString()));
            }
        }

        return view;
    }

}
