/*
 * Implements WishListService on top of WishListRetrofit. Each Observable overload runs
 * RetrofitSuccessHttpStatusCodeHandler on every emitted Response and then delivers on
 * callbackScheduler. Each callback overload subscribes to that Observable at once through an
 * InternalCallbackSubscriber and wraps the subscription so it can be cancelled.
 */
package com.quanero.magento1.dataproviders;

import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.Scheduler;

/**
 * The signed-in customer's wishlist, in the two forms of the other services.
 */
public class WishListServiceDefault implements WishListService {
    WishListRetrofit retrofitService;
    Scheduler callbackScheduler;
    NetworkRetryPolicyProvider networkRetryPolicyProvider;

    /**
     * Nothing is requested here. Each call starts only when its Observable is subscribed.
     */
    public WishListServiceDefault(Retrofit retrofit, Scheduler callbackScheduler) {
        this.retrofitService = retrofit.create(WishListRetrofit.class);
        this.callbackScheduler = callbackScheduler;
    }

    /**
     * Cancelling the returned task unsubscribes, but a request that was already sent may still
     * reach the server.
     */
    @Override
    public CancellableTask getWishList(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getWishList().subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> getWishList() {
        return retrofitService.getWishList()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask addWishList(String id, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(addWishList(id).subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    /**
     * id is sent as the product query parameter.
     */
    @Override
    public Observable<Response<JsonObject>> addWishList(String id) {
        return retrofitService.addWishList(id)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    /**
     * The request starts at once, and the callback runs on callbackScheduler.
     */
    @Override
    public CancellableTask deleteWishList(String id, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(deleteWishList(id).subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> deleteWishList(String id) {
        // id is sent as the item query parameter, so it must be a wishlist item id.
        return retrofitService.deleteWishList(id)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }
}
