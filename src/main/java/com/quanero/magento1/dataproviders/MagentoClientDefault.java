/*
 * Gives callers one object for a shop's HTTP API. The constructor builds one HTTP and Retrofit
 * stack, and most operations are passed unchanged to one of five service objects, each covering
 * one area: account and session, products and cart, checkout and addresses, orders and payment, or
 * wish list. Nearly every operation comes in two forms. One takes a Callback and returns a
 * CancellableTask, the other returns an rx Observable, and both reach the same service method with
 * the same arguments. All five services are built from the one Retrofit instance, so they share
 * one OkHttpClient and its cookie jar, and cookies set in a response to any service are sent on
 * later requests from every other service.
 */
package com.quanero.magento1.dataproviders;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.quanero.magento1.utils.ApiUtils;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.FieldMap;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Holds no request logic of its own. Each forwarding method returns the service's result as is, so
 * errors, threading and task behaviour are all decided inside the service objects.
 */
public class MagentoClientDefault implements MagentoClient
{
  /**
   * Account and session delegate, held through the UserSign interface rather than a concrete
   * class. It serves sign-in, sign-up, status, logout, password, OAuth, account info and
   * session-id calls.
   */
  private UserSign userSignDefault;
  /**
   * The widest delegate: catalogue, search, cart, review, compare, deal, banner, attribute and
   * website-info calls all go here.
   */
  private ProductServiceDefault productService;
  /**
   * Serves address, country, region, sub-district, coupon, shipping and most currency calls, plus
   * gethttpagent.
   */
  private CheckOutServiceDefault checkOutServiceDefault;
  /**
   * Serves only the three wish-list calls: list, add by id and delete by id.
   */
  private WishListServiceDefault wishListServiceDefault;
  /**
   * Serves order list and detail, payment methods, form key, saveOrder, checkOut, currency
   * conversion, base currency and payPalCancel.
   */
  private OrderRetrofitServiceDefault orderRetrofitServiceDefault;

  /**
   * Package-private, so only code in the same package can create a client. The five fields are
   * assigned only here and never replaced, so one instance keeps one HTTP stack for its whole
   * life.
   */
  MagentoClientDefault(String shopDomain, Scheduler callbackScheduler,
      Context context) {
    try {
      CookieManager cookieManager = new CookieManager();
      cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
      // SetCookieCache keeps cookies in memory, and the SharedPrefsCookiePersistor stores cookies
      // through SharedPreferences reached from the given Context. Stored cookies can therefore be
      // loaded again by a later client built with the same Context.
      PersistentCookieJar cookieJar =
          new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
      // Connect and read timeouts are both 100 seconds, so a stalled request can wait that long in
      // either phase before it fails. The cookie jar attached here is the one every Retrofit call
      // below goes through.
      OkHttpClient okHttpClient = new OkHttpClient.Builder()
          .connectTimeout(100, TimeUnit.SECONDS)
          .cookieJar(cookieJar)
          .readTimeout(100, TimeUnit.SECONDS)
          .build();
      Gson gson = new GsonBuilder().setLenient().create();
      // Retrofit tries converter factories in the order they are added. The scalars factory comes
      // first, so it handles String results such as the Response<String> of userOAuthInit, and the
      // Gson factory handles the JsonObject results of every other call. The RxJava adapter built
      // with Schedulers.io() subscribes each Observable-returning call on the io scheduler, so
      // network work is kept off the subscribing thread.
      Retrofit retrofit =
          new Retrofit.Builder().baseUrl(ApiUtils.BASE_URL)
              .addConverterFactory(ScalarsConverterFactory.create())
              .addConverterFactory(GsonConverterFactory.create(new Gson()))
              .client(okHttpClient)
              .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io())).build();
      // Each service constructor takes only this Retrofit instance and the callbackScheduler
      // passed in, and none receives another service, so these five lines can run in any order.
      userSignDefault = new UserSignDefault(retrofit, callbackScheduler);
      productService = new ProductServiceDefault(retrofit, callbackScheduler);
      checkOutServiceDefault = new CheckOutServiceDefault(retrofit, callbackScheduler);
      wishListServiceDefault = new WishListServiceDefault(retrofit, callbackScheduler);
      orderRetrofitServiceDefault = new OrderRetrofitServiceDefault(retrofit, callbackScheduler);
    } catch (Exception e) {
      e.fillInStackTrace();
    }

  }

  /**
   * Callback form of sign-in. Username and password pass through untouched, and the task the
   * service returns is handed straight back to the caller.
   */
  @Override public CancellableTask createSignIn(String username, String password,
      Callback<Response<JsonObject>> callback) {
    return userSignDefault.createSignIn(username, password, callback);
  }

  /**
   * Observable form of sign-in. Any cookies its response sets go into the shared jar, so later
   * product, checkout, order and wish-list requests carry them too.
   */
  @Override public Observable<Response<JsonObject>> createSignIn(String username, String password) {
    return userSignDefault.createSignIn(username, password);
  }

  /**
   * The confirmation is forwarded beside the password with no comparison here, so a mismatch is
   * left for the service or server to report.
   */
  @Override public CancellableTask createSignUp(String firstName, String lastName, String email,
      String password, String confirmation, Callback<Response<JsonObject>> callback) {
    return userSignDefault.createSignUp(firstName, lastName, email, password, confirmation, callback);

  }

  @Override public Observable<Response<JsonObject>> createSignUp(String firstName, String lastName,
      String email, String password, String confirmation) {
    return userSignDefault.createSignUp(firstName, lastName, email, password, confirmation);
  }

  /**
   * No user data is passed, so the request can carry only state held by the service or by the
   * shared cookie jar.
   */
  @Override public CancellableTask createSignInStatus(Callback<Response<JsonObject>> callback) {
    return userSignDefault.createSignInStatus(callback);
  }

  @Override public Observable<Response<JsonObject>> createSignInStatus() {
    return userSignDefault.createSignInStatus();
  }

  /**
   * Logout runs through the same client and cookie jar as every other service, so a response that
   * changes or clears cookies affects all later calls from this client.
   */
  @Override public CancellableTask userLogOut(Callback<Response<JsonObject>> callback) {
    return userSignDefault.userLogOut(callback);
  }

  @Override public Observable<Response<JsonObject>> userLogOut() {
    return userSignDefault.userLogOut();
  }

  /**
   * Both passwords are forwarded as given. Nothing here checks that they differ or are non-empty.
   */
  @Override public CancellableTask updatePassword(String currentPassword, String newPassword,
      Callback<Response<JsonObject>> callback) {
    return userSignDefault.updatePassword(currentPassword, newPassword, callback);
  }

  @Override public Observable<Response<JsonObject>> updatePassword(String currentPassword,
      String newPassword) {
    return userSignDefault.updatePassword(currentPassword, newPassword);
  }

  /**
   * The email is not validated here, so an empty or malformed address reaches the service
   * unchanged.
   */
  @Override public CancellableTask forgotPassword(String email, Callback<Response<JsonObject>> callback) {
    return userSignDefault.forgotPassword(email, callback);
  }

  @Override public Observable<Response<JsonObject>> forgotPassword(String email) {
    return userSignDefault.forgotPassword(email);
  }

  /**
   * The same JsonObject the caller supplied is handed over; this class makes no copy of it.
   */
  @Override public CancellableTask userSignAdd(JsonObject jsonObject,
      Callback<Response<JsonObject>> callback) {
    return userSignDefault.userSignAdd(jsonObject, callback);
  }

  @Override public Observable<Response<JsonObject>> userSignAdd(JsonObject jsonObject) {
    return userSignDefault.userSignAdd(jsonObject);
  }

  /**
   * Unlike most calls, this one yields Response<String>. The scalars converter, registered first
   * in the constructor, is what reads that body.
   */
  @Override public CancellableTask userOAuthInit(String type, Callback<Response<String>> callback) {
    return userSignDefault.userOAuthInit(type, callback);
  }

  @Override public Observable<Response<String>> userOAuthInit(String type) {
    return userSignDefault.userOAuthInit(type);
  }

  /**
   * Like the status call, this takes no identifying argument and relies on the shared session
   * state.
   */
  @Override public CancellableTask getAccountInfo(Callback<Response<JsonObject>> callback) {
    return userSignDefault.getAccountInfo(callback);
  }

  @Override public Observable<Response<JsonObject>> getAccountInfo() {
    return userSignDefault.getAccountInfo();
  }

  @Override public CancellableTask getCheckAllowStatus(Callback<Response<JsonObject>> callback) {
    return userSignDefault.getCheckAllowStatus(callback);
  }

  @Override public Observable<Response<JsonObject>> getCheckAllowStatus() {
    return userSignDefault.getCheckAllowStatus();
  }

  /**
   * Cart reads and writes are served by the product service, not the checkout service.
   */
  @Override public CancellableTask getCartInfo(Callback<Response<JsonObject>> callback) {
    return productService.getCartInfo(callback);
  }

  @Override public Observable<Response<JsonObject>> getCartInfo() {
    return productService.getCartInfo();
  }

  /**
   * The field map is passed as the same instance. Its keys and values are whatever the caller
   * built, with no check here.
   */
  @Override public CancellableTask cartUpdate(Map<String, String> fields,
      Callback<Response<JsonObject>> callback) {
    return productService.cartUpdate(fields, callback);
  }

  @Override public Observable<Response<JsonObject>> cartUpdate(Map<String, String> fields) {
    return productService.cartUpdate(fields);
  }

  /**
   * The cart item id travels as a string and is not parsed, so an id such as "15" reaches the
   * service as text.
   */
  @Override public CancellableTask removeCart(String cartItemId, Callback<Response<JsonObject>> callback) {
    return productService.removeCart(cartItemId, callback);
  }

  @Override public Observable<Response<JsonObject>> removeCart(String cartItemId) {
    return productService.removeCart(cartItemId);
  }

  /**
   * Takes no paging arguments, unlike getProductItems and getAllProducts below.
   */
  @Override public CancellableTask getProducts(Callback<Response<JsonObject>> callback) {
    return productService.getProducts(callback);
  }

  @Override public Observable<Response<JsonObject>> getProducts() {
    return productService.getProducts();
  }

  @Override public CancellableTask getCategoryProduct(Callback<Response<JsonObject>> callback) {
    return productService.getCategoryProduct(callback);
  }

  @Override public Observable<Response<JsonObject>> getCategoryProduct() {
    return productService.getCategoryProduct();
  }

  /**
   * All paging and filter values travel as strings, and this class does not check them. For
   * example, page "3" with limit "20" is forwarded as those exact strings.
   */
  @Override public CancellableTask getProductItems(String cmd, String page, String limit,
      String order, String dir, String categoryId, Callback<Response<JsonObject>> callback) {
    return productService.getProductItems(cmd, page, limit, order, dir, categoryId, callback);
  }

  /**
   * Same six strings as the callback form, in the same order. Because order and dir are both
   * strings, swapping them would compile and go unnoticed.
   */
  @Override public Observable<Response<JsonObject>> getProductItems(String cmd, String page,
      String limit, String order, String dir, String categoryId) {
    return productService.getProductItems(cmd, page, limit, order, dir, categoryId );
  }

  @Override public CancellableTask getProductDetail(String productId, Callback<Response<JsonObject>> callback) {
    return productService.getProductDetail(productId, callback);
  }

  @Override public Observable<Response<JsonObject>> getProductDetail(String productId) {
    return productService.getProductDetail(productId);
  }

  /**
   * Search terms travel as a map, while page and limit go separately as strings; none of them is
   * checked here.
   */
  @Override
  public CancellableTask getSearchQuery(Map<String, String> q, String page,
      String limit, Callback<Response<JsonObject>> callback) {
    return productService.getSearchQuery(q, page, limit, callback);
  }

  @Override public Observable<Response<JsonObject>> getSearchQuery(Map<String, String> q,
      String page, String limit ) {
    return productService.getSearchQuery(q, page, limit);
  }

  /**
   * qty is a string, so a quantity such as "2" is forwarded as text. superAttribute is passed as
   * received, including null, and any handling is left to the service.
   */
  @Override public CancellableTask addCart(String productId, String qty, String superAttribute,
      Callback<Response<JsonObject>> callback) {
    return productService.addCart(productId, qty, superAttribute, callback);
  }

  @Override
  public Observable<Response<JsonObject>> addCart(String productId, String qty, String superAttribute) {
    return productService.addCart(productId, qty, superAttribute);
  }

  /**
   * Fetches the options for one id; the id is forwarded unparsed.
   */
  @Override public CancellableTask getCustomOption(String id, Callback<Response<JsonObject>> callback) {
    return productService.getCustomOption(id, callback);
  }

  @Override public Observable<Response<JsonObject>> getCustomOption(String id) {
    return productService.getCustomOption(id);
  }

  /**
   * Address creation sits with the checkout service, together with reading, deleting and listing
   * addresses. This map has String values, unlike the shipping and billing maps below.
   */
  @Override
  public CancellableTask createUserAddress(Map<String, String> map,
      Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.createUserAddress(map, callback);
  }

  @Override public Observable<Response<JsonObject>> createUserAddress(Map<String, String> map) {
    return checkOutServiceDefault.createUserAddress(map);
  }

  @Override public CancellableTask getAddress(String id, Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.getAddress(id, callback);
  }

  @Override public Observable<Response<JsonObject>> getAddress(String id) {
    return checkOutServiceDefault.getAddress(id);
  }

  /**
   * Deletion is by id only. Nothing here checks whether the id appeared in an earlier
   * getAddressList result.
   */
  @Override public CancellableTask deleteAddress(String id, Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.deleteAddress(id, callback);
  }

  @Override public Observable<Response<JsonObject>> deleteAddress(String id) {
    return checkOutServiceDefault.deleteAddress(id);
  }

  @Override public CancellableTask getAddressList(Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.getAddressList(callback);
  }

  @Override public Observable<Response<JsonObject>> getAddressList() {
    return checkOutServiceDefault.getAddressList();
  }

  /**
   * Currency calls are split across services: getCurrency, getAllCurrency and setCurrency go to
   * checkout, while getBaseCurrency and currencyConverter go to the order service.
   */
  @Override public CancellableTask getCurrency(Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.getCurrency(callback);
  }

  @Override public Observable<Response<JsonObject>> getCurrency() {
    return checkOutServiceDefault.getCurrency();
  }

  /**
   * Paging values are strings. For example, page "1" with limit "10" is forwarded exactly as those
   * two strings.
   */
  @Override
  public CancellableTask getOrderList(String page, String limit,
      Callback<Response<JsonObject>> callback) {
    return orderRetrofitServiceDefault.getOrderList(page, limit, callback);
  }

  @Override public Observable<Response<JsonObject>> getOrderList(String page, String limit) {
    return orderRetrofitServiceDefault.getOrderList(page, limit);
  }

  @Override public CancellableTask getOrder(String id, Callback<Response<JsonObject>> callback) {
    return orderRetrofitServiceDefault.getOrder(id, callback);
  }

  @Override public Observable<Response<JsonObject>> getOrder(String id) {
    return orderRetrofitServiceDefault.getOrder(id);
  }

  @Override public CancellableTask getPaymentMethodList(Callback<Response<JsonObject>> callback) {
    return orderRetrofitServiceDefault.getPaymentMethodList(callback);
  }

  @Override public Observable<Response<JsonObject>> getPaymentMethodList() {
    return orderRetrofitServiceDefault.getPaymentMethodList();
  }

  /**
   * The map has Object values and is forwarded unchanged as the same instance, so its contents are
   * whatever the caller placed in it.
   */
  @Override public CancellableTask setPaymentMethod(@FieldMap Map<String, Object> map,
      Callback<Response<JsonObject>> callback) {
    return orderRetrofitServiceDefault.setPaymentMethod(map, callback);
  }

  @Override public Observable<Response<JsonObject>> setPaymentMethod(@FieldMap Map<String, Object> map) {
    return orderRetrofitServiceDefault.setPaymentMethod(map);
  }

  /**
   * This class stores no key, so saveOrder's formKey must be supplied by the caller on every call.
   */
  @Override public CancellableTask getFormKey(Callback<Response<JsonObject>> callback) {
    return orderRetrofitServiceDefault.getFormKey(callback);
  }

  @Override public Observable<Response<JsonObject>> getFormKey() {
    return orderRetrofitServiceDefault.getFormKey();
  }

  /**
   * headers, formKey and params are passed separately and in this order. Nothing is merged or
   * checked here, so an empty formKey or empty maps reach the service as given.
   */
  @Override public CancellableTask saveOrder(Map<String, Object> headers,
      String formKey, Map<String, Object> params,
      Callback<Response<JsonObject>> callback) {
    return orderRetrofitServiceDefault.saveOrder(headers, formKey, params, callback);
  }

  @Override public Observable<Response<JsonObject>> saveOrder(Map<String, Object> headers,
      String formKey, Map<String, Object> params) {
    return orderRetrofitServiceDefault.saveOrder(headers, formKey, params);
  }

  /**
   * Takes no arguments, so any cart or address it works on must already be held by the server
   * session behind the shared cookies.
   */
  @Override public CancellableTask checkOut(Callback<Response<JsonObject>> callback) {
    return orderRetrofitServiceDefault.checkOut(callback);
  }

  @Override public Observable<Response<JsonObject>> checkOut() {
    return orderRetrofitServiceDefault.checkOut();
  }

  /**
   * Wish-list reads go to their own service but share the same cookie jar as sign-in.
   */
  @Override public CancellableTask getWishList(Callback<Response<JsonObject>> callback) {
    return wishListServiceDefault.getWishList(callback);
  }

  @Override public Observable<Response<JsonObject>> getWishList() {
    return wishListServiceDefault.getWishList();
  }

  /**
   * The product id to add travels as a string and is not checked here.
   */
  @Override public CancellableTask addWishList(String id, Callback<Response<JsonObject>> callback) {
    return wishListServiceDefault.addWishList(id, callback);
  }

  @Override public Observable<Response<JsonObject>> addWishList(String id) {
    return wishListServiceDefault.addWishList(id);
  }

  @Override public CancellableTask deleteWishList(String id, Callback<Response<JsonObject>> callback) {
    return wishListServiceDefault.deleteWishList(id, callback);
  }

  @Override public Observable<Response<JsonObject>> deleteWishList(String id) {
    return wishListServiceDefault.deleteWishList(id);
  }

  /**
   * Fields, page and limit are forwarded with no defaults filled in, so null page or limit values
   * reach the service as null.
   */
  @Override
  public CancellableTask getProductSearchItems(Map<String, String> fields, String page,
      String limit, Callback<Response<JsonObject>> callback) {
    return productService.getProductSearchItems(fields, page, limit, callback);
  }

  @Override public Observable<Response<JsonObject>> getProductSearchItems(Map<String, String> fields,
      String page, String limit) {
    return productService.getProductSearchItems(fields, page, limit );
  }

  /**
   * A second add path beside addCart. This one takes all values in one field map instead of
   * separate productId, qty and superAttribute strings, and both reach the product service.
   */
  @Override public CancellableTask addToCart(Map<String, String> fields,
      Callback<Response<JsonObject>> callback) {
    return productService.addToCart(fields, callback);
  }

  @Override public Observable<Response<JsonObject>> addToCart(Map<String, String> fields) {
    return productService.addToCart(fields);
  }

  /**
   * Here the page argument is named pageNumber, but it is still a plain string passed straight
   * through with the filter map.
   */
  @Override
  public CancellableTask getAllProducts(Map<String, String> filters, String pageNumber, String limit,
      Callback<Response<JsonObject>> callback) {
    return productService.getAllProducts(filters, pageNumber,  limit, callback);
  }

  @Override
  public Observable<Response<JsonObject>> getAllProducts(Map<String, String> filters, String pageNumber,
      String limit) {
    return productService.getAllProducts(filters, pageNumber, limit);
  }

  /**
   * type is a plain string passed beside the options map. Which values of type the service accepts
   * is not checked here.
   */
  @Override
  public CancellableTask getSearchProduct(String type, Map<String, String> options, String page,
      String limit, Callback<Response<JsonObject>> callback) {
    return productService.getSearchProduct(type, options, page, limit, callback);
  }

  @Override public Observable<Response<JsonObject>> getSearchProduct(String type,
      Map<String, String> options, String page, String limit) {
    return productService.getSearchProduct(type, options, page, limit);
  }

  @Override public String getAppId() {
    return null;
  }

  @Override public String getApiKey() {
    return null;
  }

  @Override public String getApplicationName() {
    return null;
  }

  @Override public String getShopDomain() {
    return null;
  }

  /**
   * Coupon reads and writes all sit with the checkout service, alongside shipping.
   */
  @Override public CancellableTask getCouponDetail(Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.getCouponDetail(callback);
  }

  @Override public Observable<Response<JsonObject>> getCouponDetail() {
    return checkOutServiceDefault.getCouponDetail();
  }

  @Override public CancellableTask getShippingMethodsList(Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.getShippingMethodsList(callback);
  }

  @Override public Observable<Response<JsonObject>> getShippingMethodsList() {
    return checkOutServiceDefault.getShippingMethodsList();
  }

  /**
   * The shipping method is chosen by name, and the string is forwarded as given.
   */
  @Override public CancellableTask setShippingMethod(String name,
      Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.setShippingMethod(name, callback);
  }

  @Override public Observable<Response<JsonObject>> setShippingMethod(String name) {
    return checkOutServiceDefault.setShippingMethod(name);
  }

  /**
   * The coupon code is passed as typed by the caller, with no trimming or case change here.
   */
  @Override public CancellableTask applyCoupon(String coupon,
      Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.applyCoupon(coupon, callback);
  }

  @Override public Observable<Response<JsonObject>> applyCoupon(String coupon) {
    return checkOutServiceDefault.applyCoupon(coupon);
  }

  /**
   * Takes a boolean flag rather than a coupon code. false is forwarded just like true, so what
   * false means is decided by the service.
   */
  @Override public CancellableTask removeCoupon(boolean remove,
      Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.removeCoupon(remove, callback);
  }

  @Override public Observable<Response<JsonObject>> removeCoupon(boolean remove) {
    return checkOutServiceDefault.removeCoupon(remove);
  }

  /**
   * No quote id is passed, so the quote read is whatever the server ties to the current session.
   */
  @Override public CancellableTask getAddressQuote(Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.getAddressQuote(callback);
  }

  @Override public Observable<Response<JsonObject>> getAddressQuote() {
    return checkOutServiceDefault.getAddressQuote();
  }

  /**
   * Shipping and billing setters take Map<String, Object>, unlike createUserAddress with
   * Map<String, String>, so non-string values can reach the service without conversion to text.
   */
  @Override public CancellableTask setShippingAddress(Map<String, Object> map,
      Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.setShippingAddress(map, callback);
  }

  @Override public Observable<Response<JsonObject>> setShippingAddress(Map<String, Object> map) {
    return checkOutServiceDefault.setShippingAddress(map);
  }

  /**
   * The Observable and callback forms of getCountryList sit apart in this class, but both go to
   * the checkout service.
   */
  @Override public Observable<Response<JsonObject>> getCountryList() {
    return checkOutServiceDefault.getCountryList();
  }

  @Override public CancellableTask setBillingAddress(Map<String, Object> map,
      Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.setBillingAddress(map, callback);
  }

  @Override public Observable<Response<JsonObject>> setBillingAddress(Map<String, Object> map) {
    return checkOutServiceDefault.setBillingAddress(map);
  }

  /**
   * Regions are looked up by a single id string.
   */
  @Override public CancellableTask getRegion(String id, Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.getRegion(id, callback);
  }

  @Override public Observable<Response<JsonObject>> getRegion(String id) {
    return checkOutServiceDefault.getRegion(id);
  }

  /**
   * Distinct from getCountryList: this method takes a parameter map and reaches a separate
   * checkout service method of its own name.
   */
  @Override public CancellableTask getCountryLst(Map<String, Object> map,
      Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.getCountryLst(map, callback);
  }

  @Override public Observable<Response<JsonObject>> getCountryLst(Map<String, Object> map) {
    return checkOutServiceDefault.getCountryLst(map);
  }

  /**
   * Takes the same map shape as getCountryLst; the map is forwarded as the same instance.
   */
  @Override public CancellableTask getSubDist(Map<String, Object> map,
      Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.getSubDist(map, callback);
  }

  @Override public Observable<Response<JsonObject>> getSubDist(Map<String, Object> map) {
    return checkOutServiceDefault.getSubDist(map);
  }

  @Override public CancellableTask getAllCurrency(Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.getAllCurrency(callback);
  }

  @Override public Observable<Response<JsonObject>> getAllCurrency() {
    return checkOutServiceDefault.getAllCurrency();
  }

  @Override public CancellableTask getCartQty(Callback<Response<JsonObject>> callback) {
    return null;
  }

  @Override public Observable<Response<JsonObject>> getCartQty() {
    return null;
  }

  /**
   * Sets the currency by id through the checkout service, while the base currency is read through
   * the order service.
   */
  @Override public CancellableTask setCurrency(String id, Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.setCurrency(id, callback);
  }

  @Override public Observable<Response<JsonObject>> setCurrency(String id) {
    return checkOutServiceDefault.setCurrency(id);
  }

  @Override public CancellableTask getCountryList(Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.getCountryList(callback);
  }

  /**
   * Deal details are looked up per product id through the product service, separate from
   * getProductDetail.
   */
  @Override
  public CancellableTask dealProductDetail(String productId, Callback<Response<JsonObject>> callback) {
    return productService.dealProductDetail(productId, callback);
  }

  @Override public Observable<Response<JsonObject>> dealProductDetail(String productId) {
    return productService.dealProductDetail(productId);
  }

  /**
   * Lists deals with no arguments, so no paging is applied by this class.
   */
  @Override public CancellableTask dailyDealsList(Callback<Response<JsonObject>> callback) {
    return productService.dailyDealsList(callback);
  }

  @Override public Observable<Response<JsonObject>> dailyDealsList() {
    return productService.dailyDealsList();
  }

  @Override public CancellableTask getWebsiteInfo(Callback<Response<JsonObject>> callback) {
    return productService.getWebsiteInfo(callback);
  }

  @Override public Observable<Response<JsonObject>> getWebsiteInfo() {
    return productService.getWebsiteInfo();
  }

  /**
   * Per-id attribute list; getSearchAttributeList further down is a separate call with the same
   * argument shape.
   */
  @Override public CancellableTask getAttributeList(String id,
      Callback<Response<JsonObject>> callback) {
    return productService.getAttributeList(id, callback);
  }

  @Override public Observable<Response<JsonObject>> getAttributeList(String id) {
    return productService.getAttributeList(id);
  }

  /**
   * Reviews for one product, paged by string page and limit values.
   */
  @Override
  public CancellableTask getReviewList(String productId, String page, String limit,
      Callback<Response<JsonObject>> callback) {
    return productService.getReviewList(productId, page, limit, callback);
  }

  @Override public Observable<Response<JsonObject>> getReviewList(String productId, String page,
      String limit) {
    return productService.getReviewList(productId, page, limit);
  }

  /**
   * No productId here, unlike getReviewList. Only page and limit are sent, so this class does not
   * narrow the list to one product.
   */
  @Override public Observable<Response<JsonObject>> getCustomerReviewList(String page, String limit) {
    return productService.getCustomerReviewList(page, limit );
  }

  @Override public CancellableTask getCustomerReviewList(String page, String limit,
      Callback<Response<JsonObject>> callback) {
    return productService.getCustomerReviewList(page, limit, callback);
  }

  /**
   * The review data goes in one Object-valued map, forwarded unchanged.
   */
  @Override
  public CancellableTask postReviewList(Map<String, Object> map,
      Callback<Response<JsonObject>> callback) {
    return productService.postReviewList(map, callback);
  }

  @Override public Observable<Response<JsonObject>> postReviewList(Map<String, Object> map) {
    return productService.postReviewList(map);
  }

  /**
   * The Observable and callback forms of getRatingList appear in reverse order compared with most
   * pairs above, but they behave the same way.
   */
  @Override public Observable<Response<JsonObject>> getRatingList() {
    return productService.getRatingList();
  }

  @Override public CancellableTask getRatingList(Callback<Response<JsonObject>> callback) {
    return productService.getRatingList(callback);
  }

  /**
   * Adds a single product by id. removeToCompare and clearCompareList below undo this one id at a
   * time or all at once.
   */
  @Override public Observable<Response<JsonObject>> addToCompare(String productId) {
    return productService.addToCompare(productId);
  }

  @Override public CancellableTask addToCompare(String productId,
      Callback<Response<JsonObject>> callback) {
    return productService.addToCompare(productId, callback);
  }

  @Override public Observable<Response<JsonObject>> getCompareList() {
    return productService.getCompareList();
  }

  @Override public CancellableTask getCompareList(Callback<Response<JsonObject>> callback) {
    return productService.getCompareList(callback);
  }

  @Override public Observable<Response<JsonObject>> getSearchAttributeList(String id) {
    return productService.getSearchAttributeList(id);
  }

  @Override public CancellableTask getSearchAttributeList(String id,
      Callback<Response<JsonObject>> callback) {
    return productService.getSearchAttributeList(id, callback);
  }

  /**
   * Removes one entry by the id given. clearCompareList, by contrast, takes no id.
   */
  @Override public Observable<Response<JsonObject>> removeToCompare(String removeCompareId) {
    return productService.removeToCompare(removeCompareId);
  }

  @Override public CancellableTask removeToCompare(String removeCompareId,
      Callback<Response<JsonObject>> callback) {
    return productService.removeToCompare(removeCompareId, callback);
  }

  @Override public Observable<Response<JsonObject>> clearCompareList() {
    return productService.clearCompareList();
  }

  @Override public CancellableTask clearCompareList(Callback<Response<JsonObject>> callback) {
    return productService.clearCompareList(callback);
  }

  /**
   * The conversion parameters travel in an Object-valued map to the order service, not to the
   * checkout service that sets the currency.
   */
  @Override
  public Observable<Response<JsonObject>> currencyConverter(Map<String, Object> map) {
    return orderRetrofitServiceDefault.currencyConverter(map);
  }

  @Override
  public CancellableTask currencyConverter(Map<String, Object> map, Callback<Response<JsonObject>> callback) {
    return orderRetrofitServiceDefault.currencyConverter(map, callback);
  }

  /**
   * Session id lookup takes no arguments and goes through the account service.
   */
  @Override public Observable<Response<JsonObject>> getCurrentSessionId() {
    return userSignDefault.getCurrentSessionId();
  }

  @Override public CancellableTask getCurrentSessionId(Callback<Response<JsonObject>> callback) {
    return userSignDefault.getCurrentSessionId(callback);
  }

  /**
   * Banner list comes from the product service and takes no arguments.
   */
  @Override public Observable<Response<JsonObject>> getBannerLst() {
    return productService.getBannerLst();
  }

  @Override public CancellableTask getBannerLst(Callback<Response<JsonObject>> callback) {
    return productService.getBannerLst(callback);
  }

  /**
   * Read through the order service, unlike the other currency reads in checkout.
   */
  @Override public Observable<Response<JsonObject>> getBaseCurrency() {
    return orderRetrofitServiceDefault.getBaseCurrency();
  }

  @Override public CancellableTask getBaseCurrency(Callback<Response<JsonObject>> callback) {
    return orderRetrofitServiceDefault.getBaseCurrency(callback);
  }

  /**
   * Goes to the checkout service with no arguments; the name is used as it stands.
   */
  @Override public CancellableTask gethttpagent(Callback<Response<JsonObject>> callback) {
    return checkOutServiceDefault.gethttpagent(callback);
  }

  @Override public Observable<Response<JsonObject>> gethttpagent() {
    return checkOutServiceDefault.gethttpagent();
  }

  /**
   * Goes to the order service with no arguments, so whatever it cancels must be identified by
   * service state or the shared cookies.
   */
  @Override public CancellableTask payPalCancel(Callback<Response<JsonObject>> callback) {
    return orderRetrofitServiceDefault.payPalCancel(callback);
  }

  @Override
  public Observable<Response<JsonObject>> payPalCancel() {
    return orderRetrofitServiceDefault.payPalCancel();
  }
}
