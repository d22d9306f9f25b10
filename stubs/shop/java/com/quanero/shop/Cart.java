// Stand-in shop server: putting products into the cart, with the shop's checks of options, stock
// and a deal's cart limit.
package com.quanero.shop;

import com.quanero.shop.ShopServer.Reply;

import java.util.LinkedHashMap;
import java.util.Map;

class Cart {

    static void register(ShopServer shop) {
        Store store = shop.store;
        shop.on("quanero/cart/add", r -> {
            if (r.session.customer == null && !store.guest_checkout) {
                return Reply.signIn();
            }
            Store.Product product = store.product(String.valueOf(r.param("product_id")));
            if (product == null) {
                return Reply.fail("The product was not found.");
            }
            int qty = r.param("qty") == null ? 1 : (int) Double.parseDouble(r.param("qty"));
            Map<String, String> chosen = new LinkedHashMap<>(r.group("super_attribute"));
            // The single-valued form carries "attribute:value" pairs.
            String single = r.param("super_attribute");
            if (single != null && single.contains(":")) {
                chosen.put(single.split(":", 2)[0], single.split(":", 2)[1]);
            }
            String refused = refusal(store, r.session.quote(), product, qty, chosen);
            if (refused != null) {
                return Reply.fail(refused);
            }
            r.session.quote().add(product, qty, chosen);
            return Reply.done(product.name + " was added to your shopping cart.");
        });
    }

    /** Why the shop will not put qty more of a product into a quote, or null when it will. */
    static String refusal(Store store, Store.Quote quote, Store.Product product, int qty, Map<String, String> chosen) {
        if (qty < 1) {
            return "Please specify the quantity of product(s).";
        }
        for (Store.Option option : product.options) {
            if (!chosen.containsKey(option.attribute_id) || value(option, chosen.get(option.attribute_id)) == null) {
                return "Please specify the product's option(s).";
            }
        }
        if (product.qty <= 0) {
            return "This product is currently out of stock.";
        }
        int inCart = 0;
        for (Store.Item item : quote.items) {
            if (item.product == product) {
                inCart += item.qty;
            }
        }
        if (inCart + qty > product.qty) {
            return "The requested quantity for \"" + product.name + "\" is not available.";
        }
        Store.Deal deal = store.deal(product.id);
        if (deal != null && inCart + qty > deal.cart_limit) {
            return "The maximum quantity allowed for this deal is " + deal.cart_limit + ".";
        }
        return null;
    }

    static Store.OptionValue value(Store.Option option, String id) {
        for (Store.OptionValue value : option.values) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return null;
    }
}
