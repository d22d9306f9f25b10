/*
 * Declares the HTTP endpoints for currency, coupons, addresses, regions and checkout steps as a
 * Retrofit interface. Each method returns an RxJava Observable that emits the raw Response with a
 * Gson JsonObject body. Because of that, callers receive status codes and error bodies for non-2xx
 * replies instead of an error. Paths are relative and resolve against the base URL of the Retrofit
 * instance that creates this interface.
 */
package com.quanero.magento1.dataproviders;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CheckOutRetrofit {


    @GET("quanero/currency/get")
    Observable<Response<JsonObject>> getCurrencyModule();

    @GET("quanero/currency/getall")
    Observable<Response<JsonObject>> getAllCurrency();

    @GET("quanero/currency/switch")
    Observable<Response<JsonObject>> setCurrency(@Query("currency") String currency);

    /**
     * Only this call sends the three fixed device headers, and they go with every request made
     * through it.
     */
    @Headers({"deviceName: android", "fromMobile: true", "mobileType: nexus"})
    @GET("quanero/order/gethttpagent")
    Observable<Response<JsonObject>> gethttpagent();

    /**
     * applyCoupon and removeCoupon use the same useCoupon path. The coupon_code query applies a
     * coupon, and the remove query, which Retrofit writes as "true" or "false", removes it.
     */
    @GET("quanero/Cart/useCoupon")
    Observable<Response<JsonObject>> applyCoupon(@Query("coupon_code") String couponCode);

    @GET("quanero/Cart/getCouponDetail")
    Observable<Response<JsonObject>> getCouponDetail();

    @GET("quanero/Cart/useCoupon")
    Observable<Response<JsonObject>> removeCoupon(@Query("remove") boolean bRemove);

    @FormUrlEncoded
    @POST("quanero/address/create")
    Observable<Response<JsonObject>> createUserAddress(@FieldMap Map<String, String> body);

    @GET("quanero/address/delete")
    Observable<Response<JsonObject>> deleteAddress(@Query("address_id") String addressID);

    @GET("quanero/address/getAddressList")
    Observable<Response<JsonObject>> getAddressList();

    @GET("quanero/address/getAddress")
    Observable<Response<JsonObject>> getAddress(@Query("address_id") String addressID);

    @GET("quanero/address/getCountryList")
    Observable<Response<JsonObject>> getCountryList();

    /**
     * Posts to the ongkirmanual city endpoint, not the quanero country list.
     */
    @FormUrlEncoded
    @POST("ongkirmanual/address/city")
    Observable<Response<JsonObject>> getCountryLst(@FieldMap Map<String, Object> body);

    /**
     * Uses the same form-post style as the city lookup above, on the ongkirmanual subdistrict
     * path.
     */
    @FormUrlEncoded
    @POST("ongkirmanual/address/subdistrict")
    Observable<Response<JsonObject>> getSubDistrict(@FieldMap Map<String, Object> body);

    @GET("quanero/address/getRegions")
    Observable<Response<JsonObject>> getRegion(@Query("country_code") String countryCode);

    @GET("quanero/checkout/getAddressByQuote")
    Observable<Response<JsonObject>> getAddressQuote();

    @FormUrlEncoded
    @POST("quanero/checkout/setShippingMethod")
    Observable<Response<JsonObject>> setShippingMethod(@Field("shipping_method") String shippingMethod);

    @GET("quanero/checkout/getShippingMethodsList")
    Observable<Response<JsonObject>> getShippingMethodsList();

    /**
     * Billing and shipping are posted as two separate form maps, and Retrofit sends each Object
     * value as its toString() form.
     */
    @FormUrlEncoded
    @POST("quanero/checkout/setBilling")
    Observable<Response<JsonObject>> setBillingAddress(@FieldMap Map<String, Object> body);

    @FormUrlEncoded
    @POST("quanero/checkout/setShipping")
    Observable<Response<JsonObject>> setShippingAddress(@FieldMap Map<String, Object> body);
}
