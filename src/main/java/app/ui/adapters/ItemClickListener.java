/*
 * Receives the position of a tapped row, or -1 when no holder was found for the touched view.
 */
package app.ui.adapters;

public interface ItemClickListener {

	void onItemClick(int position);

}
