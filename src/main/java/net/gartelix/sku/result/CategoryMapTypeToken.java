/*
 * Gson type token for the embedded map from names to lists of category catalog types.
 */
package net.gartelix.sku.result;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import net.gartelix.sku.model.taxable.CatalogType;

class CategoryMapTypeToken extends TypeToken<HashMap<String, ArrayList<CatalogType>>> {
}
