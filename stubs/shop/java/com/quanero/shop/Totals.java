// Stand-in shop server: a quote's totals in the base currency, as the shop computes them: the
// lines, the coupon's discount, the chosen shipping, the tax of the shipping region and the
// cash-on-delivery fee.
package com.quanero.shop;

import java.util.ArrayList;
import java.util.List;

class Totals {
    double subtotal;
    double discount;
    double shipping;
    double tax;
    double codFee;
    double grandTotal;
    Store.ShippingMethod method;

    static Totals of(Store store, Store.Quote quote) {
        Totals totals = new Totals();
        for (Store.Item item : quote.items) {
            totals.subtotal += Catalog.unitPrice(store, item) * item.qty;
        }
        if (quote.coupon != null) {
            totals.discount = round("by_percent".equals(quote.coupon.simple_action)
                    ? totals.subtotal * quote.coupon.discount_amount / 100
                    : Math.min(quote.coupon.discount_amount, totals.subtotal));
        }
        for (Store.ShippingMethod method : methods(store, quote)) {
            if (method.code.equals(quote.shippingMethod)) {
                totals.method = method;
                totals.shipping = method.price_per_item * quantity(quote);
            }
        }
        if (quote.shipping != null) {
            for (Store.TaxRate rate : store.tax_rates) {
                if (rate.country_id.equals(quote.shipping.get("country_id")) && rate.region_id.equals(quote.shipping.get("region_id"))) {
                    totals.tax = round((totals.subtotal - totals.discount) * rate.rate / 100);
                }
            }
        }
        Store.PaymentMethod payment = Checkout.paymentMethod(store, quote.paymentMethod);
        if (payment != null) {
            totals.codFee = payment.fee;
        }
        totals.grandTotal = totals.subtotal - totals.discount + totals.shipping + totals.tax + totals.codFee;
        return totals;
    }

    /** The shipping methods offered to a quote with a shipping address and lines. */
    static List<Store.ShippingMethod> methods(Store store, Store.Quote quote) {
        List<Store.ShippingMethod> offered = new ArrayList<>();
        if (quote.shipping == null || quote.items.isEmpty()) {
            return offered;
        }
        double subtotal = 0;
        for (Store.Item item : quote.items) {
            subtotal += Catalog.unitPrice(store, item) * item.qty;
        }
        for (Store.ShippingMethod method : store.shipping_methods) {
            if (method.min_subtotal == null || subtotal >= method.min_subtotal) {
                offered.add(method);
            }
        }
        return offered;
    }

    static int quantity(Store.Quote quote) {
        int qty = 0;
        for (Store.Item item : quote.items) {
            qty += item.qty;
        }
        return qty;
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}
