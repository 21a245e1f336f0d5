/*
 * Gson type token used to parse a department list straight from the response body.
 */
package net.gartelix.sku.result;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.gartelix.sku.model.app.Department;

class DepartmentListTypeToken extends TypeToken<ArrayList<Department>> {
}
