/*
 * A department deserialized from JSON, holding its catalogs under the key "Catalogs" and its kind
 * under "Kind". Because the enum constants carry no annotations, Gson matches the kind to a
 * DepartmentKindEnum constant by its name.
 */
package net.gartelix.sku.model.taxable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.gartelix.sku.model.TaxableEntityType;

public class DepartmentType extends TaxableEntityType{

    @SerializedName("Catalogs")
    private ArrayList<CatalogType> catalogs;

    @SerializedName("Kind")
    private DepartmentKindEnum kind;

    public ArrayList<CatalogType> getCatalogs() {
        return catalogs;
    }

    public DepartmentKindEnum getKind() {
        return kind;
    }
}
