// Stand-in shop server: the shop's side of the CCAvenue gateway: the RSA public key the app
// encrypts the amount with, and the response handler page the gateway sends the buyer back to.
// The gateway's own pages are not rebuilt; its answer is always unpaid.
package com.quanero.shop;

import com.quanero.shop.ShopServer.Reply;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

class Ccavenue {
    /** The merchant's key pair, made when the shop starts. */
    static final KeyPair KEYS = keys();

    static void register(ShopServer shop) {
        Store store = shop.store;
        // Posted by the app (Volley, no session cookie) with access_code and order_id: the public
        // key as Base64 text, or a text holding !ERROR!.
        shop.on("quanero/ccavenue/GetRSA", r -> {
            Store.PaymentMethod method = Checkout.paymentMethod(store, "ccavenuepay");
            if (method == null || !method.accesscode.equals(r.param("access_code"))) {
                return text("text/plain", "!ERROR! Invalid access code");
            }
            if (awaiting(store, r.param("order_id")) == null) {
                return text("text/plain", "!ERROR! Invalid order id");
            }
            return text("text/plain", Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()));
        });
        // Where the gateway sends the buyer back, with order_id and order_status. No payment is
        // ever confirmed here, so an order still awaiting payment is cancelled and its cart given
        // back; the page says Aborted when the buyer cancelled, else Failure.
        shop.on("quanero/ccavenue/ccavResponseHandler", r -> {
            Store.Order order = awaiting(store, r.param("order_id"));
            String status = order != null && "Aborted".equals(r.param("order_status")) ? "Aborted" : "Failure";
            if (order != null) {
                Orders.cancel(order);
            }
            return text("text/html", "<html><head><title>Payment</title></head><body><p>Order "
                    + (order == null ? "unknown" : order.increment_id) + ": " + status + "</p></body></html>");
        });
    }

    /** The order placed for payment through CCAvenue and not yet paid, or null. */
    static Store.Order awaiting(Store store, String orderId) {
        for (Store.Order order : store.orders) {
            if (order.increment_id.equals(orderId) && order.status.equals("pending_payment")
                    && order.payment_method.equals("ccavenuepay")) {
                return order;
            }
        }
        return null;
    }

    static Reply text(String type, String body) {
        return new Reply(200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static KeyPair keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
