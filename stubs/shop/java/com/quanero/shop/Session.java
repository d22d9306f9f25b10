// Stand-in shop server: one visitor's session, found by its cookie. It holds the signed-in
// customer, the guest's quote and the chosen currency.
package com.quanero.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {
    final String id = UUID.randomUUID().toString().replace("-", "");
    long expiresAt;
    public Store.Customer customer;
    Store.Quote guestQuote = new Store.Quote();
    String currency;
    /** The products put side by side for comparison. */
    final List<Store.Product> compare = new ArrayList<>();
    /** The checkout's form key, and the last order placed in this session. */
    final String formKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    Store.Order lastOrder;

    Session(Store store) {
        currency = store.base_currency;
    }

    /** The cart this session adds to: the customer's once signed in, else the guest's. */
    public Store.Quote quote() {
        return customer != null ? customer.quote : guestQuote;
    }

    /** Starts an empty cart in place of the current one. */
    void newQuote() {
        if (customer != null) {
            customer.quote = new Store.Quote();
        } else {
            guestQuote = new Store.Quote();
        }
    }
}
