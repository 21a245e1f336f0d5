/*
 * Gson type token used to parse the envelope of one category's sale items response.
 */
package net.gartelix.sku.result;

import com.google.gson.reflect.TypeToken;

import net.gartelix.sku.model.EntityType;

class ResourceEntityTypeToken extends TypeToken<EntityType> {
}
