/*
 * Reads a CSV file line by line, skips the first line as a header, and turns each later line of at
 * least 10 comma-separated fields into a CSVDataItem, with an optional 100x100 thumbnail encoded
 * from an image file in the CSV's folder. A single line with a character outside the allowed set
 * rejects the whole file. Rows that fail to parse, or whose action is not a or u, are dropped. On
 * success the list is stored in DataCache, where ImportCSVDataService reads it, and the status and
 * row count are sent to the ResultReceiver with code 1008. A file that cannot be opened or read is
 * reported through sendReadError.
 */
package net.gartelix.sku.bulkupload.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.ResultReceiver;

import util.DialogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import net.gartelix.sku.bulkupload.datamodel.CSVDataItem;
import net.gartelix.sku.bulkupload.datamodel.SalePrice;
import net.gartelix.sku.bulkupload.datamodel.Thumbnail;

import cache.DataCache;

/**
 * Parsing service to parse CSV item data and convert it as a list.
 */
public class ParseCSVDataService extends IntentService {

    /**
     * Replaced with a new list at the start of each intent; the same list object is what gets
     * stored in DataCache.
     */
    public ArrayList<CSVDataItem> parsedItems = new ArrayList<CSVDataItem>();

    public ParseCSVDataService() {
        super("ParseCSVDataService");
    }

    /**
     * Looks for fileName in the CSV file's folder and returns the encoded, resized image, or null
     * when the file is missing or its extension is not jpg, jpeg or png (any case). Any exception
     * thrown here goes to the per-row catch in onHandleIntent, which drops that row.
     */
    public static String encodeThumbnail(final String filePath, final String fileName) {
        String encodedImage = null;
        final File csvFileFromPath = new File(filePath);
        if (csvFileFromPath.getParentFile().isDirectory()) {
            final String absoluteFolder = csvFileFromPath.getParentFile().getAbsolutePath();
            final File file = new File(absoluteFolder, fileName);
            if (file.exists()) {
                String fileAbsoluteFile = file.getAbsolutePath();
                String extension = null;
                if (fileAbsoluteFile != null && fileAbsoluteFile.length() > 0) {
                    // The extension is the text after the last dot. With no dot, lastIndexOf gives
                    // -1 and the whole path is used, which matches no format.
                    extension = fileAbsoluteFile
                            .substring(fileAbsoluteFile.lastIndexOf(".") + 1);
                }
                if (extension != null) {
                    Bitmap.CompressFormat compressFormat = null;
                    if (extension.equalsIgnoreCase("jpeg")
                            || extension.equalsIgnoreCase("jpg")) {
                        compressFormat = Bitmap.CompressFormat.JPEG;
                    } else if (extension.equalsIgnoreCase("png")) {
                        compressFormat = Bitmap.CompressFormat.PNG;
                    }
                    if (compressFormat != null) {
                        Bitmap bitmap = null;
                        final BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmpOptions);
                        final int width = bitmap.getWidth();
                        final int height = bitmap.getHeight();
                        final int newWidth = 100;
                        final int newHeight = 100;
                        float scaleWidth = 1;
                        float scaleHeight = 1;
                        // Width and height are scaled on their own, so any image becomes exactly
                        // 100x100. For example, a 400x200 image gets scales 0.25 and 0.5.
                        scaleWidth = ((float) newWidth) / width;
                        scaleHeight = ((float) newHeight) / height;
                        final Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        final Bitmap resizedBitmap
                                = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

                        // The image is encoded in the same format as the source file's extension.
                        encodedImage = DialogUtils.encodeBitmap(resizedBitmap, compressFormat);

                        //recycle the bitmaps
                        resizedBitmap.recycle();
                        // Both bitmaps are recycled only after encoding, since the encoder reads
                        // resizedBitmap.
                        bitmap.recycle();
                    }
                }
            }
        }
        return encodedImage;
    }

    /**
     * Reports a file that cannot be opened or read to the end as an error, so no partial item list
     * is cached or shown as parsed.
     */
    private static void sendReadError(final ResultReceiver resultReceiver, final Bundle bundle) {
        bundle.putInt("KEY_CSV_PARSING_STATUS_CODE", 1012);
        bundle.putString("KEY_CSV_PARSING_STATUS_MSG",
                "File could not be read, Please check the file and try again");
        if (resultReceiver != null) {
            resultReceiver.send(1008, bundle);
        }
    }

    @Override
    public final void onHandleIntent(final Intent intent) {

        // Each import starts from an empty list, so a second queued file does not carry the
        // first file's items.
        final ArrayList<CSVDataItem> parsedItems = this.parsedItems = new ArrayList<CSVDataItem>();
        final ResultReceiver resultReceiver = intent.getParcelableExtra("key_result_receiver");

        final Bundle bundle = new Bundle();
        final String csvFilePath = intent.getStringExtra("key_csv_file_path");
        // Counts the header and every non-blank line read, including rejected and dropped rows;
        // the reported row count is rowIndex - 1.
        int rowIndex = 0;

        // A null or empty path returns without sending anything to the receiver.
        if (csvFilePath != null && !csvFilePath.equals("")) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(csvFilePath));
                String line;
                while ((line = bufferedReader.readLine()) != null) {

                    if (rowIndex != 0) {
                        // blank lines are skipped and not counted as rows
                        if (line.trim().equals("")) {
                            continue;
                        }
                        // The whole line must consist of letters, digits, whitespace and a fixed
                        // set of punctuation and symbols. One other character anywhere fails the
                        // whole file with status 1012 and error code 1016, and nothing is cached;
                        // the finally block still closes the reader.
                        if (!line.matches("^[a-zA-Z0-9,.\\-()\\s*:;'\"/@#_&!%+\u00a9\u00ae\u2122\u2018]*$")) {
                            bundle.putInt("KEY_CSV_PARSING_STATUS_CODE",
                                    1012);
                            bundle.putInt("KEY_CSV_PARSING_ERR_CODE",
                                    1016);
                            bundle.putString("KEY_CSV_PARSING_STATUS_MSG",
                                    "File "
                                    + "contains invalid characters, Please check the file and try again");
                            if (resultReceiver != null) {
                                resultReceiver.send(1008, bundle);
                            }
                            return;
                        } else {
                            // String.split drops trailing empty strings, so a row whose last
                            // fields are empty can come out with fewer than 10 tokens and is
                            // skipped. Fields after the tenth are ignored.
                            final String[] tokens = line.split(",");
                            if (tokens == null || tokens.length >= 10) {
                                try {
                                    final CSVDataItem item = new CSVDataItem();
                                    // An empty system id becomes 0. A value that is not a number
                                    // makes parseLong throw, and the catch below drops the row.
                                    if (!tokens[0].equals("")) {
                                        item.setSystemId(Long.parseLong(tokens[0].trim()));
                                    } else {
                                        item.setSystemId(0L);
                                    }

                                    item.setItemId(tokens[1].trim());
                                    item.setItemName(tokens[2].trim());

                                    item.setUpc(tokens[3].trim());
                                    item.setCategory(tokens[4].trim());
                                    item.setTaxType(tokens[5].trim());

                                    if (!tokens[6].equals("")) {
                                        // Boolean.parseBoolean gives true only for "true" in any
                                        // case, without trimming, so " true" or "yes" gives false.
                                        item.setAvailable(Boolean.parseBoolean(tokens[6]));
                                    } else {
                                        item.setAvailable(false);
                                    }

                                    final SalePrice retailsPrice = new SalePrice();
                                    if (!tokens[7].equals("")) {
                                        // A price that is not a number throws, and the catch below
                                        // drops the row.
                                        retailsPrice.setAmount(Double.parseDouble(tokens[7]));
                                    } else {
                                        retailsPrice.setAmount(0.0);
                                    }
                                    item.setRetailsPrice(retailsPrice);

                                    // The untrimmed thumbnail field is used both to find the file
                                    // and as the stored file name; a null encoding leaves the item
                                    // without an image.
                                    if (!tokens[8].equals("")) {
                                        final String encodeImageString =
                                                encodeThumbnail(csvFilePath, tokens[8]);
                                        if (encodeImageString != null) {
                                            final Thumbnail thumbnail = new Thumbnail();
                                            thumbnail.setImageData(encodeImageString);
                                            thumbnail.setFileName(tokens[8]);
                                            item.setImage(thumbnail);
                                        }
                                    }
                                    item.setAction(tokens[9].trim());

                                    // Only rows with action a or u are kept, but the others still
                                    // count toward rowIndex.
                                    if (item.getAction() != null && (item.getAction().trim()
                                            .equalsIgnoreCase("u")
                                            || item.getAction().trim()
                                            .equalsIgnoreCase("a"))) {
                                        parsedItems.add(item);
                                    }
                                } catch (final Exception e) {
                                    // rows that cannot be parsed are skipped
                                }
                            }
                        }
                    }
                    rowIndex++;
                }
            } catch (final IOException e) {
                // a file that is not found (FileNotFoundException) as well as a read that fails
                e.printStackTrace();
                sendReadError(resultReceiver, bundle);
                return;
            } catch (final NumberFormatException nfe) {

                nfe.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (final IOException e) {

                        e.printStackTrace();
                    }
                }
            }
            // The cache is only updated and success (1011) only reported when a receiver was
            // passed. A header-only file reports 0 rows, and an empty file reports -1.
            if (resultReceiver != null) {
                DataCache.getInstance().items = parsedItems;
                bundle.putInt("KEY_CSV_PARSING_STATUS_CODE",
                        1011);
                bundle.putInt("KEY_BUNDLE_CSV_NUMBER_OF_ROWS", rowIndex - 1);
                resultReceiver.send(1008, bundle);
            }
        }
    }
}
