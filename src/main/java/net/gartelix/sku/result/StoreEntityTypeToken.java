/*
 * Gson type token used to parse the envelope of the all stores response.
 */
package net.gartelix.sku.result;

import com.google.gson.reflect.TypeToken;

import net.gartelix.sku.model.EntityType;

class StoreEntityTypeToken extends TypeToken<EntityType> {
}
