// Stand-in shop server: the category listings and the search, with their sort and filters.
package com.quanero.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.quanero.shop.ShopServer.Reply;
import com.quanero.shop.ShopServer.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

class Browse {

    static void register(ShopServer shop) {
        Store store = shop.store;
        // A category's products (cat, with the placeholder q=a) or a keyword's (q), narrowed by
        // the attribute filters (code=value, cat=<child category>), sorted, paged; the facets are
        // counted over every match, and a facet already applied is no longer offered.
        shop.on("quanero/products/searchproducts", r -> {
            Store.Category category = r.param("cat") == null ? null : store.category(r.param("cat"));
            String keyword = category != null && "a".equals(r.param("q")) ? null : r.param("q");
            List<Store.Product> found = new ArrayList<>();
            for (Store.Product product : store.products) {
                if ((category == null || inTree(category, product)) && matches(product, keyword) && filtered(store, r, product)) {
                    found.add(product);
                }
            }
            Catalog.sort(found, r.param("order"), r.param("dir"));
            JsonObject model = new JsonObject();
            model.add("products", Catalog.items(store, r.session, Catalog.page(found, r.param("page"), r.param("limit"))));
            model.addProperty("total_count", found.size());
            model.add("attributes", facets(store, category == null ? store.categories : category.children, found, r));
            return Reply.ok(model);
        });
    }

    /** In the category or one of its descendants. */
    static boolean inTree(Store.Category category, Store.Product product) {
        List<Store.Category> tree = new ArrayList<>();
        tree.add(category);
        Catalog.flatten(category.children, tree);
        for (Store.Category each : tree) {
            if (product.categories.contains(each.id)) {
                return true;
            }
        }
        return false;
    }

    /** Every word of the keyword is in the name, the SKU or a description. */
    static boolean matches(Store.Product product, String keyword) {
        if (keyword == null) {
            return true;
        }
        String text = (product.name + " " + product.sku + " " + product.short_description + " " + product.description).toLowerCase(Locale.ROOT);
        for (String word : keyword.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    static boolean filtered(Store store, Request r, Store.Product product) {
        for (Store.Attribute attribute : store.attributes) {
            String value = r.param(attribute.code);
            if (value != null && !value.equals(product.attributes.get(attribute.code))) {
                return false;
            }
        }
        return true;
    }

    /** The category facet (the subcategories holding matches) first, then each attribute not yet applied. */
    static JsonArray facets(Store store, List<Store.Category> subcategories, List<Store.Product> found, Request r) {
        JsonArray facets = new JsonArray();
        JsonArray categories = new JsonArray();
        for (Store.Category child : subcategories) {
            int count = 0;
            for (Store.Product product : found) {
                count += inTree(child, product) ? 1 : 0;
            }
            if (count > 0) {
                categories.add(facetItem(child.name, child.id, count));
            }
        }
        addFacet(facets, "cat", "Product Category", "select", categories);
        for (Store.Attribute attribute : store.attributes) {
            if (r.param(attribute.code) != null) {
                continue;
            }
            Map<String, Integer> counts = new TreeMap<>();
            for (Store.Product product : found) {
                String value = product.attributes.get(attribute.code);
                if (value != null) {
                    counts.merge(value, 1, Integer::sum);
                }
            }
            JsonArray items = new JsonArray();
            counts.forEach((value, count) -> items.add(facetItem(value, value, count)));
            addFacet(facets, attribute.code, attribute.label, attribute.input, items);
        }
        return facets;
    }

    static void addFacet(JsonArray facets, String code, String label, String input, JsonArray items) {
        if (items.size() > 0) {
            JsonObject facet = new JsonObject();
            facet.addProperty("code", code);
            facet.addProperty("label", label);
            facet.addProperty("input", input);
            facet.add("items", items);
            facets.add(facet);
        }
    }

    static JsonObject facetItem(String name, String value, int count) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("value", value);
        item.addProperty("count", count);
        return item;
    }
}
