package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of offline (cash) orders: merchants and stores (skuApiClient), their orders
 * (transactions) and the order lines (items).
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "offline_orders.db";
    /**
     * Raising this runs onUpgrade, which drops every table with all stored orders.
     */
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE skuApiClient (merchant_id TEXT, store_id INTEGER)");
        // Amounts are TEXT columns, so values are stored as the given text with no conversion to
        // floating point.
        db.execSQL("CREATE TABLE transactions (merchant_key INTEGER, transaction_id TEXT, subtotal_amount TEXT,"
                + " tax_amount TEXT, tip_amount TEXT, total_amount TEXT, created_at TEXT)");
        db.execSQL("CREATE TABLE items (transaction_key INTEGER, name TEXT, unit_price TEXT, quantity TEXT,"
                + " tax_amount TEXT, tax_rate TEXT, tax_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Items go first, then transactions, then merchants. Nothing is migrated, so every stored
        // order is lost.
        db.execSQL("DROP TABLE IF EXISTS items");
        db.execSQL("DROP TABLE IF EXISTS transactions");
        db.execSQL("DROP TABLE IF EXISTS skuApiClient");
        onCreate(db);
    }
}
