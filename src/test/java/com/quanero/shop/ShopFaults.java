package com.quanero.shop;

import java.nio.charset.StandardCharsets;

/** Test helper: an endpoint of the stand-in shop answers a fault until restore(). */
public final class ShopFaults {

    /** An HTTP error whose body carries {message}: the app's onResponse sees it as not successful. */
    public static void fail(ShopServer shop, String path, int status, String message) {
        shop.on(path, r -> ShopServer.Reply.error(status, message));
    }

    /** HTTP 200 with a non-zero code and a msg. */
    public static void refuse(ShopServer shop, String path, String code, String msg) {
        shop.on(path, r -> ShopServer.Reply.refuse(code, msg));
    }

    /** HTTP 200 with a body that is no JSON, so a call that converts it goes to onFailure. */
    public static void garble(ShopServer shop, String path) {
        shop.on(path, r -> new ShopServer.Reply(200, "application/json", "<html>".getBytes(StandardCharsets.UTF_8)));
    }

    /** Every endpoint as the shop registers them. */
    public static void restore(ShopServer shop) {
        Account.register(shop);
        Catalog.register(shop);
        Currency.register(shop);
        Cart.register(shop);
        Wishlist.register(shop);
        Compare.register(shop);
        Browse.register(shop);
        ProductPage.register(shop);
        Checkout.register(shop);
        Addresses.register(shop);
        Orders.register(shop);
        Ccavenue.register(shop);
    }

    /** HTTP 200 with code 0 whose model is an empty list, as a shop may send where an object is looked for. */
    public static void emptyList(ShopServer shop, String path) {
        shop.on(path, r -> ShopServer.Reply.ok(new com.google.gson.JsonArray()));
    }

    /** Calls to path whose param has the given value get status and body; the others their usual answer. */
    public static void answerWhere(ShopServer shop, String path, String param, String value, int status, String body) {
        ShopServer.Endpoint[] usual = new ShopServer.Endpoint[1];
        usual[0] = shop.on(path, r -> value.equals(r.param(param))
                ? new ShopServer.Reply(status, "application/json", body.getBytes(StandardCharsets.UTF_8)) : usual[0].handle(r));
    }
}
