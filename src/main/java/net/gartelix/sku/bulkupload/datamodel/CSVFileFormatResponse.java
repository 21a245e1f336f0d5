/*
 * Wraps the CSV format description: Gson turns the JSON "Headers" array into a list of column
 * definitions, kept in the order they were received.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CSVFileFormatResponse {


    /**
     * This is null when the key is absent from the response.
     */
    @SerializedName("Headers")
    @Expose
    private List<CSVFileFormatField> csvFileFormatFields;

    public List<CSVFileFormatField> getCsvFileFormatFields() {
        return csvFileFormatFields;
    }

    public void setCsvFileFormatFields(List<CSVFileFormatField> csvFileFormatFields) {
        this.csvFileFormatFields = csvFileFormatFields;
    }
}
