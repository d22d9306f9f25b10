/*
 * An Android Application subclass that keeps a process-wide reference to itself and to one
 * MagentoClient, and exposes many one-line methods that hand their arguments to that client
 * unchanged. Android calls attachBaseContext first, which installs MultiDex. It then calls
 * onCreate, which stores the instance and builds the client. Every forwarding method and
 * getMagentoClient depend on onCreate having run. Results never come back as return values: each
 * method passes the caller's Callback, which carries a Retrofit Response, straight to the client.
 */
package com.quanero.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;

import com.google.gson.JsonObject;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClient;
import com.quanero.magento1.dataproviders.MagentoClientBuilder;

import java.util.Map;

import retrofit2.Response;

public class MagentoApplication extends Application {
    /**
     * Stays null until onCreate assigns it. Once set, it holds the single Application object
     * Android created for the process.
     */
    private static MagentoApplication instance;
    /**
     * Built only in initializeMagentoClient. Every forwarding method below dereferences it, so a
     * call made before onCreate throws a NullPointerException.
     */
    private MagentoClient magentoClient;
    /**
     * Defaults to false. This class only reads it through isActivityVisible, so its value is
     * whatever other code writes to this public field.
     */
    public static boolean activityVisible;
    static {
        // Runs once, when the class is loaded, before any instance or activity exists. This turns
        // on AppCompat's support for vector drawables referenced from resources for the whole
        // process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    /**
     * Returns null if called before onCreate. The synchronized modifier guards only this read; the
     * write in onCreate is not synchronized.
     */
    public static synchronized MagentoApplication getInstance() {
        return instance;
    }

    /**
     * Static shortcut that goes through instance. It throws a NullPointerException before onCreate
     * and can return null if client construction has not finished.
     */
    public static MagentoClient getMagentoClient() {
        return instance.magentoClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is published before the client is built, so for a short time getInstance
        // works while getMagentoClient still returns null.
        instance = this;
        initializeMagentoClient();
    }

    /**
     * Public, so calling it again replaces the client. Callers that kept the earlier object from
     * getMagentoClient keep using the old client, while later forwarding calls use the new one.
     * The builder receives this Application as its context and the package name as the application
     * name.
     */
    public void initializeMagentoClient() {
        magentoClient = new MagentoClientBuilder(this)
                .applicationName(getPackageName())
                .build();
    }

    public void createSignIn(String userName, String password, Callback<Response<JsonObject>> callback){
        // Username and password go to the client as plain strings. Whatever checks exist happen
        // inside the client or on the server.
        magentoClient.createSignIn(userName, password, callback);
    }

    public void forgotPassword(String email, Callback<Response<JsonObject>> callback){
        magentoClient.forgotPassword(email, callback);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must come after super.attachBaseContext, because MultiDex needs the base context.
        // Running it here rather than in onCreate loads the secondary dex files before onCreate or
        // any class stored in them is reached.
        MultiDex.install(this);
    }

    public void createSignUp(String firstname, String lastname, String email,
                             String password, String confirm, Callback<Response<JsonObject>> callback){
        // The confirmation value is passed along with the password without being compared to it
        // here.
        magentoClient.createSignUp(firstname,lastname,email,password,confirm, callback);
    }

    public void createCustomer(JsonObject jsonObject, Callback<Response<JsonObject>> callback){
        // Forwards to the client's userSignAdd with the JsonObject as given, so the caller builds
        // the whole request body.
        magentoClient.userSignAdd(jsonObject, callback);
    }

    public void oauthInit(String type, Callback<Response<String>> callback){
        // The only method here whose callback carries a Response<String> instead of a JsonObject.
        magentoClient.userOAuthInit(type, callback);
    }

    public void changePassword(String currentPassword, String newPassword, Callback<Response<JsonObject>> callback){
        // Forwards to the client's updatePassword.
        magentoClient.updatePassword(currentPassword, newPassword, callback);

    }

    public void getUserStatus(Callback<Response<JsonObject>> callback){
        // Forwards to the client's createSignInStatus, passing only the callback.
        magentoClient.createSignInStatus(callback);
    }

    public void userLogout(Callback<Response<JsonObject>> callback){
        magentoClient.userLogOut(callback);
    }

    public void getCurrency(Callback<Response<JsonObject>> callback) {
        magentoClient.getCurrency(callback);
    }
    public void getAccountInfo(Callback<Response<JsonObject>> callback) {
        magentoClient.getAccountInfo(callback);
    }
    public void getWishListItem(Callback<Response<JsonObject>> callback) {
        magentoClient.getWishList(callback);
    }
    public void addWishList(String productId,Callback<Response<JsonObject>> callback){
        magentoClient.addWishList(productId, callback);
    }

    public void deleteWishList(String wishListId, Callback<Response<JsonObject>> callback){
        magentoClient.deleteWishList(wishListId, callback);
    }

    public void getCategoryProduct(Callback<Response<JsonObject>> callback){
        magentoClient.getCategoryProduct(callback);
    }

    /**
     * All six values are passed as strings without any parsing, so their
     * format is whatever the client expects.
     */
    public void getProductItems(String cmd,
                                String page,
                                String limit,
                                String order,
                                String dir,
                                String categoryId,
                                Callback<Response<JsonObject>> callback){
        magentoClient.getProductItems(cmd, page, limit, order, dir, categoryId, callback);
    }

    public void getProductDetail(String productId, Callback<Response<JsonObject>> callback){
        magentoClient.getProductDetail(productId,callback);
    }

    public void addCartItem(String productId, String qty, String superAttribute, Callback<Response<JsonObject>> callback){
        // Quantity and superAttribute are strings, so the caller formats them.
        magentoClient.addCart(productId,qty, superAttribute, callback);
    }

    public void getCartItem(Callback<Response<JsonObject>> callback){
        magentoClient.getCartInfo(callback);
    }

    public void deleteCartItem(String itemId, Callback<Response<JsonObject>> callback){
        magentoClient.removeCart(itemId,callback);
    }

    public void updateCartItem(Map<String, String> params, Callback<Response<JsonObject>> callback){
        // The map goes to the client's cartUpdate unchanged. Keys and values are set by the
        // caller, and an empty map is passed on as it is.
        magentoClient.cartUpdate(params,callback);
    }

    public void getOrderList(String page, String limit, Callback<Response<JsonObject>> callback){
        // Paging values are strings, handed on in page-then-limit order.
        magentoClient.getOrderList(page, limit,callback);
    }

    public void getOrderDetail(String orderId,Callback<Response<JsonObject>> callback){
        // Forwards to the client's getOrder.
        magentoClient.getOrder(orderId, callback);
    }
    public void getAddressInfo(String addressId,Callback<Response<JsonObject>> callback){
        magentoClient.getAddress(addressId, callback);
    }

    public void getCustomOption(String productId, Callback<Response<JsonObject>> callback){
        magentoClient.getCustomOption(productId, callback);
    }

    public void getSearchQuery(Map<String, String> params, String page, String limit,  Callback<Response<JsonObject>> callback){
        // The search parameters, page and limit are all passed unchanged.
        magentoClient.getSearchQuery(params, page, limit, callback);
    }

    public void getProductSearchItems(Map<String, String> params, String page, String limit, Callback<Response<JsonObject>> callback){
        magentoClient.getProductSearchItems(params, page, limit, callback);
    }

    public void addToCart(Map<String, String> params, Callback<Response<JsonObject>> callback){
        // Differs from addCartItem: this takes a free-form String map and calls the client's
        // addToCart instead of addCart.
        magentoClient.addToCart(params,callback);
    }

    public void getUserAddress( Callback<Response<JsonObject>> callback){
        // Forwards to the client's getAddressList.
        magentoClient.getAddressList(callback);
    }

    public void deleteAddress(String addressId, Callback<Response<JsonObject>> callback){
        magentoClient.deleteAddress(addressId, callback);
    }

    public void createUserAddress(Map<String, String> params, Callback<Response<JsonObject>> callback){
        magentoClient.createUserAddress(params, callback);
    }

    public void getCouponDetail(Callback<Response<JsonObject>> callback){
        magentoClient.getCouponDetail(callback);
    }

    public void getShippingMethodsList(Callback<Response<JsonObject>> callback){
        magentoClient.getShippingMethodsList(callback);
    }

    public void setShippingMethod(String code,  Callback<Response<JsonObject>> callback){
        magentoClient.setShippingMethod(code, callback);
    }

    public void applyCoupon(String code,  Callback<Response<JsonObject>> callback){
        magentoClient.applyCoupon(code, callback);
    }

    public void removeCoupon(boolean flag, Callback<Response<JsonObject>> callback){
        // The boolean is passed through as is; its meaning depends on the client's removeCoupon.
        magentoClient.removeCoupon(flag, callback);
    }

    public void getAddressQuote(Callback<Response<JsonObject>> callback){
        magentoClient.getAddressQuote(callback);
    }

    public void setShippingAddress(Map<String, Object> params, Callback<Response<JsonObject>> callback){
        // Shipping, billing and payment setters take Object-valued maps, so nested or non-string
        // values reach the client unchanged, unlike the String maps used for search and cart
        // calls.
        magentoClient.setShippingAddress(params, callback);
    }

    public void setBillingAddress(Map<String, Object> params,Callback<Response<JsonObject>> callback){
        magentoClient.setBillingAddress(params, callback);
    }

    public void getPaymentMethod(Callback<Response<JsonObject>> callback){
        magentoClient.getPaymentMethodList(callback);
    }

    public void getCountryList(Callback<Response<JsonObject>> callback){
        magentoClient.getCountryList(callback);
    }

    public void setPaymentMethod(Map<String, Object> params,Callback<Response<JsonObject>> callback){
        magentoClient.setPaymentMethod(params, callback);
    }

    public void getFormKey(Callback<Response<JsonObject>> callback){
        // The client call for the form key, which saveOrder later takes as a separate argument.
        magentoClient.getFormKey(callback);
    }

    /**
     * The form key is passed separately from the header and field maps.
     */
    public void saveOrder(Map<String, Object> headers, String formKey, Map<String, Object> params, Callback<Response<JsonObject>> callback){
        magentoClient.saveOrder(headers, formKey, params, callback);
    }

    public void checkOut(Callback<Response<JsonObject>> callback){
        // Forwards to the client's checkOut with only the callback, so any checkout state is kept
        // by the client or the server.
        magentoClient.checkOut( callback);
    }

    public void getRegion(String id,Callback<Response<JsonObject>> callback){
        magentoClient.getRegion(id,callback);
    }

    public void getCity(Map<String, Object> params,Callback<Response<JsonObject>> callback){
        // Forwards to the client's getCountryLst, not getCountryList, with the caller's Object
        // map.
        magentoClient.getCountryLst(params, callback);
    }

    public void getSubDist(Map<String, Object> params,Callback<Response<JsonObject>> callback){
        // Forwards to the client's getSubDist with the caller's map.
        magentoClient.getSubDist(params, callback);
    }

    public void getAllProduct(Map<String,String> params, String page,
                              String limit,Callback<Response<JsonObject>> callback){
        // Forwards to the client's getAllProducts, in plural form.
        magentoClient.getAllProducts(params, page, limit, callback);
    }

    public void getSearchProduct(String type,Map<String,String> params, String page,
                              String limit,Callback<Response<JsonObject>> callback){
        // The type string comes first and is passed along with the filter map and paging values.
        magentoClient.getSearchProduct(type, params, page, limit, callback);
    }

    public void dailyDealsList(Callback<Response<JsonObject>> callback){
        magentoClient.dailyDealsList(callback);
    }

    public void dealProductDetail(String id,Callback<Response<JsonObject>> callback){
        magentoClient.dealProductDetail(id, callback);
    }

    public void getAllCurrency(Callback<Response<JsonObject>> callback){
        magentoClient.getAllCurrency(callback);
    }

    public void getCheckAllowStatus(Callback<Response<JsonObject>> callback){
        magentoClient.getCheckAllowStatus(callback);
    }

    public void getAttributeList(String id,Callback<Response<JsonObject>> callback){
        magentoClient.getAttributeList(id,callback);
    }

    public void getStoreInfo(Callback<Response<JsonObject>> callback){
        // Forwards to the client's getWebsiteInfo.
        magentoClient.getWebsiteInfo(callback);
    }

    public void setCurrencyMethod(String base,Callback<Response<JsonObject>> callback){
        // Forwards to the client's setCurrency with the given code string.
        magentoClient.setCurrency(base, callback);
    }

    /**
     * The current page comes before the page size here, for example ("12", "2", "10") for page 2
     * of 10 reviews.
     */
    public void getReviewList(String id,String currentPage, String pageSize,Callback<Response<JsonObject>> callback){
        magentoClient.getReviewList(id,currentPage,pageSize,callback);
    }

    public void getCustomerReviewList(String page,String limit,Callback<Response<JsonObject>> callback){
        // Unlike getReviewList, this takes no id, only page and limit strings.
        magentoClient.getCustomerReviewList(page,limit,callback);
    }
    public void postReviewList(Map<String, Object> params,Callback<Response<JsonObject>> callback){
        // The review fields travel as an Object-valued map built by the caller.
        magentoClient.postReviewList(params,callback);
    }

    public void addToCompareList(String id,Callback<Response<JsonObject>> callback){
        // Forwards to the client's addToCompare, while removal goes through removeToCompare below.
        magentoClient.addToCompare(id, callback);
    }

    public void getRatingList(Callback<Response<JsonObject>> callback) {
        magentoClient.getRatingList(callback);
    }

    public void getCompareList(Callback<Response<JsonObject>> callback) {
        magentoClient.getCompareList(callback);
    }

    public void getSearchAttributeList(String id,Callback<Response<JsonObject>> callback){
        magentoClient.getSearchAttributeList(id, callback);
    }

    public void removeToCompare(String itemId,Callback<Response<JsonObject>> callback){
        // Takes an item id for a single removal, while clearCompareList empties the whole list
        // with no arguments.
        magentoClient.removeToCompare(itemId, callback);
    }

    public void clearCompareList(Callback<Response<JsonObject>> callback){
        magentoClient.clearCompareList(callback);
    }

    public void currencyConverter(Map<String, Object> params, Callback<Response<JsonObject>> callback){
        // Conversion inputs come in a caller-built Object map; no conversion happens in this
        // class.
        magentoClient.currencyConverter(params, callback);
    }

    public void getCurrentSessionId(Callback<Response<JsonObject>> callback){
        // Passes only the callback; any session id arrives in the Response.
        magentoClient.getCurrentSessionId(callback);
    }

    public void getBannerLst(Callback<Response<JsonObject>> callback){
        // Forwards to the client method with the same name.
        magentoClient.getBannerLst(callback);
    }

    public void getBaseCurrency(Callback<Response<JsonObject>> callback){
        magentoClient.getBaseCurrency(callback);
    }

    public void gethttpagent(Callback<Response<JsonObject>> callback){
        // Forwards to the client method with the same name.
        magentoClient.gethttpagent(callback);
    }

    public void payPalCancel(Callback<Response<JsonObject>> callback){
        // Passes only the callback to the client's payPalCancel.
        magentoClient.payPalCancel(callback);
    }

}
