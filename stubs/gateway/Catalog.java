/*
 * Stand-in for the catalog service, served by GatewayStandIn under /retail/: one store for each
 * merchant account (its id is the merchant's), with departments, categories, taxes, price tiers and
 * sale items kept in memory. The Authorization header ("Session " and the base64 of
 * loginId:sessionToken:deviceId) must hold a session token that the XML API issued, else 401; an
 * unknown path or id gets 404 and an unreadable body 400. New entries get new ids; a tax's total
 * rate is its rate plus its base tax's. Lists answer in the JSON that the app's models read:
 * "ResourceList" of entries with capitalised names, and for the cart's catalog the linked form
 * ("_embedded" lists with "_links"), which the categories list carries beside its ResourceList; a
 * sale item without a tax carries an empty Tax (Id 0, no name). A bulk upload of sale items (POST
 * adds, PUT updates) answers each row: Successful, or Failed with its errors (missing name, unknown
 * category or tax or item, a SKU already used).
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Catalog {
    private static final Gson GSON = new Gson();
    /** stores/{store}[/{kind}[/{id}[/{sub}[/{subId}]]]] */
    private static final Pattern PATH = Pattern.compile("stores/(\\d+)(?:/(\\w+)(?:/(\\d+)(?:/(\\w+)(?:/(\\d+))?)?)?)?");
    private static final String[] FORMAT = {"Id", "Id", "SKU", "SKU", "Name", "Name", "UPC", "UPC", "Category", "CategoryName",
            "Tax", "TaxName", "Available", "IsAvailable", "Price", "SalePrice/Amount", "Image", "Thumbnail", "Action", "Action"};

    final long storeId;
    private final String name;
    private final Map<String, Map<Long, JsonObject>> lists = new HashMap<>();
    private long lastId;

    Catalog(long storeId, String name) {
        this.storeId = storeId;
        this.name = name;
    }

    static void answer(GatewayStandIn standIn, HttpExchange exchange) throws IOException {
        String body = GatewayStandIn.read(exchange);
        GatewayStandIn.Account account = standIn.sessions.get(token(exchange.getRequestHeaders().getFirst("Authorization")));
        JsonElement reply = null;
        int status = 401;
        try {
            if (account != null) {
                reply = account.catalog.answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath().substring(8),
                        String.valueOf(exchange.getRequestURI().getQuery()), body.isEmpty() ? null : JsonParser.parseString(body));
                status = reply == null ? 404 : 200;
            }
        } catch (RuntimeException e) {
            status = 400;
        }
        GatewayStandIn.send(exchange, status, "application/json", reply == null ? null : reply.toString());
    }

    /** The session token inside an Authorization value, or null. */
    private static String token(String authorization) {
        try {
            String session = new String(Base64.getDecoder().decode(authorization.substring("Session ".length()).trim()),
                    StandardCharsets.UTF_8);
            return session.substring(session.indexOf(':') + 1, session.lastIndexOf(':'));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** An object of the names and values in pairs. */
    private static JsonObject object(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    private static JsonObject embedded(String name, JsonArray entries) {
        return object("_embedded", object(name, entries));
    }

    private static JsonObject self(String href) {
        return object("self", object("href", href));
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static long number(JsonObject object, String name) {
        return text(object, name).isEmpty() ? 0 : object.get(name).getAsLong();
    }

    private Map<Long, JsonObject> list(String kind) {
        return lists.computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    /** The entry of kind called name (or, for taxes, so displayed), ignoring case. */
    private JsonObject named(String kind, String name) {
        for (JsonObject entry : list(kind).values()) {
            if (text(entry, "Name").equalsIgnoreCase(name) || kind.equals("taxes") && text(entry, "DisplayName").equalsIgnoreCase(name)) {
                return entry;
            }
        }
        return null;
    }

    /** The reply to method on path (below /retail/), or null when there is no such resource. */
    JsonElement answer(String method, String path, String query, JsonElement body) {
        boolean get = method.equals("GET");
        if (get && path.equals("merchants")) {
            JsonArray stores = new JsonArray();
            stores.add(object("Id", storeId));
            return object("Id", storeId, "Name", name, "Stores", stores);
        }
        if (get && path.equals("BulkUploadFileFormat")) {
            JsonArray headers = new JsonArray();
            for (int i = 0; i < FORMAT.length; i += 2) {
                headers.add(object("Title", FORMAT[i], "Field", FORMAT[i + 1]));
            }
            return object("Headers", headers);
        }
        if (get && path.equals("stores")) {
            JsonArray stores = new JsonArray();
            stores.add(object("id", storeId, "name", name, "_links", self("stores/" + storeId)));
            return embedded("stores", stores);
        }
        Matcher parts = PATH.matcher(path);
        if (!parts.matches() || Long.parseLong(parts.group(1)) != storeId) {
            return null;
        }
        String kind = String.valueOf(parts.group(2)), id = parts.group(3), sub = parts.group(4);
        if (get) {
            return parts.group(2) == null ? object("Id", storeId, "Name", name, "CategoryCount", list("categories").size(),
                    "DepartmentCount", list("Departments").size(), "SaleItemCount", list("SaleItems").size(),
                    "TaxCount", list("taxes").size()) : read(kind, id, sub, query.contains("isAvailable=true"));
        }
        if (kind.equals("SaleItems") && id == null) {
            return importRows(method.equals("PUT"), body.getAsJsonArray(), query.replaceFirst("^(?:.*RefId=(\\w*).*|.*)$", "$1"));
        }
        long department = 0;
        if (kind.equals("Departments") && "categories".equals(sub)) {
            if (!list("Departments").containsKey(Long.parseLong(id))) {
                return null;
            }
            department = Long.parseLong(id);
            kind = sub;
            id = parts.group(5);
        } else if (sub != null || !kind.matches("Departments|taxes|pricetiers")) {
            return null;
        }
        if (method.equals("POST") == (id != null) || id != null && !list(kind).containsKey(Long.parseLong(id))) {
            return null;
        }
        JsonObject entry = new JsonObject();
        for (Map.Entry<String, JsonElement> field : body.getAsJsonObject().entrySet()) {
            if (!field.getValue().isJsonPrimitive() || !field.getValue().getAsString().isEmpty()) {
                entry.add(Character.toUpperCase(field.getKey().charAt(0)) + field.getKey().substring(1), field.getValue());
            }
        }
        if (text(entry, "Name").isEmpty()) {
            throw new IllegalArgumentException("Name is required");
        }
        entry.addProperty("Id", id != null ? Long.parseLong(id) : ++lastId);
        if (kind.equals("categories")) {
            entry.addProperty("DepartmentId", department);
        } else if (kind.equals("taxes")) {
            JsonObject base = list("taxes").get(number(entry, "BaseTaxId"));
            BigDecimal rate = entry.get("Rate").getAsBigDecimal();
            entry.addProperty("Rate", rate);
            entry.addProperty("BaseTaxId", base == null ? 0 : number(base, "Id"));
            entry.addProperty("TotalRate", base == null ? rate : rate.add(base.get("TotalRate").getAsBigDecimal()));
        }
        list(kind).put(number(entry, "Id"), entry);
        return entry;
    }

    /** A list of kind, or a category's sale items (sub "saleitems"), in the form its reader takes. */
    private JsonElement read(String kind, String id, String sub, boolean available) {
        JsonArray entries = new JsonArray();
        JsonArray linked = new JsonArray();
        if (kind.equals("categories") && id == null && sub == null) {
            for (JsonObject category : list("categories").values()) {
                int count = 0;
                for (JsonObject item : list("SaleItems").values()) {
                    count += number(item, "CategoryId") == number(category, "Id") ? 1 : 0;
                }
                JsonObject entry = category.deepCopy();
                entry.addProperty("SaleItemCount", count);
                entries.add(entry);
                String href = "stores/" + storeId + "/categories/" + number(category, "Id");
                JsonObject links = self(href);
                links.add("saleitems", object("href", href + "/saleitems"));
                linked.add(object("id", number(category, "Id"), "name", text(category, "Name"),
                        "imageData", text(category, "ImageData"), "_links", links));
            }
            JsonObject reply = object("ResourceList", entries);
            reply.add("_embedded", object("categories", linked));
            return reply;
        }
        if (kind.equals("saleitems") && id == null || kind.equals("categories") && "saleitems".equals(sub)) {
            for (JsonObject item : list("SaleItems").values()) {
                if ((id == null || number(item, "CategoryId") == Long.parseLong(id)) && (!available || item.get("IsAvailable").getAsBoolean())) {
                    linked.add(linked(item));
                }
            }
            return embedded("saleitems", linked);
        }
        if (id != null || sub != null || !kind.matches("Departments|taxes|pricetiers|SaleItems")) {
            return null;
        }
        for (JsonObject entry : list(kind).values()) {
            entries.add(kind.equals("SaleItems") ? priced(entry) : entry);
        }
        return object("ResourceList", entries);
    }

    /** A kept sale item with its category and tax named and its price worked out with the tax's total rate. */
    private JsonObject priced(JsonObject item) {
        JsonObject entry = item.deepCopy();
        JsonObject tax = list("taxes").get(number(item, "TaxId"));
        JsonObject category = list("categories").get(number(item, "CategoryId"));
        BigDecimal amount = item.getAsJsonObject("SalePrice").get("Amount").getAsBigDecimal();
        BigDecimal taxAmount = tax == null ? BigDecimal.ZERO
                : amount.multiply(tax.get("TotalRate").getAsBigDecimal()).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        entry.add("SalePrice", object("Amount", amount, "TaxAmount", taxAmount, "TotalAmount", amount.add(taxAmount)));
        entry.addProperty("SalePriceCount", 1);
        entry.addProperty("CategoryName", category == null ? "" : text(category, "Name"));
        entry.add("Tax", tax != null ? tax : object("Id", 0, "Name", "")); // an untaxed item's Tax is empty, not left out
        if (tax != null) {
            entry.addProperty("TaxName", text(tax, "Name"));
        }
        return entry;
    }

    /** A sale item in the cart catalog's linked form, its Retail price and tax embedded. */
    private JsonObject linked(JsonObject item) {
        JsonObject entry = priced(item);
        JsonObject price = entry.getAsJsonObject("SalePrice");
        JsonObject retail = named("pricetiers", "Retail");
        String href = "stores/" + storeId + "/saleitems/" + number(item, "Id");
        long tier = retail == null ? 0 : number(retail, "Id");
        JsonObject embedded = object("saleprice", object("id", tier, "name", "Retail", "priceTierID", tier,
                "amount", price.get("Amount"), "taxAmount", price.get("TaxAmount"), "totalAmount", price.get("TotalAmount"),
                "_links", self(href + "/saleprices/" + tier)));
        JsonObject tax = entry.getAsJsonObject("Tax");
        if (number(tax, "Id") != 0) {
            embedded.add("tax", object("id", number(tax, "Id"), "name", text(tax, "Name"), "displayName", text(tax, "DisplayName"),
                    "rate", tax.get("Rate"), "totalRate", tax.get("TotalRate"), "baseTaxID", number(tax, "BaseTaxId"),
                    "_links", self("stores/" + storeId + "/taxes/" + number(tax, "Id"))));
        }
        return object("id", number(item, "Id"), "name", text(item, "Name"), "sku", text(item, "SKU"), "upc", text(item, "UPC"),
                "isAvailable", item.get("IsAvailable"), "salePriceCount", 1, "_embedded", embedded, "_links", self(href));
    }

    /** Adds (or, with update, changes) the rows' sale items and answers for each row. */
    private JsonObject importRows(boolean update, JsonArray rows, String refId) {
        JsonArray answers = new JsonArray();
        int successful = 0;
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            JsonObject price = row.has("SalePrice") ? row.getAsJsonObject("SalePrice") : new JsonObject();
            JsonObject category = named("categories", text(row, "CategoryName"));
            JsonObject tax = text(row, "TaxName").isEmpty() ? null : named("taxes", text(row, "TaxName"));
            long id = update ? number(row, "Id") : ++lastId;
            JsonArray errors = new JsonArray();
            if (text(row, "Name").isEmpty()) {
                errors.add(object("ErrorCode", "ERR001", "ReasonCode", "REQUIRED", "Field", "Name", "Message", "Name is required"));
            }
            if (category == null) {
                errors.add(object("ErrorCode", "ERR003", "ReasonCode", "INVALID", "Field", "CategoryName", "Message", "Unknown category"));
            }
            if (tax == null && !text(row, "TaxName").isEmpty()) {
                errors.add(object("ErrorCode", "ERR003", "ReasonCode", "INVALID", "Field", "TaxName", "Message", "Unknown tax"));
            }
            if (update && !list("SaleItems").containsKey(id)) {
                errors.add(object("ErrorCode", "ERR003", "ReasonCode", "INVALID", "Field", "Id", "Message", "Unknown sale item"));
            }
            for (JsonObject other : list("SaleItems").values()) {
                if (!text(row, "SKU").isEmpty() && text(row, "SKU").equalsIgnoreCase(text(other, "SKU")) && number(other, "Id") != id) {
                    errors.add(object("ErrorCode", "ERR005", "ReasonCode", "DUPLICATE", "Field", "SKU",
                            "Message", "SKU " + text(row, "SKU") + " is already used"));
                }
            }
            if (errors.size() == 0) {
                JsonObject item = object("Id", id, "SKU", text(row, "SKU"), "Name", text(row, "Name"), "UPC", text(row, "UPC"),
                        "CategoryId", number(category, "Id"), "TaxId", tax != null ? number(tax, "Id") : number(category, "TaxId"),
                        "IsAvailable", !row.has("IsAvailable") || row.get("IsAvailable").getAsBoolean(),
                        "SalePrice", object("Amount", price.has("Amount") ? price.get("Amount").getAsBigDecimal() : BigDecimal.ZERO));
                if (row.has("Thumbnail")) {
                    item.add("Thumbnail", row.get("Thumbnail"));
                }
                list("SaleItems").put(id, item);
                successful++;
            }
            answers.add(object("Status", errors.size() == 0 ? "Successful" : "Failed", "SaleItem", row, "Errors", errors));
        }
        return object("RefId", refId, "Total", rows.size(), "Successful", successful, "Failed", rows.size() - successful,
                "Discarded", 0, "SaleItems", answers);
    }
}
