/*
 * Retrofit declaration of order, checkout, payment and currency endpoints, each yielding a cold rx
 * Observable of the raw Response with a Gson JsonObject body, resolved against the Retrofit base
 * URL. GET methods carry inputs as query parameters, and POST methods send form-encoded fields
 * from a map.
 */
package com.quanero.magento1.dataproviders;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface OrderRetrofit {

    @retrofit2.http.GET("quanero/order/getorder")
    public Observable<Response<JsonObject>> getOrder(@Query("order_id")String id);

    @retrofit2.http.GET("quanero/order/getorderlist")
    public Observable<Response<JsonObject>> getOrderList(@Query("page")String page,@Query("limit")String limit);

    @retrofit2.http.GET("quanero/order/paypalcancel")
    public Observable<Response<JsonObject>> payPalCancel();

    @retrofit2.http.GET("quanero/checkout/success")
    public Observable<Response<JsonObject>> checkOut();

    @retrofit2.http.GET("quanero/checkout/getFormKey")
    public Observable<Response<JsonObject>> getFormKey();


    @retrofit2.http.GET("quanero/checkout/getAllPayMethodsList")
    public Observable<Response<JsonObject>> getPayMethods();


    @retrofit2.http.GET("quanero/currency/getbasecurrent")
    public Observable<Response<JsonObject>> getBaseCurrency();



    @FormUrlEncoded
    @retrofit2.http.POST("quanero/checkout/setPayMethod")
    public Observable<Response<JsonObject>> setPayMethods(@FieldMap Map<String, Object>parms);


    @FormUrlEncoded
    @retrofit2.http.POST("quanero/checkout/convertAmount")
    public Observable<Response<JsonObject>> currencyConverter(@FieldMap Map<String, Object>parms);


    /**
     * The form key is substituted into the URL path and URL-encoded by Retrofit, headers come per
     * call from the map, and the field map forms the body; a null path value or null header value
     * also makes Retrofit throw IllegalArgumentException.
     */
    @FormUrlEncoded
    @retrofit2.http.POST("checkout/onepage/saveOrder/form_key/{formValue}")
    public Observable<Response<JsonObject>> saveOrder(@HeaderMap Map<String, Object> headers,@Path("formValue")String path,@FieldMap Map<String, Object>parms);

}
