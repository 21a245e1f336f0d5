/*
 * Builds small maps for requests: a type number picks one fixed lookup table from printer options
 * to values, or the JSON content-type header for any unlisted type. The other two constructors
 * build request parameters, one from stored credentials and one from a user name and password. The
 * class extends a raw HashMap, so keys and values have no fixed type and differ from table to
 * table.
 */
package app.allreceipts.login;

import androidx.lifecycle.CloudCredentials;

import app.printer.model.Alignment;
import app.printer.model.CutType;
import app.printer.model.QrErrorCorrection;
import app.printer.model.QrModel;

import qrcode.QrCodeValues;

import java.util.HashMap;

public final class RequestParams extends HashMap {
    // Fills one of several fixed value tables chosen by type; any other type gives the JSON request headers.
    public RequestParams(int type) {
        // Keys are enum constants from the printer model, so callers look up by constant, not by
        // name.
        switch (type) {
            case 1:
                put(CutType.FullCut, (byte) 48);
                put(CutType.PartialCut, (byte) 49);
                put(CutType.FullCutWithFeed, (byte) 50);
                put(CutType.PartialCutWithFeed, (byte) 51);
                break;
            case 2:
                // Every cut type maps to an empty array here, so a lookup yields no bytes rather
                // than null.
                put(CutType.FullCut, new byte[]{});
                put(CutType.PartialCut, new byte[]{});
                put(CutType.FullCutWithFeed, new byte[]{});
                put(CutType.PartialCutWithFeed, new byte[]{});
                break;
            case 3:
                put(CutType.FullCut, (byte) 48);
                put(CutType.PartialCut, (byte) 49);
                put(CutType.FullCutWithFeed, (byte) 65);
                put(CutType.PartialCutWithFeed, (byte) 66);
                break;
            case 4:
                put(Alignment.Left, (byte) 48);
                put(Alignment.Center, (byte) 49);
                put(Alignment.Right, (byte) 50);
                break;
            // Produces the same alignment table as type 4.
            case 5:
                put(Alignment.Left, (byte) 48);
                put(Alignment.Center, (byte) 49);
                put(Alignment.Right, (byte) 50);
                break;
            case 6:
                put(QrModel.No1, (byte) 1);
                put(QrModel.No2, (byte) 2);
                break;
            case 7:
                put(QrErrorCorrection.L, (byte) 0);
                put(QrErrorCorrection.M, (byte) 1);
                put(QrErrorCorrection.Q, (byte) 2);
                put(QrErrorCorrection.H, (byte) 3);
                break;
            case 8:
                // Unlike the other QR tables, the values come from QrCodeValues rather than byte
                // literals, so callers must not cast them to Byte.
                put(QrErrorCorrection.L, QrCodeValues.L);
                put(QrErrorCorrection.M, QrCodeValues.M);
                put(QrErrorCorrection.Q, QrCodeValues.Q);
                put(QrErrorCorrection.H, QrCodeValues.H);
                break;
            case 9:
                put(QrModel.No1, (byte) 49);
                put(QrModel.No2, (byte) 50);
                break;
            case 10:
                put(QrErrorCorrection.L, (byte) 48);
                put(QrErrorCorrection.M, (byte) 49);
                put(QrErrorCorrection.Q, (byte) 50);
                put(QrErrorCorrection.H, (byte) 51);
                break;
            case 11:
                put(QrErrorCorrection.L, (byte) 76);
                put(QrErrorCorrection.M, (byte) 77);
                put(QrErrorCorrection.Q, (byte) 81);
                put(QrErrorCorrection.H, (byte) 72);
                break;
            default:
                // Any type outside 1 to 11, including 0 or a negative number, ends up here.
                put("Content-Type", "application/json");
                break;
        }
    }

    /**
     * key and session are always put; a null pref throws before any entry is added.
     */
    public RequestParams(CloudCredentials pref, boolean isNewRegistration) {
        put("key", pref.a(ReceiptPrefKey.RETAILER_KEY));
        put("session", pref.a(ReceiptPrefKey.RETAILER_SESSION));
        // device_id is added only for an existing registration, so a new registration sends two
        // entries and an existing one three.
        if (!isNewRegistration) {
            put("device_id"   , pref.a(ReceiptPrefKey.DEVICE_ID));
        }
    }

    /**
     * Both values are stored as given, null included, since HashMap accepts null values.
     */
    public RequestParams(String username, String password) {
        put("user_name", username);
        put("password" , password);
    }
}
