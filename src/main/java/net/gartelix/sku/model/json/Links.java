/*
 * Maps the link section of a JSON reply. The keys "categories", "saleitems" and "self" each
 * deserialize into a nested Self that holds one href string.
 */
package net.gartelix.sku.model.json;

import com.google.gson.annotations.SerializedName;

public class Links{

    @SerializedName("categories")
    private Self categories_link;

    @SerializedName("saleitems")
    private Self saleItems_link;

    @SerializedName("self")
    private Self self;

    public Self getCategories_link() {
        return categories_link;
    }

    public Self getSaleItems_link() {
        return saleItems_link;
    }

    public Self getSelf() {
        return self;
    }

    public static class Self{
        private String href;

        /**
         * The private no-argument constructor lets Gson build instances by reflection while other
         * classes cannot.
         */
        private Self() {}

        public String getHref() {
            return href;
        }
    }
}
