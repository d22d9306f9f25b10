/*
 * Implements OrderRetrofitService on top of a Retrofit-generated OrderRetrofit proxy. Every
 * Observable method takes the matching proxy call, passes each Response through a
 * RetrofitSuccessHttpStatusCodeHandler, and switches delivery to callbackScheduler. Every callback
 * method subscribes to its own Observable method with an InternalCallbackSubscriber wrapping the
 * caller's Callback. It hands back the resulting Subscription inside a
 * CancellableTaskSubscriptionWrapper, so one pipeline serves both styles.
 */
package com.quanero.magento1.dataproviders;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.Scheduler;

public class OrderRetrofitServiceDefault implements OrderRetrofitService {
    /**
     * Proxy generated by Retrofit from the OrderRetrofit interface; every request in this class
     * goes through it.
     */
    OrderRetrofit retrofitService;
    /**
     * Scheduler on which responses and errors reach subscribers, including the Callback of the
     * callback-style methods.
     */
    Scheduler callbackScheduler;
    NetworkRetryPolicyProvider networkRetryPolicyProvider;

    public OrderRetrofitServiceDefault(Retrofit retrofit, Scheduler callbackScheduler) {

        // Built once in the constructor and reused by every method.
        this.retrofitService = retrofit.create(OrderRetrofit.class);
        this.callbackScheduler = callbackScheduler;
    }

    @Override
    public CancellableTask getOrderList(String pageNo,
                                        String size,
                                        Callback<Response<JsonObject>> callback) {

        // Subscription happens inside this call, not later. The returned task wraps that
        // Subscription so the caller can hold on to it, and the Callback is reached through
        // InternalCallbackSubscriber on callbackScheduler.
        return new CancellableTaskSubscriptionWrapper(getOrderList(pageNo, size)
                .subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> getOrderList(String pageNo, String size) {
        // The handler sits before observeOn, so it runs on the thread that emitted the response.
        // Anything it throws is turned by RxJava into an onError, which subscribers then receive
        // on callbackScheduler.
        return retrofitService
                .getOrderList(pageNo, size)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);

    }

    @Override
    public CancellableTask getOrder(String orderId,
                                    Callback<Response<JsonObject>> callback) {

        return new CancellableTaskSubscriptionWrapper(getOrder(orderId)
                .subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> getOrder(String orderId) {
        // Same chain as getOrderList, with the order id passed unchanged to the proxy.
        return retrofitService
                .getOrder(orderId)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);

    }

    @Override
    public CancellableTask getPaymentMethodList(Callback<Response<JsonObject>> callback) {

        return new CancellableTaskSubscriptionWrapper(getPaymentMethodList()
                .subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> getPaymentMethodList() {
        // Delegates to OrderRetrofit.getPayMethods; the method names differ between the two
        // interfaces, so search by the proxy name when tracing this call.
        return retrofitService
                .getPayMethods()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);

    }

    @Override
    public CancellableTask setPaymentMethod(Map<String, Object> requestParam, Callback<Response<JsonObject>> callback) {

        return new CancellableTaskSubscriptionWrapper(setPaymentMethod(requestParam)
                .subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> setPaymentMethod(Map<String, Object> requestParam) {

        // Delegates to OrderRetrofit.setPayMethods, passing requestParam through as given.
        return retrofitService
                .setPayMethods(requestParam)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);

    }

    @Override
    public CancellableTask getFormKey(Callback<Response<JsonObject>> callback) {

        return new CancellableTaskSubscriptionWrapper(getFormKey()
                .subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> getFormKey() {

        // No result is cached here; each call builds a fresh chain on a new proxy call.
        return retrofitService
                .getFormKey()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask saveOrder(Map<String, Object> headers, String formKey, Map<String, Object> params,Callback<Response<JsonObject>> callback) {

        // Arguments go to the Observable form unchanged and in the same order.
        return new CancellableTaskSubscriptionWrapper(saveOrder(headers, formKey,params)
                .subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> saveOrder(Map<String, Object> headers, String formKey, Map<String, Object> params) {
        // The proxy receives headers, formKey and params exactly in the order this method got
        // them.
        return retrofitService
                .saveOrder(headers, formKey,params)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask checkOut(Callback<Response<JsonObject>> callback) {

        // Same wiring as the other callback methods; the returned task is the only handle on this
        // checkout subscription.
        return new CancellableTaskSubscriptionWrapper(checkOut()
                .subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> checkOut() {
        return retrofitService
                .checkOut()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }

    @Override
    public CancellableTask currencyConverter(Map<String, Object> requestParam, Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(currencyConverter(requestParam)
                .subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> currencyConverter(Map<String, Object> requestParam) {
        // requestParam goes to the proxy as given; its keys are not checked here.
        return retrofitService
                .currencyConverter(requestParam)
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);

    }

    @Override
    public CancellableTask getBaseCurrency(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(getBaseCurrency()
                .subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> getBaseCurrency() {
        return retrofitService
                .getBaseCurrency()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);

    }

    @Override
    public CancellableTask payPalCancel(Callback<Response<JsonObject>> callback) {
        return new CancellableTaskSubscriptionWrapper(payPalCancel()
                .subscribe(new InternalCallbackSubscriber<Response<JsonObject>>(callback)));
    }

    @Override
    public Observable<Response<JsonObject>> payPalCancel() {
        // Like the other Observable methods, the chain is rebuilt on each call, so two calls yield
        // two independent Observables.
        return retrofitService
                .payPalCancel()
                .doOnNext(new RetrofitSuccessHttpStatusCodeHandler<Response<JsonObject>>())
                .observeOn(callbackScheduler);
    }
}
