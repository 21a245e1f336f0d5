/*
 * Gson type token for the embedded map from names to lists of store types.
 */
package net.gartelix.sku.result;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import net.gartelix.sku.model.StoreType;

class StoreMapTypeToken extends TypeToken<HashMap<String, ArrayList<StoreType>>> {
}
