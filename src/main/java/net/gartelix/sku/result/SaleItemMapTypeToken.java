/*
 * Gson type token for the embedded map that holds the full sale items list under its key.
 */
package net.gartelix.sku.result;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import net.gartelix.sku.model.taxable.CatalogItemType;

class SaleItemMapTypeToken extends TypeToken<HashMap<String, ArrayList<CatalogItemType>>> {
}
