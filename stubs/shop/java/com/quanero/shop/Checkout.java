// Stand-in shop server: the checkout of the session's quote: its addresses, shipping and payment
// methods, its totals, and placing the order.
package com.quanero.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.quanero.shop.ShopServer.Reply;
import com.quanero.shop.ShopServer.Request;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

class Checkout {
    static final String[] REQUIRED = {"firstname", "lastname", "street][0", "city", "postcode", "telephone", "country_id"};
    static final String[] GATEWAYS = {"ccavenuepay", "paypal_standard"};

    static void register(ShopServer shop) {
        Store store = shop.store;
        shop.on("quanero/checkout/getAddressByQuote", r -> {
            Store.Quote quote = r.session.quote();
            Totals totals = Totals.of(store, quote);
            JsonObject shipping = address(quote.shipping);
            shipping.addProperty("subtotal", store.money(totals.subtotal, r.session));
            shipping.addProperty("grand_total", store.money(totals.grandTotal, r.session));
            shipping.addProperty("shipping_amount", store.money(totals.shipping, r.session));
            shipping.addProperty("shipping_description", totals.method == null ? null : description(totals.method));
            shipping.addProperty("shipping_method", totals.method == null ? null : totals.method.code);
            shipping.addProperty("discount_amount", store.money(-totals.discount, r.session));
            shipping.addProperty("tax_amount", store.money(totals.tax, r.session));
            shipping.addProperty("shipping_tax_amount", store.money(totals.tax, r.session));
            shipping.addProperty("payment_method", quote.paymentMethod);
            if (totals.codFee != 0) {
                JsonObject cod = new JsonObject();
                cod.addProperty("amount", store.money(totals.codFee, r.session));
                cod.addProperty("text", "Cash on delivery fee");
                shipping.add("cod_amount", cod);
            }
            JsonObject model = new JsonObject();
            model.add("shipping_address", shipping);
            model.add("billing_address", address(quote.billing));
            return Reply.ok(model);
        });
        shop.on("quanero/checkout/setShipping", r -> setAddress(r, "shipping"));
        shop.on("quanero/checkout/setBilling", r -> setAddress(r, "billing"));
        shop.on("quanero/checkout/getShippingMethodsList", r -> {
            JsonObject carriers = new JsonObject();
            int qty = Totals.quantity(r.session.quote());
            for (Store.ShippingMethod method : Totals.methods(store, r.session.quote())) {
                JsonObject row = new JsonObject();
                row.addProperty("code", method.code);
                row.addProperty("carrier_title", method.carrier_title);
                row.addProperty("method_title", method.method_title);
                row.addProperty("price", Double.parseDouble(store.money(method.price_per_item * qty, r.session)));
                JsonArray rows = new JsonArray();
                rows.add(row);
                carriers.add(method.carrier, rows);
            }
            return Reply.ok(carriers.size() == 0 ? new JsonArray() : carriers);
        });
        shop.on("quanero/checkout/setShippingMethod", r -> {
            for (Store.ShippingMethod method : Totals.methods(store, r.session.quote())) {
                if (method.code.equals(r.param("shipping_method"))) {
                    r.session.quote().shippingMethod = method.code;
                    return Reply.done("");
                }
            }
            return Reply.fail("Invalid shipping method.");
        });
        shop.on("quanero/checkout/getAllPayMethodsList", r -> {
            JsonObject model = new JsonObject();
            for (Store.PaymentMethod method : store.payment_methods) {
                JsonObject row = new JsonObject();
                row.addProperty("title", method.title);
                row.addProperty("code", method.code);
                if (method.instructions != null) row.addProperty("instructions", method.instructions);
                if (method.currency != null) {
                    row.addProperty("currency", method.currency);
                    row.addProperty("symbol", store.currencies.get(method.currency).symbol);
                }
                if (method.accesscode != null) row.addProperty("accesscode", method.accesscode);
                if (method.merchantid != null) row.addProperty("merchantid", method.merchantid);
                if (method.business_account != null) row.addProperty("business_account", method.business_account);
                if (method.fee != 0) {
                    JsonObject cod = new JsonObject();
                    cod.addProperty("text", "A fee of " + store.currencies.get(r.session.currency).symbol
                            + store.money(method.fee, r.session) + " is added for cash on delivery.");
                    row.add("cod_amount", cod);
                }
                model.add(method.code, row);
            }
            return Reply.ok(model);
        });
        shop.on("quanero/checkout/setPayMethod", r -> {
            Store.PaymentMethod method = paymentMethod(store, r.group("payment").get("method"));
            if (method == null) {
                return Reply.fail("The requested Payment Method is not available.");
            }
            r.session.quote().paymentMethod = method.code;
            return Reply.done("");
        });
        shop.on("quanero/checkout/convertAmount", r -> {
            Store.PaymentMethod method = paymentMethod(store, r.param("paymentCode"));
            if (method == null || method.currency == null) {
                return Reply.fail("The requested Payment Method is not available.");
            }
            double grandTotal = Totals.of(store, r.session.quote()).grandTotal;
            return Reply.ok(new JsonPrimitive(String.format(Locale.US, "%.2f",
                    grandTotal * store.currencies.get(method.currency).rate)));
        });
        shop.on("quanero/checkout/getFormKey", r -> Reply.ok(new JsonPrimitive(r.session.formKey)));
        shop.on("checkout/onepage/saveOrder/form_key", r -> placeOrder(store, r));
        shop.on("quanero/checkout/success", r -> {
            if (r.session.lastOrder == null) {
                return Reply.fail("No order was placed in this session.");
            }
            JsonObject model = new JsonObject();
            model.addProperty("order_id", r.session.lastOrder.increment_id);
            return Reply.ok(model);
        });
    }

    static Reply setAddress(Request r, String type) {
        Map<String, String> fields = r.group(type);
        for (String key : REQUIRED) {
            if (Account.blank(fields.get(key))) {
                return Reply.fail("Please check the " + type + " address information: " + key.replace("][0", "") + " is required.");
            }
        }
        Map<String, String> address = new LinkedHashMap<>(fields);
        if (!Account.blank(r.param(type + "_address_id"))) {
            address.put("address_id", r.param(type + "_address_id"));
        }
        if (type.equals("shipping")) {
            r.session.quote().shipping = address;
        } else {
            r.session.quote().billing = address;
        }
        return Reply.done("");
    }

    /** A quote or order address as the screens read it; {} when none is set. */
    static JsonObject address(Map<String, String> fields) {
        JsonObject address = new JsonObject();
        if (fields == null) {
            return address;
        }
        for (String key : new String[]{"firstname", "lastname", "company", "telephone", "city", "region", "region_id", "postcode", "country_id", "email", "address_id"}) {
            address.addProperty(key, Account.blank(fields.get(key)) ? null : fields.get(key));
        }
        JsonArray street = new JsonArray();
        for (int line = 0; fields.containsKey("street][" + line); line++) {
            street.add(fields.get("street][" + line));
        }
        address.add("street", street);
        return address;
    }

    static String description(Store.ShippingMethod method) {
        return method.carrier_title + " - " + method.method_title;
    }

    static Store.PaymentMethod paymentMethod(Store store, String code) {
        for (Store.PaymentMethod method : store.payment_methods) {
            if (method.code.equals(code)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Checks the form key and the quote, then turns the quote into an order, takes its items
     * from stock and starts an empty cart. Not the envelope: {success, msg}.
     */
    static Reply placeOrder(Store store, Request r) {
        Store.Quote quote = r.session.quote();
        Store.PaymentMethod payment = paymentMethod(store, r.group("payment").get("method"));
        String refused = null;
        if (!r.session.formKey.equals(r.pathValue)) {
            refused = "Invalid Form Key. Please refresh the page.";
        } else if (quote.items.isEmpty()) {
            refused = "You have no items in your shopping cart.";
        } else if (quote.shipping == null) {
            refused = "Please check the shipping address information.";
        } else if (quote.billing == null) {
            refused = "Please check the billing address information.";
        } else if (r.session.customer == null && Account.blank(quote.billing.get("email"))) {
            refused = "Please enter your e-mail address.";
        } else if (Totals.of(store, quote).method == null) {
            refused = "Please specify a shipping method.";
        } else if (payment == null) {
            refused = "Payment method not available";
        }
        for (Store.Item item : quote.items) {
            if (refused == null && item.qty > item.product.qty) {
                refused = "Not all of your products are available in the requested quantity.";
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", refused == null);
        if (refused != null) {
            body.addProperty("msg", refused);
            return Reply.json(200, body);
        }
        quote.paymentMethod = payment.code;
        Store.Order order = new Store.Order();
        order.increment_id = String.valueOf(store.nextOrderId++);
        order.customer = r.session.customer;
        order.status = Arrays.asList(GATEWAYS).contains(payment.code) ? "pending_payment" : "pending";
        order.created_at = new SimpleDateFormat(Catalog.DATE, Locale.US).format(new Date());
        order.currency = r.session.currency;
        order.totals = Totals.of(store, quote);
        order.shipping_description = description(order.totals.method);
        order.payment_method = payment.code;
        order.shipping = quote.shipping;
        order.billing = quote.billing;
        order.items.addAll(quote.items);
        order.quote = quote;
        order.session = r.session;
        for (Store.Item item : quote.items) {
            item.product.qty -= item.qty;
        }
        store.orders.add(order);
        r.session.lastOrder = order;
        r.session.newQuote();
        return Reply.json(200, body);
    }
}
