/*
 * Declares the product, cart, comparison, review, banner and deal endpoints as a Retrofit
 * interface, each returning an Observable of the raw Response with a JsonObject body. Paths
 * without a leading slash resolve against the Retrofit base URL. Most calls are GETs whose
 * arguments become query parameters.
 */
package com.quanero.magento1.dataproviders;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ProductRetrofit {
    @GET("quanero/index/index")
    Observable<Response<JsonObject>> getProductItems(@Query("cmd") String cmd, @Query("page") String page, @Query("limit") String limit, @Query("order") String order, @Query("dir") String dir, @Query("category_id") String category_id);
    /**
     * Same path as getProductItems, with cmd fixed to menu in the URL itself, so no argument is
     * needed.
     */
    @GET("quanero/index/index?cmd=menu")
    Observable<Response<JsonObject>> getCategoryProduct();

    @GET("quanero/products/getproductdetail")
    Observable<Response<JsonObject>> getProductDetail(@Query("product_id") String productId);

    /**
     * Shares its path with addCart; this form sends whatever keys the map holds, and Retrofit
     * rejects a map with a null key or value.
     */
    @GET("quanero/cart/add")
    Observable<Response<JsonObject>> addToCart(@QueryMap Map<String, String> option);

    @GET("quanero/cart/update")
    Observable<Response<JsonObject>> cartUpdate(@QueryMap Map<String, String> cartUpdate);

    @GET("quanero/products/addProductToCompare")
    Observable<Response<JsonObject>> addToCompare(@Query("product") String productId);

    @GET("quanero/products/removeProductFromComparisonList")
    Observable<Response<JsonObject>> removeToCompare(@Query("product") String productId);

    @GET("quanero/products/clearProductsFromComparisonList")
    Observable<Response<JsonObject>> clearCompareList();

    @GET("dailydeal/index/getdailydeals")
    Observable<Response<JsonObject>> dailyDealsList();

    /**
     * Map entries and the separate page and limit are all added as query parameters, so a map that
     * also holds page or limit sends that name twice.
     */
    @GET("quanero/products/getproducts")
    Observable<Response<JsonObject>> getAllProduct(@QueryMap Map<String, String> option,@Query("page") String page, @Query("limit") String limit);

    @GET("quanero/products/getProductsFromComparisonList")
    Observable<Response<JsonObject>> getCompareList();

    @GET("quanero/cart/add")
    Observable<Response<JsonObject>> addCart(@Query("product_id") String product_id, @Query("qty") String qty,@Query("super_attribute") String super_attribute);

    @GET("quanero/cart/removeCart")
    Observable<Response<JsonObject>> removeCart(@Query("cart_item_id") String cart_item_id);

    @GET("quanero/cart/getCartInfo")
    Observable<Response<JsonObject>> getCartInfo();

    @GET("quanero/cart/getQty")
    Observable<Response<JsonObject>> getCartQty();

    @GET("quanero/index/getAttributes")
    Observable<Response<JsonObject>> getAttributeList(@Query("categoryid") String categoryid);

    @GET("quanero/index/getSearchAttributes")
    Observable<Response<JsonObject>> getSearchAttributeList(@Query("q") String query);

    @GET("quanero/review/getRatingList")
    Observable<Response<JsonObject>> getRatingList();

    @GET("quanero/store/websiteInfo")
    Observable<Response<JsonObject>> getWebsiteInfo();

    @GET("quanero/review/list")
    Observable<Response<JsonObject>> getReviewList(@Query("product_id") String productId, @Query("page_no") String pageNo, @Query("page_size") String pageSize);
    @GET("quanero/review/getReviewList?")
    Observable<Response<JsonObject>> getCustomerReviewList(@Query("page_no") String pageNo, @Query("page_size") String pageSize);

    @GET("quanero/banner/getBanner")
    Observable<Response<JsonObject>> getBannerLst();

    @GET("quanero/products/getCustomOption")
    Observable<Response<JsonObject>> getCustomOption(@Query("product_id") String productId);

    @FormUrlEncoded
    @POST("quanero/review/post")
    Observable<Response<JsonObject>> postReview(@FieldMap Map<String, Object> option);

    /**
     * Uses the api/rest prefix rather than the quanero one used by most other paths.
     */
    @GET("api/rest/products")
    Observable<Response<JsonObject>> getProduct();

    @GET("quanero/index")
    Observable<Response<JsonObject>> getProductSearchItems(@QueryMap Map<String, String> option, @Query("page") String page, @Query("limit") String limit);

    @GET("quanero/search/index")
    Observable<Response<JsonObject>> getSearchItem(@QueryMap Map<String, String> option, @Query("page") String page, @Query("limit") String limit);

    /**
     * The leading slash makes this path resolve from the host root instead of under the base URL's
     * path, and type replaces {type} after being URL-encoded.
     */
    @GET("/quanero/products/{type}")
    Observable<Response<JsonObject>> getSearchProduct(@Path("type") String type, @QueryMap Map<String, String> option, @Query("page") String page, @Query("limit") String limit);

    /**
     * Like dailyDealsList, this goes to the dailydeal prefix rather than quanero.
     */
    @GET("dailydeal/index/getdealbyproduct")
    Observable<Response<JsonObject>> dealProductDetail(@Query("product_id") String productId);


}
