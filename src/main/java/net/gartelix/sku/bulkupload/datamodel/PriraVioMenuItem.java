/*
 * Mutable pair of a name and a count that the constructor sets together and the setters can later
 * change one at a time.
 */
package net.gartelix.sku.bulkupload.datamodel;

public class PriraVioMenuItem {

    private String mItemName;
    private int mItemCount;

    public PriraVioMenuItem(String mItemName, int mItemCount) {
        this.mItemName = mItemName;
        this.mItemCount = mItemCount;
    }

    public int getItemCount() {
        return mItemCount;
    }

    public String getItemName() {
        return mItemName;
    }

    /**
     * Replaces only the count and leaves the name as it is.
     */
    public void setIteCount(int mItemCount) {
        this.mItemCount = mItemCount;
    }

    public void setItemName(String itemName) {
        this.mItemName = itemName;
    }
}
