/*
 * Each wishlist operation comes in two overloads. One takes a Callback and returns a
 * CancellableTask, and the other returns an Observable of the raw Response for callers who compose
 * streams.
 */
package com.quanero.magento1.dataproviders;

import com.google.gson.JsonObject;

import retrofit2.Response;

import rx.Observable;

/**
 * The signed-in customer's wishlist: list it, add a product, remove an item.
 */
public interface WishListService {

    CancellableTask getWishList(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getWishList();

    CancellableTask addWishList(String id, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> addWishList(String id);

    /**
     * The id here is a wishlist item id, not a product id.
     */
    CancellableTask deleteWishList(String id, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> deleteWishList(String id);
}
