// Stand-in shop server: the signed-in customer's wishlist.
package com.quanero.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.quanero.shop.ShopServer.Reply;

import java.util.Collections;

class Wishlist {

    static void register(ShopServer shop) {
        Store store = shop.store;
        shop.on("quanero/wishlist/getWishlist", r -> {
            Store.Customer customer = r.session.customer;
            if (customer == null) {
                return Reply.signIn();
            }
            JsonArray model = new JsonArray();
            for (Store.Item item : customer.wishlist) {
                JsonObject row = new JsonObject();
                row.addProperty("wishlist_item_id", item.id);
                row.addProperty("product_id", item.product.id);
                row.addProperty("name", item.product.name);
                row.addProperty("sku", item.product.sku);
                row.addProperty("price", store.money(item.product.finalPrice(), r.session));
                row.addProperty("image_url", store.image("product", item.product.sku));
                row.addProperty("qty", item.qty);
                model.add(row);
            }
            return Reply.ok(model);
        });
        shop.on("quanero/wishlist/add", r -> {
            Store.Customer customer = r.session.customer;
            if (customer == null) {
                return Reply.signIn();
            }
            Store.Product product = store.product(String.valueOf(r.param("product")));
            if (product == null) {
                return Reply.fail("The product was not found.");
            }
            for (Store.Item item : customer.wishlist) {
                if (item.product == product) {
                    return Reply.done(product.name + " is already in your wishlist.");
                }
            }
            Store.Item item = new Store.Item();
            item.id = String.valueOf(customer.nextWishId++);
            item.product = product;
            item.qty = 1;
            customer.wishlist.add(item);
            return Reply.done(product.name + " has been added to your wishlist.");
        });
        shop.on("quanero/wishlist/remove", r -> {
            Store.Customer customer = r.session.customer;
            if (customer == null) {
                return Reply.signIn();
            }
            for (Store.Item item : customer.wishlist) {
                if (item.id.equals(r.param("item"))) {
                    customer.wishlist.remove(item);
                    return Reply.done(item.product.name + " has been removed from your wishlist.");
                }
            }
            return Reply.fail("The wishlist item was not found.");
        });
    }
}
