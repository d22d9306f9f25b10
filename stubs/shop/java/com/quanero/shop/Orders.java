// Stand-in shop server: the customer's orders, one order's detail, and cancelling an order whose
// online payment was not made.
package com.quanero.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.quanero.shop.ShopServer.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class Orders {

    static void register(ShopServer shop) {
        Store store = shop.store;
        shop.on("quanero/order/getorderlist", r -> {
            if (r.session.customer == null) {
                return Reply.signIn();
            }
            List<Store.Order> mine = new ArrayList<>();
            for (Store.Order order : store.orders) {
                if (order.customer == r.session.customer) {
                    mine.add(order);
                }
            }
            Collections.reverse(mine);
            JsonArray model = new JsonArray();
            for (Store.Order order : Catalog.page(mine, r.param("page"), r.param("limit"))) {
                JsonObject row = new JsonObject();
                row.addProperty("order_id", order.increment_id);
                row.addProperty("status", label(order.status));
                row.addProperty("created_at", order.created_at);
                row.addProperty("grand_total", store.money(order.totals.grandTotal, order.currency));
                row.addProperty("symbol", store.currencies.get(order.currency).symbol);
                row.addProperty("shipping_address_name", order.shipping.get("firstname") + " " + order.shipping.get("lastname"));
                model.add(row);
            }
            return Reply.ok(model);
        });
        shop.on("quanero/order/getorder", r -> {
            Store.Order order = find(store, r.session, r.param("order_id"));
            if (order == null) {
                return Reply.fail("The order was not found.");
            }
            JsonObject model = new JsonObject();
            model.addProperty("order_id", order.increment_id);
            model.addProperty("status_label", label(order.status));
            model.addProperty("symbol", store.currencies.get(order.currency).symbol);
            model.addProperty("created_at", order.created_at);
            model.addProperty("grand_total", store.money(order.totals.grandTotal, order.currency));
            model.addProperty("subtotal", number(store, order, order.totals.subtotal));
            model.addProperty("shipping_amount", number(store, order, order.totals.shipping));
            model.addProperty("base_discount_amount", number(store, order, -order.totals.discount));
            model.addProperty("shipping_method", order.shipping_description);
            Store.PaymentMethod payment = Checkout.paymentMethod(store, order.payment_method);
            JsonObject payMethod = new JsonObject();
            payMethod.addProperty("title", payment.title);
            if (order.totals.codFee != 0) {
                payMethod.addProperty("code_fee", store.money(order.totals.codFee, order.currency));
            }
            model.add("pay_method", payMethod);
            JsonArray taxes = new JsonArray();
            if (order.totals.tax != 0) {
                JsonObject tax = new JsonObject();
                tax.addProperty("amount", number(store, order, order.totals.tax));
                taxes.add(tax);
            }
            model.add("full_tax_info", taxes);
            JsonObject coupon = new JsonObject();
            coupon.addProperty("coupon_code", order.quote.coupon == null ? null : order.quote.coupon.code);
            model.add("coupon", coupon);
            JsonObject addresses = new JsonObject();
            addresses.add("shipping_address", address(order.shipping));
            addresses.add("billing_address", address(order.billing));
            model.add("address", addresses);
            JsonArray items = new JsonArray();
            for (Store.Item item : order.items) {
                JsonObject row = new JsonObject();
                row.addProperty("product_id", item.product.id);
                row.addProperty("name", item.product.name);
                row.addProperty("sku", item.product.sku);
                row.addProperty("pic_url", store.image("product", item.product.sku));
                row.addProperty("created_at", order.created_at);
                row.addProperty("qty", item.qty);
                row.addProperty("price", number(store, order, Catalog.unitPrice(store, item)));
                JsonArray options = new JsonArray();
                for (Store.Option option : item.product.options) {
                    Store.OptionValue value = Cart.value(option, item.options.get(option.attribute_id));
                    if (value != null) {
                        JsonObject chosen = new JsonObject();
                        chosen.addProperty("label", option.title);
                        chosen.addProperty("value", value.title);
                        chosen.addProperty("option_id", option.attribute_id);
                        chosen.addProperty("option_value", value.id);
                        options.add(chosen);
                    }
                }
                if (options.size() > 0) {
                    row.add("custom_option", options);
                } else {
                    row.add("custom_option", null);
                }
                row.add("option", null);
                items.add(row);
            }
            model.add("items", items);
            return Reply.ok(model);
        });
        shop.on("quanero/order/paypalcancel", r -> {
            Store.Order order = r.session.lastOrder;
            if (order == null || !order.status.equals("pending_payment")) {
                return Reply.fail("There is no order awaiting payment.");
            }
            cancel(order);
            return Reply.done("Your order has been canceled and your cart restored.");
        });
    }

    /** Cancels an unpaid order: its items go back to stock and its cart back to its buyer. */
    static void cancel(Store.Order order) {
        order.status = "canceled";
        for (Store.Item item : order.items) {
            item.product.qty += item.qty;
        }
        if (order.customer != null) {
            order.customer.quote = order.quote;
        } else {
            order.session.guestQuote = order.quote;
        }
    }

    /** The customer's own order, or the order a guest placed in this session. */
    static Store.Order find(Store store, Session session, String id) {
        for (Store.Order order : store.orders) {
            boolean mine = session.customer != null ? order.customer == session.customer : order == session.lastOrder;
            if (mine && order.increment_id.equals(id)) {
                return order;
            }
        }
        return null;
    }

    static String label(String status) {
        switch (status) {
            case "pending_payment":
                return "Pending Payment";
            case "canceled":
                return "Canceled";
            default:
                return "Pending";
        }
    }

    static double number(Store store, Store.Order order, double baseAmount) {
        return Double.parseDouble(store.money(baseAmount, order.currency));
    }

    /** An order's address as the order screen reads it: the street as one line. */
    static JsonObject address(Map<String, String> fields) {
        JsonObject address = Checkout.address(fields);
        List<String> lines = new ArrayList<>();
        address.getAsJsonArray("street").forEach(line -> lines.add(line.getAsString()));
        address.addProperty("street", String.join(", ", lines));
        return address;
    }
}
