/*
 * Exports a list of sale items to a CSV file in the public Downloads folder on a background
 * thread, then reports a result code and file name to an ExportCallback. The caller sets items,
 * header, context, listener and the category and tax name maps before running it. doInBackground
 * turns each item into a row with buildSaleItemLine and registers the finished file; onPostExecute
 * passes the outcome back on the UI thread.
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
import java.util.ListIterator;
import java.util.Locale;

import net.gartelix.sku.bulkupload.datamodel.CSVDataItem;
import net.gartelix.sku.bulkupload.datamodel.SalePrice;
import net.gartelix.sku.bulkupload.datamodel.Tax;
import net.gartelix.sku.bulkupload.datamodel.Thumbnail;

public final class SaleItemsExportTask extends AsyncTask<Void, Void, Integer>
{
    public Context context;
    public String fileName;
    public String header;
    public ArrayList items;
    public ExportCallback listener;
    public HashMap taxNames;
    public HashMap categoryNames;

    /**
     * The row layout matches the import-error export without its error column: system id, item id,
     * name, UPC, category, tax, availability, price, image display name and action, with no comma
     * after the last value. Text values are trimmed, and a missing one writes a single space.
     */
    public final String buildSaleItemLine(CSVDataItem csvdataitem)
    {
        StringBuilder stringbuilder = new StringBuilder();
        if (csvdataitem != null)
        {
            stringbuilder.append(csvdataitem.getSystemId() + ",");
            String s = " ";
            stringbuilder.append((new StringBuilder()).append(csvdataitem.getItemId() != null ? csvdataitem.getItemId().trim() : " ").append(",").toString());
            stringbuilder.append((new StringBuilder()).append(csvdataitem.getItemName() != null ? csvdataitem.getItemName().trim() : " ").append(",").toString());
            stringbuilder.append((new StringBuilder()).append(csvdataitem.getUpc() != null ? csvdataitem.getUpc().trim() : " ").append(",").toString());
            String categoryId = csvdataitem.getCategoryId();
            HashMap categories = categoryNames;
            // Unlike the error export, category and tax come only from ids looked up in the maps;
            // a non-numeric category id throws NumberFormatException and the export ends with
            // 1104.
            if (categoryId != null && categories != null && categories.containsKey(Integer.parseInt(categoryId)))
            {
                stringbuilder.append((new StringBuilder()).append((String)categories.get(Integer.valueOf(Integer.parseInt(categoryId)))).append(",").toString());
            } else
            {
                stringbuilder.append(" ,");
            }
            Tax tax = csvdataitem.getTax();
            HashMap taxes = taxNames;
            if (tax != null && taxes != null && taxes.containsKey(tax.getId()))
            {
                stringbuilder.append((new StringBuilder()).append((String)taxes.get(Integer.valueOf(tax.getId()))).append(",").toString());
            } else
            {
                stringbuilder.append(" ,");
            }
            stringbuilder.append((new StringBuilder()).append(csvdataitem.isAvailable()).append(",").toString());
            SalePrice saleprice = csvdataitem.getRetailsPrice();
            // A missing price writes 0.0.
            stringbuilder.append((new StringBuilder()).append(saleprice != null ? saleprice.getAmount() : 0.0D).append(",").toString());
            Thumbnail thumbnail = csvdataitem.getImage();
            // The image's display name is used here, not its file name, and only when both the
            // thumbnail and the name are present.
            stringbuilder.append((new StringBuilder()).append(thumbnail != null && thumbnail.getDisplayName() != null ? thumbnail.getDisplayName().trim() : " ").append(",").toString());
            stringbuilder.append(csvdataitem.getAction() != null ? csvdataitem.getAction().trim() : s);
        }
        return stringbuilder.toString();
    }

    // Result codes: 1101 written, 1102 not enough free space, 1103 nothing to write, 1104 write failed.
    @Override
    public final Integer doInBackground(Void... params)
    {
        int i;
        // The threshold passed here is twice the one the import-error export uses.
        if (!x1.ApiConfig.hasFreeSpace(0x3200000L))
        {
            return Integer.valueOf(1102);
        }
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        fileName = (new StringBuilder("sale_items_")).append(new SimpleDateFormat("MMM_dd_yyyy_HHmm", Locale.getDefault()).format(new Date())).append(".csv").toString();
        File file = new File(downloads, fileName);
        BufferedWriter bufferedwriter = null;
        ArrayList saleItems = items;
        // An empty or null list returns 1103 before any file is created, though fileName has
        // already been set for the callback.
        if (saleItems == null || saleItems.size() <= 0)
        {
            return Integer.valueOf(1103);
        }
        try
        {
            file.createNewFile();
            bufferedwriter = new BufferedWriter(new FileWriter(file));
            if (header != null)
            {
                bufferedwriter.write(header);
                bufferedwriter.write("\r\n");
            }
            ListIterator listiterator = saleItems.listIterator();
            // l counts only the characters of the item rows, not the header or the CRLF line
            // breaks.
            long l = 0L;
            while (listiterator.hasNext())
            {
                String s = buildSaleItemLine((CSVDataItem)listiterator.next());
                l += s.length();
                bufferedwriter.write(s);
                bufferedwriter.write("\r\n");
            }
            // This runs only after every row is written; any exception in the loop or here gives
            // 1104.
            x1.ApiConfig.registerDownload(context, file.getName(), file.getAbsolutePath(), l, false);
            i = 1101;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            i = 1104;
        }
        finally
        {
            // The writer is flushed and closed whether or not writing succeeded; close errors are
            // only printed.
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
                // A null result is passed on as 1103.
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
