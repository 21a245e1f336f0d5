/*
 * Writes a CSV on a background thread to the public Downloads folder, listing failed or discarded
 * items from a bulk import response plus any items in itemGroups. It then reports a result code
 * and the file name to an ExportCallback. The caller fills the public fields before running it:
 * response holds the per-item results, and categoryNames and taxNames map numeric ids to display
 * names. doInBackground writes the header, then one buildItemLine row per item, and registers the
 * file; onPostExecute passes the outcome back on the UI thread.
 */
package app.input;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import net.gartelix.sku.bulkupload.datamodel.CSVDataItem;
import net.gartelix.sku.bulkupload.datamodel.Errors;
import net.gartelix.sku.bulkupload.datamodel.ImportBulkItemResponse;
import net.gartelix.sku.bulkupload.datamodel.ImportDataSaleItem;
import net.gartelix.sku.bulkupload.datamodel.SalePrice;
import net.gartelix.sku.bulkupload.datamodel.Tax;
import net.gartelix.sku.bulkupload.datamodel.Thumbnail;

public final class ImportErrorExportTask extends AsyncTask<Void, Void, Integer>
{
    public Context context;
    public String fileName;
    public String header;
    public ExportCallback listener;
    /**
     * The values are lists of CSVDataItem; each one is written with no error list, so its row ends
     * with "Failed to process the item ".
     */
    public HashMap itemGroups;
    /**
     * Keyed by Integer ids; buildItemLine looks up a category id that it parses from text.
     */
    public HashMap categoryNames;
    public ImportBulkItemResponse response;
    public HashMap taxNames;

    /**
     * Builds one CSV row in a fixed column order: system id, item id, name, UPC, category, tax,
     * availability, retail price, image file name, action, then the error messages. Each value is
     * followed by a comma and written as is, and a null item gives an empty string.
     */
    public final String buildItemLine(CSVDataItem csvdataitem, ArrayList arraylist)
    {
        StringBuilder stringbuilder = new StringBuilder();
        if (csvdataitem != null)
        {
            stringbuilder.append(csvdataitem.getSystemId() + ",");
            stringbuilder.append((new StringBuilder()).append(csvdataitem.getItemId() != null ? csvdataitem.getItemId() : "").append(",").toString());
            stringbuilder.append((new StringBuilder()).append(csvdataitem.getItemName() != null ? csvdataitem.getItemName() : "").append(",").toString());
            stringbuilder.append((new StringBuilder()).append(csvdataitem.getUpc() != null ? csvdataitem.getUpc() : "").append(",").toString());
            // A category name on the item wins; otherwise the numeric category id is looked up in
            // categoryNames, and a missing name writes " ,". A non-numeric id makes
            // Integer.parseInt throw, which ends the whole export with 1104.
            String s = csvdataitem.getCategory();
            if (s != null)
            {
                s = (new StringBuilder()).append(s).append(",").toString();
                stringbuilder.append(s);
            } else
            {
                s = csvdataitem.getCategoryId();
                HashMap categories = categoryNames;
                if (s != null && categories != null && categories.containsKey(Integer.parseInt(s)))
                {
                    s = (new StringBuilder()).append((String)categories.get(Integer.valueOf(Integer.parseInt(s)))).append(",").toString();
                    stringbuilder.append(s);
                } else
                {
                    stringbuilder.append(" ,");
                }
            }
            // The tax column uses the same order: the item's tax type text, else the name mapped
            // to its tax id, else " ,".
            s = csvdataitem.getTaxType();
            if (s != null)
            {
                s = (new StringBuilder()).append(s).append(",").toString();
                stringbuilder.append(s);
            } else
            {
                Tax tax = csvdataitem.getTax();
                HashMap taxes = taxNames;
                if (tax != null && taxes != null && taxes.containsKey(tax.getId()))
                {
                    s = (new StringBuilder()).append((String)taxes.get(Integer.valueOf(tax.getId()))).append(",").toString();
                    stringbuilder.append(s);
                } else
                {
                    stringbuilder.append(" ,");
                }
            }
            stringbuilder.append((new StringBuilder()).append(csvdataitem.isAvailable()).append(",").toString());
            SalePrice saleprice = csvdataitem.getRetailsPrice();
            // A missing price writes 0.0, the double default.
            stringbuilder.append((new StringBuilder()).append(saleprice != null ? saleprice.getAmount() : 0.0D).append(",").toString());
            Thumbnail thumbnail = csvdataitem.getImage();
            stringbuilder.append((new StringBuilder()).append(thumbnail != null ? thumbnail.getFileName() : "").append(",").toString());
            stringbuilder.append((new StringBuilder()).append(csvdataitem.getAction() != null ? csvdataitem.getAction() : "").append(",").toString());
            // Errors tied to a field are always written, with "SKU" in the message renamed to
            // "Item Id" when the field is SKU; errors with no field appear only for code ERR005.
            // The messages are joined by single spaces in the last column.
            if (arraylist != null && arraylist.size() > 0)
            {
                for (Object obj : arraylist)
                {
                    Errors errors = (Errors)obj;
                    String message = errors.getMessage();
                    if (errors.getField() != null)
                    {
                        if (errors.getField().equals("SKU"))
                        {
                            message = message.replace("SKU", "Item Id");
                        }
                        if (message == null)
                        {
                            message = "";
                        }
                        stringbuilder.append((new StringBuilder()).append(message).append(" ").toString());
                    } else
                    if (errors.getErrorCode().equals("ERR005"))
                    {
                        if (message == null)
                        {
                            message = "";
                        }
                        stringbuilder.append((new StringBuilder()).append(message).append(" ").toString());
                    }
                }
            } else
            {
                // Items with no error list, such as those from itemGroups, get this fixed message.
                stringbuilder.append("Failed to process the item ");
            }
        }
        return stringbuilder.toString();
    }

    // Result codes: 1101 written, 1102 not enough free space, 1103 nothing to write, 1104 write failed.
    @Override
    public final Integer doInBackground(Void... params)
    {
        int i;
        // The space check runs before fileName is set, so a 1102 result reaches the callback with
        // whatever fileName held before, which is null by default.
        if (!x1.ApiConfig.hasFreeSpace(0x1900000L))
        {
            return Integer.valueOf(1102);
        }
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("MMM_dd_yyyy_HHmm", Locale.getDefault());
        // The name has minute resolution, so two exports in the same minute share a name;
        // createNewFile then leaves the existing file and FileWriter overwrites it.
        fileName = (new StringBuilder("error_import_")).append(simpledateformat.format(new Date())).append(".csv").toString();
        File file = new File(downloads, fileName);
        BufferedWriter bufferedwriter = null;
        try
        {
            file.createNewFile();
            bufferedwriter = new BufferedWriter(new FileWriter(file));
            // The header is written before the response is checked, so a null response still
            // leaves a file holding only the header and returns 1103.
            if (header != null)
            {
                bufferedwriter.write(header);
                bufferedwriter.write("\r\n");
            }
            ImportBulkItemResponse importResponse = response;
            if (importResponse == null)
            {
                i = 1103;
            } else
            {
                ArrayList<ImportDataSaleItem> saleItems = importResponse.getSaleItemsList();
                // l sums the character lengths of the data rows only; the header and the CRLF line
                // breaks are not counted.
                long l = 0L;
                if (saleItems != null && saleItems.size() > 0)
                {
                    for (ImportDataSaleItem item : saleItems)
                    {
                        // Only rows with status "Failed" or "Discarded" are written; a null status
                        // throws and the export ends with 1104.
                        if (item.getStatus().equals("Failed") || item.getStatus().equals("Discarded"))
                        {
                            String s = buildItemLine(item.getSaleItem(), item.getErrorsList());
                            l += s.length();
                            bufferedwriter.write(s);
                            bufferedwriter.write("\r\n");
                        }
                    }
                }
                HashMap groups = itemGroups;
                if (groups != null && groups.size() > 0)
                {
                    for (Object key : groups.keySet())
                    {
                        ArrayList group = (ArrayList)groups.get(key);
                        if (group != null && group.size() > 0)
                        {
                            for (Object obj : group)
                            {
                                String s = buildItemLine((CSVDataItem)obj, null);
                                l += s.length();
                                bufferedwriter.write(s);
                                bufferedwriter.write("\r\n");
                            }
                        }
                    }
                }
                // Registration happens only after all rows are written, and an exception from it
                // also turns the result into 1104.
                x1.ApiConfig.registerDownload(context, file.getName(), file.getAbsolutePath(), l, false);
                i = 1101;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            i = 1104;
        }
        finally
        {
            // Flush and close run whatever the outcome; a failure here is only printed and does
            // not change the result code.
            if (bufferedwriter != null)
            {
                try
                {
                    bufferedwriter.flush();
                    bufferedwriter.close();
                }
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
            }
        }
        return Integer.valueOf(i);
    }

    @Override
    public final void onPostExecute(Integer result)
    {
        super.onPostExecute(result);
        if (listener != null)
        {
            ExportCallback exportcallback = listener;
            int i;
            if (result != null)
            {
                i = result.intValue();
            } else
            {
                // A null result is reported as 1103, nothing to write.
                i = 1103;
            }
            exportcallback.onExportFinished(i, fileName);
        }
    }

    @Override
    public final void onPreExecute()
    {
        super.onPreExecute();
    }
}
