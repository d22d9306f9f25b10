/*
 * Declares the product, cart, comparison, review and deal operations as pairs with the same
 * arguments. One form takes a callback and returns a CancellableTask; the other returns an
 * Observable yielding the Retrofit Response with a JsonObject body. The argument lists largely
 * follow the ProductRetrofit endpoints, with page numbers, sizes, quantities and ids all passed as
 * strings. Some names differ from the endpoint they resemble, such as postReviewList beside
 * postReview and getProducts beside getProduct.
 */
package com.quanero.magento1.dataproviders;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Response;

import rx.Observable;

public interface ProductService {

    CancellableTask getCategoryProduct(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getCategoryProduct();

    /**
     * Six positional strings in a row, so swapping order and dir or page and limit still compiles;
     * keep the order cmd, page, limit, order, dir, category_id.
     */
    CancellableTask getProductItems(String cmd, String page, String limit, String order, String dir, String category_id, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getProductItems(String cmd, String page, String limit, String order, String dir, String category_id);

    CancellableTask getProductDetail(String productId, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getProductDetail(String productId);

    /**
     * Takes a free-form map of cart options, while addCart below takes product_id, qty and
     * super_attribute as separate arguments.
     */
    CancellableTask addToCart(Map<String, String> option, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> addToCart(Map<String, String> option);

    /**
     * The map carries the update fields; this signature fixes neither their keys nor their count.
     */
    CancellableTask cartUpdate(Map<String, String> cartUpdate, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> cartUpdate(Map<String, String> cartUpdate);

    CancellableTask addToCompare(String productId, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> addToCompare(String productId);

    CancellableTask removeToCompare(String productId, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> removeToCompare(String productId);

    CancellableTask clearCompareList(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> clearCompareList();

    CancellableTask getCompareList(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getCompareList();

    /**
     * qty is a string; nothing in this signature checks that it is numeric.
     */
    CancellableTask addCart(String product_id, String qty, String super_attribute, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> addCart(String product_id, String qty, String super_attribute);

    CancellableTask removeCart(String cart_item_id, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> removeCart(String cart_item_id);

    CancellableTask getCartInfo(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getCartInfo();

    CancellableTask getCartQty(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getCartQty();

    CancellableTask getAttributeList(String categoryid, Callback<Response<JsonObject>> callback);

    /**
     * The callback form names this argument categoryid and this form categoryId; both carry the
     * same value in the same position.
     */
    Observable<Response<JsonObject>> getAttributeList(String categoryId);

    CancellableTask getSearchAttributeList(String query, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getSearchAttributeList(String query);

    CancellableTask getRatingList(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getRatingList();

    CancellableTask getWebsiteInfo(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getWebsiteInfo();

    /**
     * pageNo and pageSize page through one product's reviews; getCustomerReviewList below takes
     * the same paging without a product id.
     */
    CancellableTask getReviewList(String productId, String pageNo, String pageSize, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getReviewList(String productId, String pageNo, String pageSize);

    CancellableTask getCustomerReviewList(String pageNo, String pageSize, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getCustomerReviewList(String pageNo, String pageSize);

    CancellableTask getBannerLst(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getBannerLst();

    CancellableTask getCustomOption(String productId, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getCustomOption(String productId);

    /**
     * Unlike the other map arguments, values here are Objects rather than Strings.
     */
    CancellableTask postReviewList(Map<String, Object> option, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> postReviewList(Map<String, Object> option);

    CancellableTask getProducts(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getProducts();

    CancellableTask getProductSearchItems(Map<String, String> option, String page, String limit, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getProductSearchItems(Map<String, String> option, String page, String limit);


    CancellableTask getSearchQuery(Map<String, String> option, String page, String limit, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getSearchQuery(Map<String, String> option, String page, String limit);

    /**
     * type is a separate string ahead of the filter map, page and limit, so it is not set through
     * the map.
     */
    CancellableTask getSearchProduct(String type,Map<String, String> option, String page, String limit, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getSearchProduct(String type,Map<String, String> option, String page, String limit);

    CancellableTask getAllProducts(Map<String, String> option,String page, String limit,Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getAllProducts(Map<String, String> option,String page, String limit);
    /**
     * The deal methods take no paging: dailyDealsList has no arguments and dealProductDetail only
     * a product id.
     */
    CancellableTask dailyDealsList(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> dailyDealsList();

    CancellableTask dealProductDetail(String productId,Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> dealProductDetail(String productId);

}
