// Stand-in shop server: the product page (a product, its deal, its reviews and the rating types).
package com.quanero.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.quanero.shop.ShopServer.Reply;
import com.quanero.shop.ShopServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

class ProductPage {

    static void register(ShopServer shop) {
        Store store = shop.store;
        for (Store.Product product : store.products) {
            for (String image : product.images) {
                shop.on("media/product/" + image + ".png", r -> Catalog.picture(image));
            }
        }
        shop.on("quanero/products/getproductdetail", r -> {
            Store.Product product = store.product(String.valueOf(r.param("product_id")));
            if (product == null) {
                return Reply.fail("The product was not found.");
            }
            JsonObject model = new JsonObject();
            model.addProperty("entity_id", product.id);
            model.addProperty("name", product.name);
            model.addProperty("sku", product.sku);
            model.addProperty("price", store.money(product.price, r.session));
            model.addProperty("special_price", specialInForce(product) ? store.money(product.special_price, r.session) : null);
            model.addProperty("image_url", store.image("product", product.sku));
            JsonArray images = new JsonArray();
            images.add(store.image("product", product.sku));
            for (String image : product.images) {
                images.add(store.image("product", image));
            }
            model.add("images", images);
            model.addProperty("short_description", product.short_description);
            model.addProperty("description", product.description);
            model.addProperty("is_in_stock", product.qty > 0);
            model.addProperty("stock_qty", String.valueOf(product.qty));
            JsonArray related = new JsonArray();
            for (String id : product.related) {
                if (store.product(id) != null) {
                    related.add(Catalog.item(store, r.session, store.product(id)));
                }
            }
            model.add("related", related);
            return Reply.ok(model);
        });
        shop.on("dailydeal/index/getdealbyproduct", r -> {
            Store.Deal deal = store.deal(String.valueOf(r.param("product_id")));
            if (deal == null) {
                return Reply.fail("There is no deal running for this product.");
            }
            Store.Product product = store.product(deal.product_id);
            JsonObject model = new JsonObject();
            model.addProperty("regular_price", store.money(product.price, r.session));
            model.addProperty("deal_price", store.money(deal.deal_price, r.session));
            model.addProperty("save", Catalog.deal(store, r.session, deal).get("save").getAsString());
            return Reply.ok(model);
        });
        shop.on("quanero/review/getRatingList", r -> {
            JsonArray model = new JsonArray();
            for (Store.Rating rating : store.ratings) {
                JsonArray options = new JsonArray();
                for (int i = 0; i < rating.options.size(); i++) {
                    JsonObject option = new JsonObject();
                    option.addProperty("option_id", rating.options.get(i));
                    option.addProperty("value", i + 1);
                    options.add(option);
                }
                JsonObject row = new JsonObject();
                row.addProperty("rating_id", rating.id);
                row.addProperty("rating_code", rating.code);
                row.add("options", options);
                model.add(row);
            }
            return Reply.ok(model);
        });
        shop.on("quanero/review/list", r -> {
            Store.Product product = store.product(String.valueOf(r.param("product_id")));
            if (product == null) {
                return Reply.fail("The product was not found.");
            }
            JsonArray model = new JsonArray();
            for (Store.Review review : reviews(store, r, review -> review.product_id.equals(product.id))) {
                JsonArray ratings = new JsonArray();
                for (Store.Rating rating : store.ratings) {
                    if (review.ratings.containsKey(rating.id)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("rating_code", rating.code);
                        row.addProperty("percent", percent(rating, review.ratings.get(rating.id)));
                        ratings.add(row);
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("review_id", review.id);
                row.addProperty("nickname", review.nickname);
                row.addProperty("title", review.title);
                row.addProperty("detail", review.detail);
                row.addProperty("created_at", review.created_at);
                row.add("ratings", ratings);
                model.add(row);
            }
            return Reply.ok(model);
        });
        shop.on("quanero/review/post", r -> {
            Store.Customer customer = r.session.customer;
            if (customer == null) {
                return Reply.signIn();
            }
            Store.Product product = store.product(String.valueOf(r.param("product_id")));
            if (product == null) {
                return Reply.fail("The product was not found.");
            }
            if (Account.blank(r.param("nickname")) || Account.blank(r.param("title")) || Account.blank(r.param("detail"))) {
                return Reply.fail("Please fill in the nickname, the summary and the review.");
            }
            Map<String, String> chosen = r.group("ratings");
            Map<String, String> ratings = new LinkedHashMap<>();
            for (Store.Rating rating : store.ratings) {
                if (!rating.options.contains(chosen.get(rating.id))) {
                    return Reply.fail("Please rate the product's " + rating.code + ".");
                }
                ratings.put(rating.id, chosen.get(rating.id));
            }
            Store.Review review = new Store.Review();
            int next = 1;
            for (Store.Review other : store.reviews) {
                next = Math.max(next, Integer.parseInt(other.id) + 1);
            }
            review.id = String.valueOf(next);
            review.product_id = product.id;
            review.customer_id = customer.id;
            review.nickname = r.param("nickname").trim();
            review.title = r.param("title").trim();
            review.detail = r.param("detail").trim();
            review.created_at = new SimpleDateFormat(Catalog.DATE, Locale.US).format(new Date());
            review.ratings = ratings;
            store.reviews.add(review);
            return Reply.done("Thank you, your review of " + product.name + " has been posted.");
        });
        shop.on("quanero/review/getReviewList", r -> {
            Store.Customer customer = r.session.customer;
            if (customer == null) {
                return Reply.signIn();
            }
            JsonArray model = new JsonArray();
            for (Store.Review review : reviews(store, r, review -> customer.id.equals(review.customer_id))) {
                Store.Product product = store.product(review.product_id);
                int score = 0;
                for (Store.Rating rating : store.ratings) {
                    if (review.ratings.containsKey(rating.id)) {
                        score += percent(rating, review.ratings.get(rating.id));
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("uname", review.nickname);
                row.addProperty("product_id", product.id);
                row.addProperty("product_name", product.name);
                row.addProperty("product_sku", product.sku);
                row.addProperty("product_url", store.image("product", product.sku));
                row.addProperty("rate_title", review.title);
                row.addProperty("rate_content", review.detail);
                row.addProperty("rate_date", review.created_at);
                row.addProperty("rate_score", review.ratings.isEmpty() ? 0 : Math.round((float) score / review.ratings.size()));
                model.add(row);
            }
            return Reply.ok(model);
        });
    }

    /** A special price counts from its start date to its end date, either open when absent. */
    static boolean specialInForce(Store.Product product) {
        String now = new SimpleDateFormat(Catalog.DATE, Locale.US).format(new Date());
        return product.special_price != null
                && (product.special_from_date == null || product.special_from_date.compareTo(now) <= 0)
                && (product.special_to_date == null || now.compareTo(product.special_to_date) <= 0);
    }

    /** The chosen option's value as a share of the rating's highest, 0-100. */
    static int percent(Store.Rating rating, String optionId) {
        return 100 * (rating.options.indexOf(optionId) + 1) / rating.options.size();
    }

    /** The reviews that match, newest first, one page of page_size from page_no. */
    static List<Store.Review> reviews(Store store, Request r, Predicate<Store.Review> match) {
        List<Store.Review> found = new ArrayList<>();
        for (Store.Review review : store.reviews) {
            if (match.test(review)) {
                found.add(review);
            }
        }
        found.sort(Comparator.comparing((Store.Review review) -> review.created_at)
                .thenComparingInt(review -> Integer.parseInt(review.id)).reversed());
        return Catalog.page(found, r.param("page_no"), r.param("page_size"));
    }
}
