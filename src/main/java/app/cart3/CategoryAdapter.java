/*
 * Shows categories from one static list shared by every instance, with one card per entry showing
 * its name and image. The image comes from the category's base64 string: it is first looked up in
 * AppController's bitmap cache, keyed by that full string, and is otherwise decoded and cached. An
 * empty string or an undecodable image shows the no_image_icon placeholder instead. The click
 * listener is set once per holder at creation.
 */
package app.cart3;

import net.gartelix.mobilemerchantandroid.R;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ActionClickListener;
import app.callbacks.AppController;
import recycler.IndexProvider;
import app.recycler.ItemAdapterBase;

import java.util.ArrayList;

import net.gartelix.sku.model.app.Category;

public final class CategoryAdapter extends ItemAdapterBase {
    /**
     * The list must be assigned before the adapter is measured, because getItemCount reads its
     * size directly.
     */
    public static ArrayList categories;

    @Override
    public final int getItemCount() {
        return categories.size();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public final void onBindViewHolder(IndexProvider holder, int position) {
        CategoryHolder categoryHolder = (CategoryHolder) holder;
        categoryHolder.nameView.setText(((Category) categories.get(position)).getName());
        String base64 = ((Category) categories.get(position)).getImageBase64String();
        ImageView imageView = categoryHolder.imageView;
        // A null or empty string goes straight to the placeholder.
        if (base64 != null && !base64.isEmpty()) {
            AppController appController = AppController.getInstance();
            Bitmap cachedBitmap = appController.getCachedBitmap(base64);
            Bitmap bitmap = cachedBitmap;
            if (cachedBitmap == null) {
                // strip an optional data-URI prefix before decoding
                byte[] decodedString = Base64.decode(base64.substring(base64.indexOf(",") + 1).getBytes(), 0);
                // decodeByteArray returns null for bytes it cannot read, and the placeholder
                // branch below handles that case.
                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                AppController.getInstance().cacheBitmap(bitmap, base64);
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                // Clearing the background removes a placeholder that may be left over from an
                // earlier bind of this recycled holder.
                imageView.setBackgroundResource(0);
                return;
            }
            imageView.setImageBitmap(null);
            imageView.setBackgroundResource(R.drawable.no_image_icon);
            return;
        }
        imageView.setImageBitmap(null);
        imageView.setBackgroundResource(R.drawable.no_image_icon);
    }

    @Override
    public final IndexProvider onCreateViewHolder(RecyclerView recyclerView, int i) {
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.categories_layout, recyclerView, false);
        CategoryHolder categoryHolder = new CategoryHolder(inflate);
        ((CardView) inflate.findViewById(R.id.ll_container)).setOnClickListener(new ActionClickListener(29, categoryHolder));
        categoryHolder.nameView = inflate.findViewById(R.id.tv_itemName);
        TextView priceView = inflate.findViewById(R.id.category_price_view);
        categoryHolder.imageView = inflate.findViewById(R.id.imageView);
        return categoryHolder;
    }
}
