package net.gartelix.sku.model;

import java.math.BigDecimal;

/**
 * This class represents a model version of the ImageType object received from the Swagger API
 */

@SuppressWarnings({"unusedusedField", "unusedMethod"})
public class CatalogImageType extends EntityType {
    // All fields are populated by Gson from the service JSON. The class has no setters, so values
    // only ever come from deserialization.
    private BigDecimal height; // The height of the image in pixels.
    private String imageData; // Contains a base-64 encoded string of image bytes.
    private boolean isThumbnail; // Specifies whether this image is the item or category thumbnail image.
    private BigDecimal width; // The width of the image in pixels.

    public BigDecimal getHeight() {
        return height;
    }

    public String getImageData() {
        return imageData;
    }

    public BigDecimal getWidth() {
        return width;
    }

    // The getter drops the "is" prefix of the field name, so a bean-style reader sees a property
    // named thumbnail.
    public boolean isThumbnail() {
        return isThumbnail;
    }
}
