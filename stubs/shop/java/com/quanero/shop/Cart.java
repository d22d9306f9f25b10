// Stand-in shop server: putting products into the cart, with the shop's checks of options, stock
// and a deal's cart limit.
package com.quanero.shop;

import com.google.gson.JsonObject;

import com.quanero.shop.ShopServer.Reply;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        shop.on("quanero/cart/update", r -> {
            Store.Quote quote = r.session.quote();
            for (Map.Entry<String, List<String>> param : r.params.entrySet()) {
                Matcher line = CART_QTY.matcher(param.getKey());
                Store.Item item = line.matches() ? item(quote, line.group(1)) : null;
                if (item == null) {
                    continue;
                }
                int qty = (int) Double.parseDouble(param.getValue().get(0));
                // The line's own quantity is left out while the new one is checked.
                int old = item.qty;
                item.qty = 0;
                String refused = refusal(store, quote, item.product, qty, item.options);
                item.qty = refused == null ? qty : old;
                if (refused != null) {
                    return Reply.fail(refused);
                }
            }
            return Reply.done("Your shopping cart has been updated.");
        });
        shop.on("quanero/cart/removeCart", r -> {
            Store.Item item = item(r.session.quote(), r.param("cart_item_id"));
            if (item == null) {
                return Reply.fail("The cart item was not found.");
            }
            r.session.quote().items.remove(item);
            return Reply.done(item.product.name + " was removed from your shopping cart.");
        });
        shop.on("quanero/Cart/useCoupon", r -> {
            Store.Quote quote = r.session.quote();
            if (r.param("remove") != null && !"false".equals(r.param("remove"))) {
                quote.coupon = null;
                return Reply.done("The coupon code was canceled.");
            }
            String code = String.valueOf(r.param("coupon_code")).trim();
            for (Store.Coupon coupon : store.coupons) {
                if (coupon.code.equalsIgnoreCase(code) && !quote.items.isEmpty()) {
                    quote.coupon = coupon;
                    return Reply.done("Coupon code \"" + coupon.code + "\" was applied.");
                }
            }
            return Reply.fail("Coupon code \"" + code + "\" is not valid.");
        });
        shop.on("quanero/Cart/getCouponDetail", r -> {
            Store.Coupon coupon = r.session.quote().coupon;
            JsonObject model = new JsonObject();
            model.addProperty("coupon_code", coupon == null ? null : coupon.code);
            if (coupon != null) {
                JsonObject rule = new JsonObject();
                rule.addProperty("name", coupon.name);
                rule.addProperty("simple_action", coupon.simple_action);
                rule.addProperty("discount_amount", coupon.discount_amount);
                model.add("coupon_rule", rule);
            }
            return Reply.ok(model);
        });
    }

    static final Pattern CART_QTY = Pattern.compile("cart\\[(\\w+)\\]\\[qty\\]");

    static Store.Item item(Store.Quote quote, String id) {
        for (Store.Item item : quote.items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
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
