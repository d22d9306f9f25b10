/*
 * Declares the three wishlist endpoints for Retrofit. All three are GET requests that pass any id
 * as a query parameter.
 */
package com.quanero.magento1.dataproviders;

import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface WishListRetrofit {

    @GET("quanero/wishlist/getWishlist")
    Observable<Response<JsonObject>> getWishList();

    /**
     * add takes a product id, but remove takes the id of an existing wishlist item, so the two ids
     * are not interchangeable.
     */
    @GET("quanero/wishlist/add")
    Observable<Response<JsonObject>> addWishList(@Query("product") String productId);

    @GET("quanero/wishlist/remove")
    Observable<Response<JsonObject>> deleteWishList(@Query("item") String itemId);
}
