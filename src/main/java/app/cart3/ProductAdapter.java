/*
 * Shows SaleItems in a grid. Each cell has a name, a "$" price, an image, and either an add button
 * or a quantity button. items is the shown list and allItems the full one. Both start as the same
 * list until CartItemFilter assigns a new items list. The add-or-quantity choice comes from the
 * shared cart in CartTotals2.EMPTY and is recomputed by updateCartState on every bind and after
 * each CartItemClickListener change.
 */
package app.cart3;

import net.gartelix.mobilemerchantandroid.R;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.CartRowClickListener;

import recycler.IndexProvider;
import app.recycler.ItemAdapterBase;

import java.util.ArrayList;

import net.gartelix.sku.model.app.SaleItem;

import app.cart2.CartTotals2;
import app.callbacks.AppController;
import app.model.CartEntry;

public final class ProductAdapter extends ItemAdapterBase implements android.widget.Filterable {
    public ArrayList items = new ArrayList();
    
    public ArrayList allItems;
    
    /**
     * When non-null, this enables the container-click path in CartItemClickListener.
     */
    public CartUpdateListener listener;
    
    /**
     * getFilter returns whatever is assigned to this field.
     */
    public CartItemFilter filter;

    public ProductAdapter() {
        items = new ArrayList();
        // Both names point at one list, so products added before any filtering also land in
        // allItems.
        allItems = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onAttachedToRecyclerView(androidx.recyclerview.widget.RecyclerView recyclerView) {}

    @Override
    public final void onBindViewHolder(IndexProvider holder, int i) {
        ProductHolder holder2 = (ProductHolder) holder;
        // Each bind creates new listeners that capture i, so a cell that moves must be rebound to
        // act on its new position. Action 0 is the add button.
        holder2.addButton.setOnClickListener(new CartItemClickListener(this, i, holder2, 0));
        holder2.quantityButton.setOnClickListener(new CartRowClickListener(this, i, 3));
        holder2.nameView.setText(((SaleItem) items.get(i)).getName());
        // A null amount shows as "$0.0". Otherwise doubleValue is printed, so 2.50 shows as
        // "$2.5".
        holder2.priceView.setText("$" + (((SaleItem) items.get(i)).getAmount() != null ? ((SaleItem) items.get(i)).getAmount().doubleValue() : 0.0d));
        int imageId = ((SaleItem) items.get(i)).getImageId();
        ImageView imageView = holder2.imageView;
        // A positive resource id takes priority over the base64 image.
        if (imageId > 0) {
            imageView.setImageResource(((SaleItem) items.get(i)).getImageId());
        } else {
            String string = ((SaleItem) items.get(i)).getImageBase64String();
            if (string != null && !string.isEmpty()) {
                AppController appController = AppController.getInstance();
                Bitmap cachedBitmap = appController.getCachedBitmap(string);
                Bitmap bitmap = cachedBitmap;
                if (cachedBitmap == null) {
                    // strip an optional data-URI prefix before decoding
                    byte[] decode = Base64.decode(string.substring(string.indexOf(",") + 1).getBytes(), 0);
                    bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    AppController.getInstance().cacheBitmap(bitmap, string);
                }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    // Clears any placeholder left over from an earlier bind of this recycled
                    // holder.
                    imageView.setBackgroundResource(0);
                } else {
                    imageView.setImageBitmap(null);
                    imageView.setBackgroundResource(R.drawable.no_image_icon);
                }
            } else {
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.no_image_icon);
            }
        }
        holder2.container.setOnClickListener(new CartItemClickListener(this, i, holder2, 1));
        // Passing null makes updateCartState look up this product's cart entry itself.
        updateCartState(holder2, i, null);
    }

    @Override
    public final android.widget.Filter getFilter() {
        return filter;
    }

    @Override
    public final IndexProvider onCreateViewHolder(androidx.recyclerview.widget.RecyclerView recyclerView, int i) {
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.products_grid_layout, recyclerView, false);
        ProductHolder holder = new ProductHolder(view);
        holder.container = view.findViewById(R.id.rl_itemContainer);
        holder.nameView = view.findViewById(R.id.tv_itemName);
        holder.priceView = view.findViewById(R.id.tv_itemPrice);
        TextView textView = view.findViewById(R.id.product_unused_text);
        holder.imageView = view.findViewById(R.id.imageView);
        holder.addButton = view.findViewById(R.id.ib_addItem);
        holder.quantityButton = view.findViewById(R.id.b_quantity);
        return holder;
    }

    /**
     * position is used only when cartEntry is null, to find the product in items and look up its
     * entry.
     */
    public final void updateCartState(ProductHolder holder, int position, CartEntry cartEntry) {
        if (cartEntry == null) {
            cartEntry = CartTotals2.EMPTY.findItem((SaleItem) items.get(position));
        }
        CartTotals2 cart = CartTotals2.EMPTY;
        // The quantity button is shown only when the cart has entries, this product has one, and
        // its quantity is positive. For example, a quantity of 3 hides the add button and shows
        // "3". Any other case shows the add button again.
        if (!cart.items.isEmpty() && cartEntry != null && cartEntry.quantity > 0) {
            holder.addButton.setVisibility(View.GONE);
            Button b = holder.quantityButton;
            b.setVisibility(View.VISIBLE);
            b.setText(cartEntry.quantity + "");
            return;
        }
        holder.addButton.setVisibility(View.VISIBLE);
        holder.quantityButton.setVisibility(View.GONE);
    }
}
