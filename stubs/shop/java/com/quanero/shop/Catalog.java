// Stand-in shop server: the home screen's endpoints (category menu, category listings, banners,
// daily deals, a product's options, the cart) and the pictures it serves for them.
package com.quanero.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import com.quanero.shop.ShopServer.Reply;
import com.quanero.shop.ShopServer.Request;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

class Catalog {
    static final String DATE = "yyyy-MM-dd HH:mm:ss";

    static void register(ShopServer shop) {
        Store store = shop.store;
        shop.on("quanero/index/index", r -> {
            if ("menu".equals(r.param("cmd"))) {
                return Reply.ok(menu(store, store.categories));
            }
            List<Store.Product> found = inCategory(store, r.param("category_id"));
            sort(found, r.param("order"), r.param("dir"));
            return Reply.ok(items(store, r.session, page(found, r.param("page"), r.param("limit"))));
        });
        shop.on("quanero/banner/getBanner", r -> {
            JsonArray model = new JsonArray();
            for (String banner : store.banners) {
                model.add(store.image("banner", banner));
            }
            return Reply.ok(model);
        });
        shop.on("dailydeal/index/getdailydeals", r -> {
            JsonArray model = new JsonArray();
            for (Store.Deal deal : store.deals) {
                model.add(deal(store, r.session, deal));
            }
            return Reply.ok(model);
        });
        shop.on("quanero/products/getCustomOption", r -> {
            Store.Product product = store.product(String.valueOf(r.param("product_id")));
            JsonObject model = new JsonObject();
            for (Store.Option option : product == null ? new ArrayList<Store.Option>() : product.options) {
                JsonObject values = new JsonObject();
                for (Store.OptionValue value : option.values) {
                    JsonObject row = new JsonObject();
                    row.addProperty("title", value.title);
                    row.addProperty("option_id", option.attribute_id);
                    row.addProperty("option_type_id", value.id);
                    row.add("sku", JsonNull.INSTANCE);
                    row.addProperty("price", store.money(value.price, r.session));
                    row.addProperty("dependent_ids", "");
                    row.addProperty("in_group_id", value.id);
                    row.addProperty("customoptions_qty", value.qty + ".0000");
                    values.add(value.id, row);
                }
                JsonObject header = new JsonObject();
                header.addProperty("custom_option_title", option.title);
                header.addProperty("option_id", option.attribute_id);
                header.add("custom_option_value", values);
                model.add(option.attribute_id, header);
            }
            return Reply.ok(model);
        });
        shop.on("quanero/cart/getCartInfo", r -> {
            JsonArray lines = new JsonArray();
            for (Store.Item item : r.session.quote().items) {
                lines.add(cartLine(store, r.session, item));
            }
            JsonObject model = new JsonObject();
            model.add("cart_items", lines);
            return Reply.ok(model);
        });
        for (String kind : new String[]{"product", "banner", "category"}) {
            for (String name : names(store, kind)) {
                shop.on("media/" + kind + "/" + name + ".png", r -> picture(name));
            }
        }
    }

    static JsonArray menu(Store store, List<Store.Category> categories) {
        JsonArray menu = new JsonArray();
        for (Store.Category category : categories) {
            JsonObject row = new JsonObject();
            row.addProperty("category_id", category.id);
            row.addProperty("name", category.name);
            row.addProperty("is_active", "1");
            row.addProperty("position", category.position);
            row.addProperty("image_url", category.has_image ? store.image("category", category.id) : "false");
            row.add("children", menu(store, category.children));
            menu.add(row);
        }
        return menu;
    }

    static List<Store.Product> inCategory(Store store, String categoryId) {
        List<Store.Product> found = new ArrayList<>();
        for (Store.Product product : store.products) {
            if (categoryId == null || product.categories.contains(categoryId)) {
                found.add(product);
            }
        }
        return found;
    }

    /** Orders products as the shop sorts: by entity_id (newest last), price or name. */
    static void sort(List<Store.Product> products, String order, String dir) {
        Comparator<Store.Product> by;
        if ("price".equals(order)) {
            by = Comparator.comparingDouble(Store.Product::finalPrice);
        } else if ("name".equals(order)) {
            by = Comparator.comparing(p -> p.name.toLowerCase(Locale.ROOT));
        } else {
            by = Comparator.comparingInt(p -> Integer.parseInt(p.id));
        }
        products.sort("desc".equalsIgnoreCase(dir) ? by.reversed() : by);
    }

    static <T> List<T> page(List<T> all, String page, String limit) {
        int size = limit == null ? all.size() : Math.max(1, Integer.parseInt(limit));
        int from = (page == null ? 0 : Math.max(0, Integer.parseInt(page) - 1)) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    static JsonArray items(Store store, Session session, List<Store.Product> products) {
        JsonArray items = new JsonArray();
        for (Store.Product product : products) {
            items.add(item(store, session, product));
        }
        return items;
    }

    /** A product as the listings show it: the price is what a buyer pays now. */
    static JsonObject item(Store store, Session session, Store.Product product) {
        JsonObject item = new JsonObject();
        item.addProperty("entity_id", product.id);
        item.addProperty("name", product.name);
        item.addProperty("sku", product.sku);
        item.addProperty("price", store.money(product.finalPrice(), session));
        item.addProperty("regular_price_with_tax", store.money(product.price, session));
        item.addProperty("image_url", store.image("product", product.sku));
        item.addProperty("special_from_date", product.special_price == null ? null : product.special_from_date);
        item.addProperty("special_to_date", product.special_price == null ? null : product.special_to_date);
        item.addProperty("created_at", product.created_at);
        return item;
    }

    /** A daily deal runs from the start of today to its end. */
    static JsonObject deal(Store store, Session session, Store.Deal deal) {
        Store.Product product = store.product(deal.product_id);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.US);
        JsonObject row = new JsonObject();
        row.addProperty("product_id", product.id);
        row.addProperty("product_name", product.name);
        row.addProperty("sku", product.sku);
        row.addProperty("image_url", store.image("product", product.sku));
        row.addProperty("regular_price", Double.parseDouble(store.money(product.price, session)));
        row.addProperty("deal_price", Double.parseDouble(store.money(deal.deal_price, session)));
        row.addProperty("start_time", format.format(day.getTime()));
        day.add(Calendar.SECOND, 24 * 3600 - 1);
        row.addProperty("close_time", format.format(day.getTime()));
        row.addProperty("save", Math.round(100 * (1 - deal.deal_price / product.price)) + "%");
        return row;
    }

    static JsonObject cartLine(Store store, Session session, Store.Item item) {
        Store.Product product = item.product;
        Store.Deal deal = store.deal(product.id);
        JsonObject line = new JsonObject();
        line.addProperty("item_id", product.id);
        line.addProperty("cart_item_id", item.id);
        line.addProperty("item_title", product.name);
        line.addProperty("sku", product.sku);
        line.addProperty("thumbnail_pic_url", store.image("product", product.sku));
        line.addProperty("qty", String.valueOf(item.qty));
        line.addProperty("item_price", store.money(unitPrice(store, item), session));
        line.addProperty("stockqty", String.valueOf(product.qty));
        line.addProperty("product_type", "simple");
        if (deal != null) {
            JsonObject hasDeal = new JsonObject();
            hasDeal.addProperty("cart_limit", String.valueOf(deal.cart_limit));
            line.add("has_deal", hasDeal);
        }
        JsonArray options = new JsonArray();
        for (Store.Option option : product.options) {
            for (Store.OptionValue value : option.values) {
                if (value.id.equals(item.options.get(option.attribute_id))) {
                    JsonObject chosen = new JsonObject();
                    chosen.addProperty("label", option.title);
                    chosen.addProperty("value", value.title);
                    options.add(chosen);
                }
            }
        }
        line.add("custom_option", options);
        return line;
    }

    /** One unit of a cart line in the base currency: the deal or final price plus its options. */
    static double unitPrice(Store store, Store.Item item) {
        Store.Deal deal = store.deal(item.product.id);
        double price = deal != null ? deal.deal_price : item.product.finalPrice();
        for (Store.Option option : item.product.options) {
            for (Store.OptionValue value : option.values) {
                if (value.id.equals(item.options.get(option.attribute_id))) {
                    price += value.price;
                }
            }
        }
        return price;
    }

    static List<String> names(Store store, String kind) {
        List<String> names = new ArrayList<>();
        if (kind.equals("product")) {
            for (Store.Product product : store.products) names.add(product.sku);
        } else if (kind.equals("banner")) {
            names.addAll(store.banners);
        } else {
            List<Store.Category> all = new ArrayList<>();
            flatten(store.categories, all);
            for (Store.Category category : all) names.add(category.id);
        }
        return names;
    }

    /** Every category of the tree, parents before their children. */
    static void flatten(List<Store.Category> categories, List<Store.Category> all) {
        for (Store.Category category : categories) {
            all.add(category);
            flatten(category.children, all);
        }
    }

    /** A small plain picture in one colour, told apart by its name. */
    static Reply picture(String name) throws Exception {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }
}
