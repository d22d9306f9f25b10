/*
 * Implements CheckOutService by forwarding each checkout call (addresses, shipping methods and
 * address, billing address, coupons, currencies, countries, regions and sub-districts) to a
 * Retrofit-generated CheckOutRetrofit proxy. Each operation comes in two forms: one returns a cold
 * Observable<Response<JsonObject>> that runs the success handler on each response and then
 * delivers on callbackScheduler, and the other subscribes to that same Observable at once through
 * InternalCallbackSubscriber. With the Observable form nothing is sent until the caller
 * subscribes, while the callback form starts the request immediately and returns a CancellableTask
 * wrapping the live Subscription. Each callback method only wraps its same-named Observable
 * method, so changes to request handling belong in the Observable form. The proxy and callback
 * scheduler are fixed at construction and shared by all calls.
 */
package com.quanero.magento1.dataproviders;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;

public class CheckOutServiceDefault implements CheckOutService {

    /**
     * Proxy built once in the constructor from CheckOutRetrofit; each Observable method starts
     * from one of its calls and adds no request logic of its own.
     */
    CheckOutRetrofit retrofitService;
    NetworkRetryPolicyProvider networkRetryPolicyProvider;
    /**
     * Scheduler that observeOn moves onNext and onError onto, for both direct Observable
     * subscribers and callbacks; work placed before observeOn, including the success handler, is
     * not moved to it.
     */
    Scheduler callbackScheduler;

    /**
     * The given Retrofit instance supplies the base URL, converters and call adapter; since the
     * CheckOutRetrofit calls are used here as rx Observables, it must carry an RxJava 1 call
     * adapter for them to work.
     */
    public CheckOutServiceDefault(Retrofit retrofit, Scheduler callbackScheduler) {
        this.retrofitService = retrofit.create(CheckOutRetrofit.class);
        this.callbackScheduler = callbackScheduler;
    }


    @Override
    public CancellableTask createUserAddress(Map<String, String> params, Callback<Response<JsonObject>> callback) {
        Subscription subscription = createUserAddress(params)
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> createUserAddress(Map<String, String> params) {
        // Order matters: the success handler runs on the thread that emitted the Response, before
        // observeOn hands the result to callbackScheduler; if the handler throws, Rx turns that
        // into onError, so the subscriber receives a failure instead of the Response.
        return retrofitService.createUserAddress(params).doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }



    @Override
    public CancellableTask getAddress(String address_id, Callback<Response<JsonObject>> callback) {
        Subscription subscription = getAddress(address_id)
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }


    @Override
    public Observable<Response<JsonObject>> getAddress(String address_id) {
        return retrofitService.getAddress(address_id).doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }





    @Override
    public CancellableTask deleteAddress(String address_id, Callback<Response<JsonObject>> callback) {
        Subscription subscription = deleteAddress(address_id)
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> deleteAddress(String address_id) {
        // Retrofit Observables are cold, so subscribing twice to the Observable returned here
        // sends the delete request twice.
        return retrofitService.deleteAddress(address_id).doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }


    @Override
    public CancellableTask getAddressList(Callback<Response<JsonObject>> callback) {
        Subscription subscription = getAddressList()
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> getAddressList() {
        // Takes no parameters; which addresses are listed is decided entirely by the proxy call
        // and the session behind the Retrofit client.
        return retrofitService.getAddressList().doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }



    @Override
    public CancellableTask getCurrency(Callback<Response<JsonObject>> callback) {
        Subscription subscription = getCurrency()
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> getCurrency() {
        // Forwards to the proxy's getCurrencyModule call, so the public name and the proxy method
        // name differ.
        return retrofitService.getCurrencyModule().doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }


    @Override
    public CancellableTask getCouponDetail(Callback<Response<JsonObject>> callback) {
        Subscription subscription = getCouponDetail()
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }


    @Override
    public Observable<Response<JsonObject>> getCouponDetail() {
        // Takes no coupon code; the detail returned depends only on the proxy call, unlike
        // applyCoupon which sends one.
        return retrofitService.getCouponDetail().doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getShippingMethodsList(Callback<Response<JsonObject>> callback) {
        Subscription subscription = getShippingMethodsList()
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> getShippingMethodsList() {
        return retrofitService.getShippingMethodsList().doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }


    @Override
    public CancellableTask setShippingMethod(String shipMethodId, Callback<Response<JsonObject>> callback) {
        Subscription subscription = setShippingMethod(shipMethodId)
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> setShippingMethod(String shipMethodId) {
        // shipMethodId is forwarded unchanged; a typical flow lists methods with
        // getShippingMethodsList before choosing one here.
        return retrofitService.setShippingMethod(shipMethodId).doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }


    @Override
    public CancellableTask applyCoupon(String couponCode, Callback<Response<JsonObject>> callback) {
        Subscription subscription = applyCoupon(couponCode)
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> applyCoupon(String couponCode) {
        return retrofitService.applyCoupon(couponCode).doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask removeCoupon(boolean isCouponRemove, Callback<Response<JsonObject>> callback) {
        Subscription subscription = removeCoupon(isCouponRemove)
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> removeCoupon(boolean isCouponRemove) {
        // The boolean is forwarded as-is to the proxy's removeCoupon; its encoding in the request
        // is defined there.
        return retrofitService.removeCoupon(isCouponRemove).doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getAddressQuote(Callback<Response<JsonObject>> callback) {
        Subscription subscription = getAddressQuote()
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> getAddressQuote() {
        return retrofitService.getAddressQuote().doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }


    @Override
    public CancellableTask setShippingAddress(Map<String, Object> params, Callback<Response<JsonObject>> callback) {
        Subscription subscription = setShippingAddress(params)
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> setShippingAddress(Map<String, Object> params) {
        // params is a Map<String, Object>, unlike createUserAddress which takes string values; the
        // proxy decides how each entry is encoded.
        return retrofitService.setShippingAddress(params)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }


    @Override
    public CancellableTask getCountryList(Callback<Response<JsonObject>> callback) {
        Subscription subscription = getCountryList()
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> getCountryList() {
        return retrofitService.getCountryList()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }


    @Override
    public CancellableTask setBillingAddress(Map<String, Object> params, Callback<Response<JsonObject>> callback) {
        Subscription subscription = setBillingAddress(params)
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> setBillingAddress(Map<String, Object> params) {
        return retrofitService.setBillingAddress(params)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getRegion(String country_id, Callback<Response<JsonObject>> callback) {
        // The callback form's country_id becomes the countryID parameter of the Observable form
        // unchanged.
        Subscription subscription = getRegion(country_id)
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> getRegion(String countryID) {
        return retrofitService.getRegion(countryID).doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask getCountryLst(Map<String, Object> params, Callback<Response<JsonObject>> callback) {
        Subscription subscription = getCountryLst(params)
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> getCountryLst(Map<String, Object> params) {
        // Distinct from getCountryList: this forwards a parameter map to a separate proxy call,
        // getCountryLst.
        return retrofitService.getCountryLst(params).doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }


    @Override
    public CancellableTask getSubDist(Map<String, Object> params, Callback<Response<JsonObject>> callback) {
        Subscription subscription = getSubDist(params)
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> getSubDist(Map<String, Object> params) {
        // Forwards to the proxy's getSubDistrict method, so the public name getSubDist and the
        // proxy method name differ.
        return retrofitService.getSubDistrict(params).doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }


    @Override
    public CancellableTask getAllCurrency(Callback<Response<JsonObject>> callback) {
        Subscription subscription = getAllCurrency()
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> getAllCurrency() {
        // Separate proxy call from getCurrency, which maps to getCurrencyModule; the two are not
        // interchangeable.
        return retrofitService.getAllCurrency().
                doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask setCurrency(String currency_code, Callback<Response<JsonObject>> callback) {
        Subscription subscription = setCurrency(currency_code)
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> setCurrency(String currency_code) {
        // currency_code is forwarded unchanged; the response arrives on callbackScheduler like
        // every other call here.
        return retrofitService.setCurrency(currency_code).doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }


    @Override
    public CancellableTask gethttpagent(Callback<Response<JsonObject>> callback) {
        Subscription subscription = gethttpagent()
                .subscribe(new InternalCallbackSubscriber<>(callback));
        return new CancellableTaskSubscriptionWrapper(subscription);
    }

    @Override
    public Observable<Response<JsonObject>> gethttpagent() {
        // Same pattern with no parameters: proxy call, success handler, then delivery on
        // callbackScheduler.
        return retrofitService.gethttpagent().doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }
}
