/*
 * Declares the service layer over the checkout endpoints. Each operation comes in two forms: one
 * takes a Callback and returns a CancellableTask, and the other returns the Observable directly.
 * The operations match CheckOutRetrofit by parameters and name, except that getCurrency and
 * getSubDist correspond to getCurrencyModule and getSubDistrict.
 */
package com.quanero.magento1.dataproviders;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Response;

import rx.Observable;

public interface CheckOutService {

    /**
     * Callback form: the result arrives through success or failure, and the returned task lets the
     * caller cancel a pending request.
     */
    CancellableTask getCurrency(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getCurrency();

    CancellableTask getAllCurrency(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getAllCurrency();

    CancellableTask setCurrency(String currency, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> setCurrency(String currency);

    CancellableTask gethttpagent(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> gethttpagent();

    CancellableTask applyCoupon(String couponCode, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> applyCoupon(String couponCode);

    CancellableTask getCouponDetail(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getCouponDetail();

    /**
     * removeCoupon takes a boolean flag instead of a coupon code, matching the remove query of the
     * shared useCoupon endpoint.
     */
    CancellableTask removeCoupon(boolean bRemove, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> removeCoupon(boolean bRemove);

    /**
     * createUserAddress takes String values, while getCountryLst, getSubDist, setBillingAddress
     * and setShippingAddress take Object values.
     */
    CancellableTask createUserAddress(Map<String, String> body, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> createUserAddress(Map<String, String> body);

    CancellableTask deleteAddress(String addressID, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> deleteAddress(String addressID);

    CancellableTask getAddressList(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getAddressList();

    CancellableTask getAddress(String addressID, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getAddress(String addressID);

    CancellableTask getCountryList(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getCountryList();

    /**
     * getCountryLst takes a form map, unlike the no-argument getCountryList; despite the similar
     * names, the two are different lookups.
     */
    CancellableTask getCountryLst(Map<String, Object> body, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getCountryLst
            (Map<String, Object> body);

    CancellableTask getSubDist(Map<String, Object> body, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getSubDist(Map<String, Object> body);

    CancellableTask getRegion(String countryCode, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getRegion(String countryCode);

    CancellableTask getAddressQuote(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getAddressQuote();

    CancellableTask setShippingMethod(String shippingMethod, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> setShippingMethod(String shippingMethod);

    CancellableTask getShippingMethodsList(Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> getShippingMethodsList();

    /**
     * setBillingAddress and setShippingAddress are separate calls with separate maps, so billing
     * and shipping must each be set on their own.
     */
    CancellableTask setBillingAddress(Map<String, Object> body, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> setBillingAddress(Map<String, Object> body);

    CancellableTask setShippingAddress(Map<String, Object> body, Callback<Response<JsonObject>> callback);

    Observable<Response<JsonObject>> setShippingAddress(Map<String, Object> body);
}
