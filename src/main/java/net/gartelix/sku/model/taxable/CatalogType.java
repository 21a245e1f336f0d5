/*
 * A catalog as a taxable entity, extended with image data and an image path that are both
 * read-only strings.
 */
package net.gartelix.sku.model.taxable;

import net.gartelix.sku.model.TaxableEntityType;

public class CatalogType extends TaxableEntityType {

    private String imageData;
    private String imagePath;

    // getters
    public String getImageData() {return imageData;}

    public String getImagePath() {return imagePath;}

}
