/*
 * Describes one column of the expected CSV layout: its title, data type, target field name,
 * maximum length and whether it is required. Gson fills it from capitalised JSON keys, and the
 * class holds no logic of its own.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CSVFileFormatField {


    @SerializedName("Title")
    @Expose
    private String columnTitle;
    @SerializedName("Type")
    @Expose
    private String dataType;
    @SerializedName("Field")
    @Expose
    private String field;
    /**
     * The maximum length is received and kept as a string, so any numeric check must parse it
     * first.
     */
    @SerializedName("MaxLength")
    @Expose
    private String maxLength;
    /**
     * If the "Required" key is missing, this stays false.
     */
    @SerializedName("Required")
    @Expose
    private boolean isRequired;

    public String getColumnTitle() {
        return columnTitle;
    }

    public String getDataType() {
        return dataType;
    }

    public String getField() {
        return field;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setColumnTitle(String columnTitle) {
        this.columnTitle = columnTitle;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

}
