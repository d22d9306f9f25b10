package com.quanero.shop;

/** Test helper: an account endpoint of the stand-in shop answers an HTTP error until restore(). */
public final class ShopFaults {

    public static void fail(ShopServer shop, String path, int status, String message) {
        shop.on(path, r -> ShopServer.Reply.error(status, message));
    }

    /** The account endpoints as the shop registers them. */
    public static void restore(ShopServer shop) {
        Account.register(shop);
    }
}
