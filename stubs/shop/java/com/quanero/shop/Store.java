// Stand-in shop server: the in-memory store, seeded from shop-data.json. The catalogue is read
// once; customers, their addresses, wishlists, quotes and orders change as the app calls the shop.
package com.quanero.shop;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Store {
    String baseUrl;
    boolean guest_checkout;
    String base_currency;
    public Map<String, CurrencyRate> currencies = new LinkedHashMap<>();
    List<Category> categories = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Deal> deals = new ArrayList<>();
    /** The attributes the listings filter by, in the order they are offered. */
    List<Attribute> attributes = new ArrayList<>();
    List<String> banners = new ArrayList<>();
    List<Customer> customers = new ArrayList<>();
    List<Country> countries = new ArrayList<>();
    List<ShippingMethod> shipping_methods = new ArrayList<>();
    List<PaymentMethod> payment_methods = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<TaxRate> tax_rates = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    int nextOrderId = 100000001;
    int nextAddressId = 1;
    List<Rating> ratings = new ArrayList<>();
    List<Review> reviews = new ArrayList<>();

    static Store load() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/shop-data.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Store.class);
        } catch (Exception e) {
            throw new IllegalStateException("shop-data.json cannot be read", e);
        }
    }

    /** Back to the seeded data. */
    void reset() {
        Store seeded = load();
        for (Field field : Store.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.getName().equals("baseUrl")) {
                try {
                    field.set(this, field.get(seeded));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Adds the products, deals and top-level categories of a shop-data.json fragment, as a test's input. */
    public void add(String json) {
        Store more = new Gson().fromJson(json, Store.class);
        products.addAll(more.products);
        deals.addAll(more.deals);
        categories.addAll(more.categories);
    }

    public Product product(String id) {
        for (Product product : products) {
            if (product.id.equals(id)) {
                return product;
            }
        }
        return null;
    }

    Category category(String id) {
        List<Category> all = new ArrayList<>();
        Catalog.flatten(categories, all);
        for (Category category : all) {
            if (category.id.equals(id)) {
                return category;
            }
        }
        return null;
    }

    public Customer customer(String email) {
        for (Customer customer : customers) {
            if (customer.email.equalsIgnoreCase(email)) {
                return customer;
            }
        }
        return null;
    }

    /** The deal running now for a product, or null. */
    Deal deal(String productId) {
        for (Deal deal : deals) {
            if (deal.product_id.equals(productId)) {
                return deal;
            }
        }
        return null;
    }

    /** An amount in the base currency, shown in the session's currency with two decimals. */
    String money(double baseAmount, Session session) {
        return money(baseAmount, session.currency);
    }

    String money(double baseAmount, String currency) {
        return String.format(Locale.US, "%.2f", baseAmount * currencies.get(currency).rate);
    }

    String image(String kind, String name) {
        return baseUrl + "media/" + kind + "/" + name + ".png";
    }

    static class CurrencyRate {
        String name;
        String symbol;
        double rate;
    }

    static class Category {
        String id;
        String name;
        String position;
        boolean has_image;
        List<Category> children = new ArrayList<>();
    }

    public static class Product {
        String id;
        String sku;
        String name;
        double price;
        Double special_price;
        String special_from_date;
        String special_to_date;
        List<String> categories = new ArrayList<>();
        public int qty;
        String created_at;
        String short_description;
        String description;
        Map<String, String> attributes = new LinkedHashMap<>();
        List<Option> options = new ArrayList<>();
        /** Pictures beyond the main one, and the ids of the related products. */
        List<String> images = new ArrayList<>();
        List<String> related = new ArrayList<>();

        /** The price a buyer pays now, in the base currency. */
        double finalPrice() {
            return special_price != null ? special_price : price;
        }
    }

    static class Attribute {
        String code;
        String label;
        String input;
    }

    static class Option {
        String attribute_id;
        String title;
        List<OptionValue> values = new ArrayList<>();
    }

    static class OptionValue {
        String id;
        String title;
        double price;
        int qty;
    }

    static class Deal {
        String product_id;
        double deal_price;
        String start_time;
        String close_time;
        int cart_limit;
    }

    /** A rating type; its option ids in order of their value, 1 to n stars. */
    static class Rating {
        String id;
        String code;
        List<String> options = new ArrayList<>();
    }

    /** A review of a product, approved at once; ratings maps a rating id to the chosen option id. */
    static class Review {
        String id;
        String product_id;
        String customer_id;
        String nickname;
        String title;
        String detail;
        String created_at;
        Map<String, String> ratings = new LinkedHashMap<>();
    }

    public static class Customer {
        String id;
        public String firstname;
        public String lastname;
        public String email;
        String password;
        public Quote quote = new Quote();
        public List<Item> wishlist = new ArrayList<>();
        int nextWishId = 1;
        public List<Address> addresses = new ArrayList<>();
    }

    /** A saved address of a customer's address book. */
    public static class Address {
        public String entity_id;
        public String firstname;
        public String lastname;
        String company;
        public String telephone;
        String fax;
        public List<String> street = new ArrayList<>();
        public String city;
        public String region;
        String region_id;
        public String postcode;
        public String country_id;
        String subdistrict;
        boolean default_billing;
        boolean default_shipping;
    }

    static class Country {
        String id;
        String name;
        List<Region> regions = new ArrayList<>();
    }

    static class Region {
        String id;
        String code;
        String name;
        Map<String, List<String>> cities = new LinkedHashMap<>();
    }

    static class ShippingMethod {
        String carrier;
        String code;
        String carrier_title;
        String method_title;
        double price_per_item;
        Double min_subtotal;
    }

    static class PaymentMethod {
        String code;
        String title;
        String instructions;
        double fee;
        String currency;
        String accesscode;
        String merchantid;
        String business_account;
    }

    static class Coupon {
        String code;
        String name;
        String simple_action;
        double discount_amount;
    }

    static class TaxRate {
        String country_id;
        String region_id;
        double rate;
    }

    /** A placed order: what was bought, its amounts in the base currency and its addresses. */
    public static class Order {
        public String increment_id;
        public Customer customer;
        public String status;
        String created_at;
        String currency;
        public List<Item> items = new ArrayList<>();
        Quote quote;
        /** The session that placed it: a guest's cart goes back there if the order is cancelled. */
        transient Session session;
        Totals totals;
        String shipping_description;
        public String payment_method;
        public Map<String, String> shipping;
        Map<String, String> billing;
    }

    /** A cart: its lines, each a product with a quantity and the chosen option values. */
    public static class Quote {
        public List<Item> items = new ArrayList<>();
        int nextItemId = 1;
        Coupon coupon;
        /** The addresses as the checkout set them (shipping[...] / billing[...] fields), or null. */
        public Map<String, String> shipping;
        public Map<String, String> billing;
        public String shippingMethod;
        public String paymentMethod;

        /** Adds to the line of the same product and options, or starts a new one. */
        public Item add(Product product, int qty, Map<String, String> options) {
            for (Item item : items) {
                if (item.product == product && item.options.equals(options)) {
                    item.qty += qty;
                    return item;
                }
            }
            Item item = new Item();
            item.id = String.valueOf(nextItemId++);
            item.product = product;
            item.qty = qty;
            item.options.putAll(options);
            items.add(item);
            return item;
        }
    }

    public static class Item {
        public String id;
        public Product product;
        public int qty;
        public Map<String, String> options = new LinkedHashMap<>();
    }
}
