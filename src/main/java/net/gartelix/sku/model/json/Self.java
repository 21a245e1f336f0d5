/*
 * A single href value with only a getter; nothing in this class assigns href.
 */
package net.gartelix.sku.model.json;

public class Self {
    private String href;

    public String getHref() {
        return href;
    }
}
