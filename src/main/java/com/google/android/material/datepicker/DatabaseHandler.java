package com.google.android.material.datepicker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

import db.DatabaseHelper;
import offline.OfflineOrder;

/**
 * The local store of cash orders: merchants (table skuApiClient) and their orders (table
 * transactions), as CallbackDispatcher writes them; like it, each read closes the database after it.
 */
public final class DatabaseHandler {
    public final DatabaseHelper g;

    public DatabaseHandler(Context context) {
        this.g = new DatabaseHelper(context);
    }

    /** Row id of the merchant and store pair, or 0 when it is not stored yet. */
    public final long A(String merchantId, long storeId) {
        SQLiteDatabase db = g.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT rowid FROM skuApiClient WHERE merchant_id = ? AND store_id = ?",
                new String[]{String.valueOf(merchantId), String.valueOf(storeId)});
        try {
            // No row gives 0. getOrders treats any key below 1 as a merchant that is not stored.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            // The cursor closes before the database, both on return and when an exception is
            // thrown.
            cursor.close();
            db.close();
        }
    }

    /** The stored orders of the merchant and store, oldest first; empty when there are none. */
    public final ArrayList<OfflineOrder> getOrders(String merchantId, int storeId) {
        ArrayList<OfflineOrder> orders = new ArrayList<>();
        long key = A(merchantId, storeId);
        // For an unknown merchant, the empty list comes back without opening the database a second
        // time.
        if (key < 1) {
            return orders;
        }
        SQLiteDatabase db = g.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT transaction_id, subtotal_amount, tax_amount, tip_amount, total_amount, created_at"
                + " FROM transactions WHERE merchant_key = ? ORDER BY rowid", new String[]{String.valueOf(key)});
        try {
            while (cursor.moveToNext()) {
                OfflineOrder order = new OfflineOrder();
                order.transactionId = cursor.getString(0);
                // Amounts are stored as text and parsed as BigDecimal, so they keep their exact
                // decimal value with no floating-point rounding.
                order.subtotal = amount(cursor.getString(1));
                order.taxAmount = amount(cursor.getString(2));
                order.tipAmount = amount(cursor.getString(3));
                order.totalAmount = amount(cursor.getString(4));
                order.createdAt = cursor.getString(5);
                order.merchantId = merchantId;
                order.storeId = storeId;
                orders.add(order);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return orders;
    }

    private static BigDecimal amount(String text) {
        // Null or empty text counts as zero, while "12.50" gives 12.50 with scale 2. Any other
        // non-numeric text throws NumberFormatException, which ends the read after the finally
        // block closes everything.
        return text == null || text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }
}
