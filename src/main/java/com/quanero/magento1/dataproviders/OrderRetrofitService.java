/*
 * Declares the order and checkout calls as pairs of methods with the same arguments. One form
 * takes a Callback and returns a CancellableTask handle. The other returns an Observable of the
 * Retrofit Response for the caller to compose and subscribe to. OrderRetrofitServiceDefault builds
 * each callback form by subscribing to its Observable form, so the two styles behave the same.
 */
package com.quanero.magento1.dataproviders;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Response;

import rx.Observable;

public interface OrderRetrofitService {
    /**
     * Page number and size are strings, so any numeric formatting is up to the caller.
     */
    CancellableTask getOrderList(String pageNo,
                                 String size,
                                 Callback<Response<JsonObject>> callback);

    /**
     * Emitting the whole Response rather than just the JsonObject body lets callers read the HTTP
     * status and headers as well.
     */
    Observable<Response<JsonObject>> getOrderList(String pageNo, String size);

    CancellableTask getOrder(String orderId,
                             Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getOrder(String orderId);

    CancellableTask getPaymentMethodList(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getPaymentMethodList();

    CancellableTask setPaymentMethod(Map<String, Object> requestParam, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> setPaymentMethod(Map<String, Object> requestParam);

    CancellableTask getFormKey(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getFormKey();

    /**
     * The request headers, the form key and the order fields are passed separately, in this order,
     * before the callback.
     */
    CancellableTask saveOrder(Map<String, Object> headers, String formKey, Map<String, Object> params,Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> saveOrder(Map<String, Object> headers, String formKey,Map<String, Object> params);

    CancellableTask checkOut(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> checkOut();

    CancellableTask currencyConverter(Map<String, Object> requestParam, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> currencyConverter(Map<String, Object> requestParam);

    CancellableTask getBaseCurrency(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getBaseCurrency();

    CancellableTask payPalCancel(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> payPalCancel();
}
