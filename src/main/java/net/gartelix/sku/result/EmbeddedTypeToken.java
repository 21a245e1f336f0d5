/*
 * Gson type token used to parse the embedded resources of each sale item.
 */
package net.gartelix.sku.result;

import com.google.gson.reflect.TypeToken;

import net.gartelix.sku.model.json.Embedded;

class EmbeddedTypeToken extends TypeToken<Embedded> {
}
