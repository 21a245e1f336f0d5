/*
 * Binds the categories in items to RecyclerView rows. It looks up each category's department and
 * tax in DataCache to build a detail line, and decodes the category's Base64 image data through
 * AppController's bitmap cache. The RecyclerView calls getItemCount, then onCreateViewHolder for
 * new rows and onBindViewHolder for each position. items, emptyState and context are public fields
 * the caller sets beforehand.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.AppController;
import app.cart.SessionState;
import recycler.IndexProvider;
import app.recycler.ItemAdapterBase;
import cache.DataCache;

import java.util.ArrayList;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.sku.bulkupload.datamodel.CategoryResponseItem;
import net.gartelix.sku.bulkupload.datamodel.DepartmentResponseItem;
import net.gartelix.sku.bulkupload.datamodel.TaxResponseItem;

public final class CategoryAdapter extends ItemAdapterBase {

	/**
	 * Only used to decode the fallback photo when image data does not decode, so it must be set
	 * before such a row is bound.
	 */
	public Context context;
	public ArrayList items;
	/**
	 * When true every row gets view type 0 and so the empty-category layout; it does not change
	 * the row count.
	 */
	public boolean emptyState;

	@Override
	public final int getItemCount() {
		// Null and empty lists both give zero rows, so onBindViewHolder is never asked for a
		// position in them.
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public final int getItemViewType(int position) {
		return emptyState ? 0 : 1;
	}

	@Override
	public final IndexProvider onCreateViewHolder(RecyclerView parent, int viewType) {

		View itemView;

		if (viewType == 0) {
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_empty, parent, false);
		} else {
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
		}

		CategoryViewHolder holder = new CategoryViewHolder(itemView);
		// Views are looked up once per holder here, so binding only sets text and images.
		holder.nameView = itemView.findViewById(R.id.category_label);
		holder.detailView = itemView.findViewById(R.id.category_tax_label);
		holder.imageView = itemView.findViewById(R.id.image_icon);
		ImageView pencilView = itemView.findViewById(R.id.pencil_icon);

		holder.nameView.setTypeface(SessionState.getInstance().boldFont);
		holder.detailView.setTypeface(SessionState.getInstance().regularFont);
		return holder;
	}

	@Override
	public final void onBindViewHolder(IndexProvider viewHolder, int position) {

		CategoryViewHolder holder = (CategoryViewHolder) viewHolder;

		if (items != null && items.size() > 0) {

			CategoryResponseItem category = (CategoryResponseItem) items.get(position);
			holder.nameView.setText(category.getName());

			DepartmentResponseItem department = null;
			ArrayList departments = DataCache.getInstance().departments;
			// Linear search: the first department whose id matches wins, and a missing or empty
			// cache leaves department null.
			if (departments != null && departments.size() > 0) {
				for (Object d : departments) {
					DepartmentResponseItem departmentItem = (DepartmentResponseItem) d;
					if (category.getDepartmentId() == departmentItem.getId()) {
						department = departmentItem;
						break;
					}
				}
			}

			TaxResponseItem tax = null;

			ArrayList taxes = DataCache.getInstance().taxes;
			if (taxes != null && taxes.size() > 0) {
				for (Object t : taxes) {
					TaxResponseItem taxItem = (TaxResponseItem) t;
					if (category.getTaxId() == taxItem.getId()) {
						tax = taxItem;
						break;
					}
				}
			}
			String departmentName = department != null ? department.getName() : "";
			double rate = tax != null ? tax.getTotalRate() : 0;

			// A department named Produce with an 8.25 rate gives Produce 8.25%; with neither match
			// the rate is the double 0, so the label is a space followed by 0.0%.
			String labelText = departmentName + " " + rate + "%";
			holder.detailView.setText(labelText);

			String imageUrl = category.getImageData();

			// Without image data the image view gets the layout's no-image icon back, so a recycled
			// row does not keep an earlier image.
			if (imageUrl != null && !imageUrl.isEmpty()) {

				// The cache is keyed by the full image string, so identical data reuses the bitmap
				// decoded earlier.
				Bitmap bitmap = AppController.getInstance().getCachedBitmap(imageUrl);

				if (bitmap == null) {
					// The image data is a data URI; the Base64 payload follows the first comma.
					String imageString = imageUrl.substring(imageUrl.indexOf(",") + 1);
					// Without a comma indexOf returns -1, so the whole string is decoded;
					// malformed Base64 makes decode throw IllegalArgumentException.
					byte[] imageBytes = Base64.decode(imageString, Base64.DEFAULT);
					bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
					// decodeByteArray returns null for bytes it cannot read, and that null result
					// is still passed to cacheBitmap.
					AppController.getInstance().cacheBitmap(bitmap, imageUrl);
				}

				if (bitmap != null) {
					holder.imageView.setImageBitmap(bitmap);
				} else {
					Bitmap stockPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_photo_24dp);
					holder.imageView.setImageBitmap(stockPhoto);
				}
			} else {
				holder.imageView.setImageResource(R.drawable.no_image_icon);
			}
		}
	}
}
