// Stand-in shop server: the session's comparison list.
package com.quanero.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.quanero.shop.ShopServer.Reply;

class Compare {

    static void register(ShopServer shop) {
        Store store = shop.store;
        shop.on("quanero/products/addProductToCompare", r -> {
            Store.Product product = store.product(String.valueOf(r.param("product")));
            if (product == null) {
                return Reply.fail("The product was not found.");
            }
            if (!r.session.compare.contains(product)) {
                r.session.compare.add(product);
            }
            return Reply.done(product.name + " has been added to the comparison list.");
        });
        shop.on("quanero/products/getProductsFromComparisonList", r -> {
            JsonArray model = new JsonArray();
            for (Store.Product product : r.session.compare) {
                JsonObject row = new JsonObject();
                row.addProperty("product_id", product.id);
                row.addProperty("name", product.name);
                row.addProperty("sku", product.sku);
                row.addProperty("small_image", store.image("product", product.sku));
                row.addProperty("short_description", product.short_description);
                row.addProperty("special_price", product.special_price == null ? null : store.money(product.special_price, r.session));
                row.addProperty("price", store.money(product.price, r.session));
                row.addProperty("product_color", product.attributes.get("color"));
                row.addProperty("product_size", product.attributes.get("size"));
                row.addProperty("select_size", (String) null);
                row.addProperty("product_category", categoryNames(store, product));
                row.addProperty("type", "simple");
                row.addProperty("fabric", product.attributes.get("fabric"));
                row.addProperty("pattern", product.attributes.get("pattern"));
                row.addProperty("manufacturer", product.attributes.get("manufacturer"));
                model.add(row);
            }
            return Reply.ok(model);
        });
        shop.on("quanero/products/removeProductFromComparisonList", r -> {
            Store.Product product = store.product(String.valueOf(r.param("product")));
            if (product == null || !r.session.compare.remove(product)) {
                return Reply.fail("The product is not in the comparison list.");
            }
            return Reply.done(product.name + " has been removed from the comparison list.");
        });
        shop.on("quanero/products/clearProductsFromComparisonList", r -> {
            r.session.compare.clear();
            return Reply.done("You cleared the comparison list.");
        });
    }

    static String categoryNames(Store store, Store.Product product) {
        StringBuilder names = new StringBuilder();
        for (String id : product.categories) {
            Store.Category category = store.category(id);
            if (category != null) {
                names.append(names.length() > 0 ? ", " : "").append(category.name);
            }
        }
        return names.toString();
    }
}
