/*
 * Callback that receives a position and the CartEntry at that position. CartAdapter keeps one in
 * its listener field.
 */
package app.cart3;

import app.model.CartEntry;

public interface CartChangeListener {

    void onItemChanged(int position, CartEntry entry);
}
