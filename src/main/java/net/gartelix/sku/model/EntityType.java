/*
 * Holds the fields shared by the API model classes. Gson fills them from JSON, with the
 * underscore-prefixed _embedded and _links keys mapped by annotation, and subclasses add their own
 * fields and expose everything through getters.
 */
package net.gartelix.sku.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

import net.gartelix.sku.model.json.Self;

public class EntityType implements Serializable {
    protected String description; // The description of the object.
    /**
     * Kept as a raw JsonElement, so its content is not bound to any model type here.
     */
    @SerializedName("_embedded")
    JsonElement embeddedResources;
    protected String displayName; // The display name of the item.
    protected int id;   // Object's Unique Id
    /**
     * Each key of the _links object maps to one Self value.
     */
    @SerializedName("_links")
    protected HashMap<String, Self> links;
    protected String name;  // Object's Unique name
    protected String parent;
    protected String parentId;
    protected String uri;

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public JsonElement getEmbeddedResources() {
        return embeddedResources;
    }

    public int getId() {
        return id;
    }

    public HashMap<String, Self> getLinks() {
        return links;
    }

    public String getName() {
        return name;
    }

    public String getParent() {
        return parent;
    }

    public String getParentId() {
        return parentId;
    }

    public String getUri() {
        return uri;
    }
}
