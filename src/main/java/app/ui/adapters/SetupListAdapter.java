/*
 * Lists departments, menu items or taxes in a RecyclerView depending on the final mode given at
 * construction: 0 for departments, 1 for menu items and any other value for taxes.
 * onCreateViewHolder picks the layout and holder class by mode, and onBindViewHolder casts the
 * holder back the same way, so the two switches must stay in step. items is a public list the
 * caller fills with the matching item type.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cart.SessionState;
import recycler.IndexProvider;
import app.recycler.ItemAdapterBase;
import cache.DataCache;

import java.util.ArrayList;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.sku.bulkupload.datamodel.DepartmentResponseItem;
import net.gartelix.sku.bulkupload.datamodel.PriraVioMenuItem;
import net.gartelix.sku.bulkupload.datamodel.TaxResponseItem;

public final class SetupListAdapter extends ItemAdapterBase {

	public final int mode;
	public ArrayList items;


	public SetupListAdapter(int mode) {
		this.mode = mode;
	}

	@Override
	public final int getItemCount() {
		int count = 0;

		// Every mode counts the same way: zero for a null or empty list, otherwise its size.
		switch (mode) {
			case 0:
				count = items != null && items.size() > 0 ? items.size() : 0;
				break;
			case 1:
				count = items != null && !items.isEmpty() ? items.size() : 0;
				break;
			default:
				count = items != null && items.size() > 0 ? items.size() : 0;
		}

		return count;
	}

	@Override
	public final IndexProvider onCreateViewHolder(RecyclerView parent, int viewType) {
		View itemView;

		// The viewType argument is ignored; every row of one adapter shares the layout chosen by
		// mode.
		switch (mode) {
			case 0:
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.department_item, parent, false);
				DepartmentViewHolder departmentViewHolder = new DepartmentViewHolder(itemView);
				departmentViewHolder.nameView = itemView.findViewById(R.id.label);
				departmentViewHolder.detailView = itemView.findViewById(R.id.tax_label);
				// The value label in a department row only gets its font here and is not bound
				// later.
				TextView valueLabel = itemView.findViewById(R.id.value_label);
				ImageView departmentImageView = itemView.findViewById(R.id.pencil_icon);
				departmentViewHolder.nameView.setTypeface(SessionState.getInstance().boldFont);
				departmentViewHolder.detailView.setTypeface(SessionState.getInstance().regularFont);
				valueLabel.setTypeface(SessionState.getInstance().regularFont);
				return departmentViewHolder;
			case 1:
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent, false);
				MenuItemViewHolder menuItemViewHolder = new MenuItemViewHolder(itemView);
				menuItemViewHolder.nameView = itemView.findViewById(R.id.label);
				menuItemViewHolder.countView = itemView.findViewById(R.id.value_label);
				ImageView imageIcon = itemView.findViewById(R.id.pencil_icon);
				menuItemViewHolder.nameView.setTypeface(SessionState.getInstance().regularFont);
				menuItemViewHolder.countView.setTypeface(SessionState.getInstance().regularFont);
				return menuItemViewHolder;
			default:
				// Taxes reuse the menu item layout, with value_label showing the rate instead of a
				// count.
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent, false);

				TaxViewHolder taxViewHolder = new TaxViewHolder(itemView);
				taxViewHolder.nameView = itemView.findViewById(R.id.label);
				taxViewHolder.rateView = itemView.findViewById(R.id.value_label);
				ImageView iconImageView = itemView.findViewById(R.id.pencil_icon);
				taxViewHolder.nameView.setTypeface(SessionState.getInstance().boldFont);
				taxViewHolder.rateView.setTypeface(SessionState.getInstance().regularFont);
				return taxViewHolder;
		}
	}

	@Override
	public final void onBindViewHolder(IndexProvider viewHolder, int position) {
		String textLabel;
		String detailLabel;
		switch (mode) {
			case 0:
				DepartmentViewHolder departmentViewHolder = (DepartmentViewHolder) viewHolder;
				// getItemCount already returns zero for a null or empty list, so binding is not
				// reached in that case.
				if (items != null && items.size() > 0) {
					DepartmentResponseItem department = (DepartmentResponseItem) items.get(position);
					departmentViewHolder.nameView.setText(department.getName());

					TaxResponseItem tax = null;
					ArrayList taxes = DataCache.getInstance().taxes;
					// The department's tax is the first cached tax with a matching id; with no
					// cache or no match, tax stays null.
					if (taxes != null && taxes.size() > 0) {
						for (Object t : taxes) {
							TaxResponseItem taxItem = (TaxResponseItem) t;
							if (department.getTaxId() == taxItem.getId()) {
								tax = taxItem;
								break;
							}
						}
					}

					String taxName = tax != null ? tax.getName() : "";
					double taxRate = tax != null ? tax.getTotalRate() : 0;

					// A tax named Sales with rate 8.25 gives Sales 8.25%; without a tax the label
					// is a space followed by 0.0%, since the rate is the double 0.
					detailLabel = taxName + " " + taxRate + "%";
					departmentViewHolder.detailView.setText(detailLabel);
				}
				break;
			case 1:
				MenuItemViewHolder menuItemViewHolder = (MenuItemViewHolder) viewHolder;
				if (items != null && !items.isEmpty()) {
					PriraVioMenuItem menuItem = (PriraVioMenuItem) items.get(position);
					textLabel = menuItem.getItemName();
					menuItemViewHolder.nameView.setText(textLabel);
					int count = menuItem.getItemCount();
					TextView countLabel = menuItemViewHolder.countView;
					// A count of -1 hides the count view; both branches set visibility because
					// recycled rows may arrive hidden or shown.
					if (count == -1) {
						countLabel.setVisibility(View.GONE);
					} else {
						countLabel.setVisibility(View.VISIBLE);
						countLabel.setText(new Integer(menuItem.getItemCount()).toString());
					}
				}
				break;
			default:
				TaxViewHolder taxViewHolder = (TaxViewHolder) viewHolder;
				if (items != null && items.size() > 0) {
					TaxResponseItem tax = (TaxResponseItem) items.get(position);
					taxViewHolder.nameView.setText(tax.getName());
					// A rate of 8.25 is shown as 8.25%.
					detailLabel = tax.getTotalRate() + "%";
					taxViewHolder.rateView.setText(detailLabel);
				}
				break;
		}
	}
}
