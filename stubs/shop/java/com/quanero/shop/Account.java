// Stand-in shop server: the account endpoints (sign up, sign in, status, guest checkout, forgotten
// and changed passwords, account info and edit, logout, session id).
package com.quanero.shop;

import com.google.gson.JsonObject;

import com.quanero.shop.ShopServer.Reply;
import com.quanero.shop.ShopServer.Request;

class Account {
    static final int MIN_PASSWORD = 6;

    static void register(ShopServer shop) {
        Store store = shop.store;
        shop.on("quanero/customer/create", r -> {
            String firstname = r.param("firstname"), lastname = r.param("lastname");
            String email = r.param("email"), password = r.param("password");
            if (blank(firstname) || blank(lastname) || blank(email) || blank(password)) {
                return Reply.fail("Please fill in every required field.");
            }
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Reply.fail("Please enter a valid email address.");
            }
            if (password.length() < MIN_PASSWORD) {
                return Reply.fail("The minimum password length is " + MIN_PASSWORD + ".");
            }
            if (!password.equals(r.param("confirmation"))) {
                return Reply.fail("Please make sure your passwords match.");
            }
            if (store.customer(email) != null) {
                return Reply.fail("There is already an account with this email address.");
            }
            Store.Customer customer = new Store.Customer();
            customer.id = String.valueOf(store.customers.size() + 1);
            customer.firstname = firstname;
            customer.lastname = lastname;
            customer.email = email;
            customer.password = password;
            store.customers.add(customer);
            JsonObject model = new JsonObject();
            model.addProperty("customer_id", customer.id);
            // This stub always answers that no email confirmation is needed, so a new account can
            // sign in at once, whatever the shop's settings would require.
            model.addProperty("email_confirm_required", false);
            return Reply.ok(model);
        });
        shop.on("quanero/customer/login", r -> {
            Store.Customer customer = store.customer(String.valueOf(r.param("username")));
            if (customer == null || !customer.password.equals(r.param("password"))) {
                return Reply.fail("Invalid login or password.");
            }
            // The guest's cart joins the customer's.
            for (Store.Item item : r.session.guestQuote.items) {
                customer.quote.add(item.product, item.qty, item.options);
            }
            r.session.guestQuote = new Store.Quote();
            r.session.customer = customer;
            JsonObject model = new JsonObject();
            model.addProperty("session", r.session.id);
            return Reply.ok(model);
        });
        shop.on("quanero/customer/status", r -> r.session.customer == null ? Reply.signIn() : Reply.ok(account(r)));
        shop.on("quanero/customer/getAccountInfo", r -> r.session.customer == null ? Reply.signIn() : Reply.ok(account(r)));
        shop.on("quanero/customer/getCheckAllowStatus", r -> {
            JsonObject model = new JsonObject();
            model.addProperty("isGuestCheckoutAllowed", store.guest_checkout);
            return Reply.ok(model);
        });
        shop.on("quanero/customer/forgotPassword", r -> {
            String email = r.param("email");
            // The forgot-password screen shows the {message} of an HTTP error; it reads no other refusal.
            if (blank(email) || store.customer(email) == null) {
                return Reply.error(400, "There is no account with the email address " + email + ".");
            }
            // No email is sent here; the stub only gives the reply a shop gives once it has mailed
            // the reset link.
            return Reply.done("A link to reset your password has been sent to " + email + ".");
        });
        shop.on("quanero/customer/changePassword", r -> {
            Store.Customer customer = r.session.customer;
            if (customer == null) {
                return Reply.signIn();
            }
            if (!customer.password.equals(r.param("current_password"))) {
                return Reply.fail("Invalid current password.");
            }
            String password = r.param("new_password");
            if (password == null || password.length() < MIN_PASSWORD) {
                return Reply.fail("The minimum password length is " + MIN_PASSWORD + ".");
            }
            customer.password = password;
            return Reply.done("The password has been changed.");
        });
        shop.on("quanero/customer/edit", r -> {
            Store.Customer customer = r.session.customer;
            if (customer == null) {
                return Reply.signIn();
            }
            JsonObject body = r.json == null ? new JsonObject() : r.json;
            String email = body.has("email") ? body.get("email").getAsString() : customer.email;
            Store.Customer owner = store.customer(email);
            if (owner != null && owner != customer) {
                return Reply.fail("There is already an account with this email address.");
            }
            if (body.has("firstname")) customer.firstname = body.get("firstname").getAsString();
            if (body.has("lastname")) customer.lastname = body.get("lastname").getAsString();
            customer.email = email;
            return Reply.ok(account(r));
        });
        shop.on("quanero/customer/logout", r -> {
            r.session.customer = null;
            r.session.guestQuote = new Store.Quote();
            return Reply.done("You have logged out.");
        });
        shop.on("quanero/customer/getSessionId", r -> {
            JsonObject model = new JsonObject();
            model.addProperty("session_id", r.session.id);
            return Reply.ok(model);
        });
    }

    static JsonObject account(Request r) {
        Store.Customer customer = r.session.customer;
        JsonObject model = new JsonObject();
        model.addProperty("customer_id", customer.id);
        model.addProperty("email", customer.email);
        model.addProperty("firstname", customer.firstname);
        model.addProperty("lastname", customer.lastname);
        model.addProperty("cart_qty", customer.quote.items.size());
        return model;
    }

    static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
