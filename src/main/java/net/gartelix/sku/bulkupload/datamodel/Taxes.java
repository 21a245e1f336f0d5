/*
 * Gson model of a tax read from lowercase JSON keys, plus an _links object mapped to Links. Every
 * number and flag is a boxed type, so a key missing from the JSON leaves that field null instead
 * of 0 or false. Unlike TaxResponseItem, this class is not Parcelable and has no logic beyond
 * getters and setters.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Taxes {

/**
 * Setting this to null matches the default for an object field; Gson replaces it only when the key
 * is present.
 */
@SerializedName("availableBaseTaxIds")
@Expose
private List<Integer> availableBaseTaxIds = null;
/**
 * Kept as an Integer, so callers must check for null before unboxing it into an int.
 */
@SerializedName("baseTaxId")
@Expose
private Integer baseTaxId;
@SerializedName("description")
@Expose
private String description;
@SerializedName("displayName")
@Expose
private String displayName;
@SerializedName("id")
@Expose
private Integer id;
@SerializedName("isCompound")
@Expose
private Boolean isCompound;
/**
 * The underscore key maps here through SerializedName; the field name itself has no effect on
 * parsing.
 */
@SerializedName("_links")
@Expose
private Links links;
@SerializedName("name")
@Expose
private String name;
@SerializedName("rate")
@Expose
private Double rate;
@SerializedName("rateCount")
@Expose
private Integer rateCount;
@SerializedName("totalRate")
@Expose
private Double totalRate;

public List<Integer> getAvailableBaseTaxIds() {
return availableBaseTaxIds;
}

public void setAvailableBaseTaxIds(List<Integer> availableBaseTaxIds) {
this.availableBaseTaxIds = availableBaseTaxIds;
}

public Integer getBaseTaxId() {
return baseTaxId;
}
public void setBaseTaxId(Integer baseTaxId) {
this.baseTaxId = baseTaxId;
}

public String getDescription() {
return description;
}

public void setDescription(String description) {
this.description = description;
}

public String getDisplayName() {
return displayName;
}

public void setDisplayName(String displayName) {
this.displayName = displayName;
}

public Integer getId() {
return id;
}

public void setId(Integer id) {
this.id = id;
}

/**
 * Returns a Boolean that may be null, so a check such as if (taxes.getIsCompound()) throws
 * NullPointerException when the isCompound key was absent.
 */
public Boolean getIsCompound() {
        return isCompound;
    }

public void setIsCompound(Boolean isCompound) {
        this.isCompound = isCompound;
    }

public Links getLinks() {
return links;
}

public void setLinks(Links links) {
this.links = links;
}

public String getName() {
return name;
}

public void setName(String name) {
this.name = name;
}

/**
 * This can be null, unlike the primitive rate in TaxResponseItem, so arithmetic on it needs a null
 * check first.
 */
public Double getRate() {
return rate;
}

public void setRate(Double rate) {
this.rate = rate;
}

public Integer getRateCount() {
return rateCount;
}

public void setRateCount(Integer rateCount) {
this.rateCount = rateCount;
}

public Double getTotalRate() {
return totalRate;
}

public void setTotalRate(Double totalRate) {
this.totalRate = totalRate;
}
}
