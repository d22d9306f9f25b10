// Stand-in shop server: the currencies, their rates against the base one, and the session's own.
package com.quanero.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.quanero.shop.ShopServer.Reply;


class Currency {

    static void register(ShopServer shop) {
        Store store = shop.store;
        shop.on("quanero/currency/getall", r -> {
            JsonArray model = new JsonArray();
            for (String code : store.currencies.keySet()) {
                model.add(describe(store, code));
            }
            return Reply.ok(model);
        });
        shop.on("quanero/currency/switch", r -> {
            String code = r.param("currency");
            if (code == null || !store.currencies.containsKey(code)) {
                return Reply.fail("The currency " + code + " is not available.");
            }
            r.session.currency = code;
            return Reply.done("The currency was switched to " + store.currencies.get(code).name + ".");
        });
        shop.on("quanero/currency/get", r -> Reply.ok(describe(store, r.session.currency)));
        shop.on("quanero/currency/getbasecurrent", r -> {
            JsonObject model = new JsonObject();
            model.addProperty("base_currency_code", store.base_currency);
            model.addProperty("current_currency_code", r.session.currency);
            model.addProperty("current_currency_symbol", store.currencies.get(r.session.currency).symbol);
            model.addProperty("rate", store.currencies.get(r.session.currency).rate);
            return Reply.ok(model);
        });
    }

    static JsonObject describe(Store store, String code) {
        Store.CurrencyRate currency = store.currencies.get(code);
        JsonObject model = new JsonObject();
        model.addProperty("currency_code", code);
        model.addProperty("currency_name", currency.name);
        model.addProperty("currency_symbol", currency.symbol);
        return model;
    }
}
